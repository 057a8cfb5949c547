package net.dalravo.mobile.change.listener;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

import net.dalravo.mobile.mode.ToastFactory;

/**
 * 类名称：MaxNumWatchListener.java 类描述：监听数量，如果输入数一不值小于1大于99
 * 
 */
public class MaxNumWatchListener implements TextWatcher {

	// 最大值
	private int maxNum = 99;

	// 操作的输入控件
	private EditText editText = null;

	// 最大长度
	private int maxLen = 2;

	private Context context;

	/**
	 * 带参构造方法
	 * 
	 * @param maxNum
	 *            最大值
	 * @param editText
	 *            操作的控件
	 * @param context
	 *            上下文
	 */
	public MaxNumWatchListener(int maxNum, EditText editText, Context context) {
		this.maxNum = maxNum;
		this.editText = editText;
		this.context = context;
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/**
	 * This runs on every edit. setText inside setNum calls this method again, but the text it
	 * writes ("1" or maxNum) passes both checks, so the nesting stops after one level.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		Editable e = editText.getText();
		final int len = e.length();
		// 如果为空，则赋值为1
		if (len == 0) {
			setNum(e, 1);
			ToastFactory.showToast(context, "商品数量不能少于1!");
			return;
		}
		// 判断数量大小
		int currNum = Integer.parseInt(e.toString().trim());
		if (currNum > maxNum) {
			setNum(e, maxNum);
			ToastFactory.showToast(context, "商品数量不能大于99!");
			return;
		}
	}

	/**
	 * 方法描述：设置数量和光标的值
	 */
	private void setNum(Editable e, int num) {
		// 记录光标的位置
		int selEndIndex = Selection.getSelectionEnd(e);

		// After the text is replaced, the cursor is moved to its end. For example, writing "99"
		// puts the selection at index 2.
		editText.setText(new StringBuilder(String.valueOf(num)).toString());
		Editable newable = editText.getText();
		newable.length();
		// 新字符串的长度
		selEndIndex = newable.length();
		// 设置新光标所在的位置
		Selection.setSelection(newable, selEndIndex);
	}

}
