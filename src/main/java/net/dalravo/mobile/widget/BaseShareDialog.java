/*
 * Base for dialogs with a full-screen theme whose subclasses build their content in onCreate(),
 * which the constructor calls. The setContentView overloads take a layout id or a view and size
 * the window. By default they also let a touch outside cancel the dialog.
 */
package net.dalravo.mobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import net.bhyf.babytrain.R;

public abstract class BaseShareDialog extends Dialog {
	
	public BaseShareDialog(Context context){
		super(context, R.style.FullScreenDialog);
		// onCreate() runs inside this constructor, before subclass field initializers and
		// constructor bodies, so it must not rely on subclass fields.
		onCreate();
	}

	public abstract void onCreate();

	public void setContentView(int layoutResID ,  int layoutWidth , int layoutHeight){
		setContentView(layoutResID, layoutWidth, layoutHeight, true);
	}

	public void setContentView(int layoutResID ,  int layoutWidth , int layoutHeight, boolean cancelable){
		// Only governs touches outside the window; the window size is set after the content, as
		// setLayout expects.
		setCanceledOnTouchOutside(cancelable);
		setContentView(layoutResID);
		getWindow().setLayout(layoutWidth, layoutHeight);
	}

	public void setContentView(View layout ,  int layoutWidth , int layoutHeight){
		setContentView(layout, layoutWidth, layoutHeight, true);
	}

	public void setContentView(View layout ,  int layoutWidth , int layoutHeight, boolean cancelable){
		setCanceledOnTouchOutside(cancelable);
		setContentView(layout);
		getWindow().setLayout(layoutWidth, layoutHeight);
	}

	protected void setAnimations(int atumStyleId){
		getWindow().setWindowAnimations(atumStyleId);
	}

	protected void setGravity(int gravity){
		getWindow().setGravity(gravity);
	}

}
