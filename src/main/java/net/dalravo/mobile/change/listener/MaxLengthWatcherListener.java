package net.dalravo.mobile.change.listener;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Keeps an EditText to at most maxLen characters and shows the count as "输入字数: n/maxLen".
 * Typing or pasting past the limit cuts the text back to maxLen, keeping the cursor where it was
 * when that is still inside the text.
 */
public class MaxLengthWatcherListener implements TextWatcher {

	private int maxLen;
	private EditText editText;
	private TextView countText;

	public MaxLengthWatcherListener(int maxLen, EditText editText, TextView countText) {
		this.maxLen = maxLen;
		this.editText = editText;
		this.countText = countText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	/**
	 * setText inside this method calls it again, but then the text is exactly maxLen long and only
	 * the count is updated.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		Editable editable = editText.getText();
		int len = editable.length();
		if (len > maxLen) {
			// Read before setText, which replaces the text and loses the selection.
			int selEnd = Selection.getSelectionEnd(editable);
			editText.setText(editable.toString().substring(0, maxLen));
			editable = editText.getText();
			len = editable.length();
			// Example: maxLen 10 and pasting 5 characters at position 8 gives 13 with the cursor
			// at 13. The text is cut to 10 and the cursor moves to 10. A negative value means
			// there was no selection.
			if (selEnd > len || selEnd < 0) {
				selEnd = len;
			}
			Selection.setSelection(editable, selEnd);
		}
		// len is the length after any cut, so the count never shows more than maxLen.
		countText.setText("输入字数: " + len + "/" + maxLen);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}
