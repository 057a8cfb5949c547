/*
 * One tab in a MenuTab: it inflates its title layout into itself and, on touch, reports its index
 * to the handler from setTabHandler and shows the pressed background. setTabHandler must run
 * before the first touch, because the listener uses the handler directly; MenuTab.addItem does
 * this.
 */
package net.dalravo.mobile.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.bhyf.babytrain.R;

public class MenuTabItem extends LinearLayout {
	private final String TAG = "MenuTabItem";
	private TextView titleTextView;
	private Handler handler;
	private int index;
	public MenuTabItem(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.view_menutab_item, this);
		// Inflating with this as root returns this item, so these params give it zero base width
		// and weight 1, an equal share of a horizontal parent.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT,1.0f);
		view.setLayoutParams(lp);
		titleTextView = (TextView) findViewById(R.id.menu_item_title);
		
        /*设置触屏相应函数*/  
		this.setOnTouchListener(new OnTouchListener() {
			
			
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {

					// Runs for every touch event, not just presses; returning false leaves the
					// event unconsumed.
					handler.sendEmptyMessage(index);
					setBackgroundResource(R.drawable.shape_notice_press);
				
				return false;
			}
		});
	}
	
	public MenuTabItem(Context context,String title) {
		this(context);
		this.titleTextView.setText(title);
	}

	public void setDefaultItem(){
		setBackgroundResource(R.drawable.shape_notice_press);
	}
	
	public void setTabHandler(Handler tabHandler,int index) {
		this.handler = tabHandler;
		this.index = index;
	}
	
	
}
