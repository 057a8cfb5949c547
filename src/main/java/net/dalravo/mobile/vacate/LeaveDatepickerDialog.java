/*
 * Shows an alert dialog that wraps a date picker. The positive button reports the picked date, as
 * year-month-day with a one-based month, to the listener set by setOnListener if there is one.
 * Both buttons close the dialog.
 */
package net.dalravo.mobile.vacate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

/**
 * 请假结束日期选择框。点击“确定”后以 "yyyy-M-d" (如 "2015-3-2"，与 CustomDate 相同) 回调 getDate。
 */
public class LeaveDatepickerDialog extends AlertDialog {

	private DatePicker mDatePicker;
	private onLeaveDatepickerDialogListener mListener;

	public LeaveDatepickerDialog(Context context) {
		super(context);
		mDatePicker = new DatePicker(context);
		setTitle("选择结束日期");
		setView(mDatePicker);
		setButton(BUTTON_POSITIVE, "确定", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Clearing focus commits a value still being typed into a picker field, so the
				// date read next includes it.
				mDatePicker.clearFocus();
				if (mListener != null) {
					// DatePicker months run from 0.
					mListener.getDate(mDatePicker.getYear() + "-" + (mDatePicker.getMonth() + 1)
							+ "-" + mDatePicker.getDayOfMonth());
				}
				dismiss();
			}
		});
		setButton(BUTTON_NEGATIVE, "取消", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dismiss();
			}
		});
	}

	public void setOnListener(onLeaveDatepickerDialogListener listener) {
		mListener = listener;
	}

	public interface onLeaveDatepickerDialogListener {
		void getDate(String date);
	}
}
