package net.dalravo.mobile.change.listener;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

/**
 * Watches one of the two login fields: the login button is enabled only while the watched field
 * and the other field both hold text.
 */
public class LoginTextWatcher implements TextWatcher {

	private EditText otherEdit;
	private Button loginBtn;

	/**
	 * @param otherEdit the login field this watcher is not attached to
	 * @param loginBtn the button to enable or disable
	 */
	public LoginTextWatcher(EditText otherEdit, Button loginBtn) {
		this.otherEdit = otherEdit;
		this.loginBtn = loginBtn;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// s is the watched field. The other field is read fresh on every change. Each field needs
		// its own watcher with the other passed in, or clearing the unwatched field leaves the
		// button enabled.
		loginBtn.setEnabled(!TextUtils.isEmpty(s) && !TextUtils.isEmpty(otherEdit.getText()));
	}

}
