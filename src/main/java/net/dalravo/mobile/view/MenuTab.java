/*
 * Holds a LinearLayout of MenuTabItem views and highlights whichever one was touched last. Each
 * item sends its index to this layout's handler, which resets every child to the normal background
 * and gives the touched one the pressed background.
 */
package net.dalravo.mobile.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import net.bhyf.babytrain.R;

public class MenuTab extends LinearLayout{
	private final String TAG = "MenuTab";
	private MenuTabHandler tabHandler;

	public MenuTab(Context context) {
		super(context);
		tabHandler = new MenuTabHandler();
	}

	public MenuTab(Context context, AttributeSet attrs) {
		super(context,attrs);
		tabHandler = new MenuTabHandler();
	}

	public void addItem(MenuTabItem item){
		// The index is the child count before adding, so items get 0, 1, 2 in the order they are
		// added.
		int index = getChildCount();
		item.setTabHandler(tabHandler,index);
		addView(item, index);
	}
	
	public class MenuTabHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			int indexCurrent = msg.what;
			int count = MenuTab.this.getChildCount();
			// Every child is reset first, so only the child at msg.what keeps the pressed
			// background.
			for(int index = 0;index < count;index++){
				MenuTab.this.getChildAt(index).setBackgroundResource(R.drawable.shape_notice_normal);
			}
			MenuTab.this.getChildAt(indexCurrent).setBackgroundResource(R.drawable.shape_notice_press);
			super.handleMessage(msg);
		}
		
	}
}
