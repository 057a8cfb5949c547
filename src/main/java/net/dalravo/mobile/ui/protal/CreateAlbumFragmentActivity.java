/*
 * Lets the user enter a name and description for a new album and submits them, creating a user
 * album or a class album depending on the account role. afterViews sets the title, adds a finish
 * action that only warns the name is empty, focuses the name field and opens the soft keyboard
 * after 500 ms. On each text change, a TextWatcher on the name adds a finish action: for a
 * non-empty name, one that validates and submits through SafeAsyncTask; for an empty one, the
 * warning-only action again. A successful submit returns RESULT_OK and closes the activity.
 */
package net.dalravo.mobile.ui.protal;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.markupartist.android.widget.ActionBar;

import java.util.Timer;
import java.util.TimerTask;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.ui.bean.UserAlbumData;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.widget.CustomProgressDialog;

@EActivity(R.layout.create_album)
public class CreateAlbumFragmentActivity extends BaseFragmentActivity {

	@ViewById(R.id.name)
	public EditText name;
	@ViewById(R.id.content)
	public EditText content;

	@Bean
	public MyServiceProvider serviceProvider;

	@Override
	protected void afterViews() {
		addBackAction();
		getMyActionBar().setTitle(getString(R.string.create_new_album_photo));

		getMyActionBar()
				.addEnableAction(
						new ActionBar.IntentAction(
								this,
								Integer.valueOf(R.drawable.create_album_photo_shape),
								getString(R.string.finish)) {
							@Override
							public void performAction(View view) {
								ToastFactory.showToast(CreateAlbumFragmentActivity.this, "相册名称不能为空");
							}
						});
		name.requestFocusFromTouch();
		// The keyboard is toggled 500 ms later on the Timer's own thread, after the name field has
		// requested focus.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 500);

		name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The length counts spaces, so a name of only spaces still gets the submitting
				// action, and the trim check below rejects it.
				int nameLength = s.length();
				if (nameLength > 0) {
					getMyActionBar().addAction(
							new ActionBar.IntentAction(
									CreateAlbumFragmentActivity.this,
									Integer.valueOf(R.drawable.actionbar_menu_selector),
									getString(R.string.finish)) {

								@Override
								public void performAction(View view) {
									final String n = name.getText().toString();
									final String c = content.getText()
											.toString();
									// For example, "" gives the name_not_be_null message, "   "
									// gives the spaces-only toast, and "Trip" goes on to the
									// request.
									if(TextUtils.isEmpty(n)) {
										ToastUtil.showMessage(CreateAlbumFragmentActivity.this, getString(R.string.name_not_be_null));
									} else if("".equals(n.trim())) {
										ToastFactory.showToast(CreateAlbumFragmentActivity.this, "不能只输入空格!");
									} else {
										new SafeAsyncTask<UserAlbumData.UserAlbum>() {

											@Override
											public UserAlbumData.UserAlbum call()
													throws Exception {
												// A STUDENT account creates the album with
												// addUserAlbums(n, c); any other role, null
												// included, uses addClassAlbums(n, c). The
												// description c is sent even when it is empty.
												return Role.STUDENT.equals(application.getAccountRole()) ? serviceProvider
														.getMyService(application)
														.addUserAlbums(n, c)
														: serviceProvider
																.getMyService(
																		application)
																.addClassAlbums(
																		n, c);
											}

											@Override
											protected void onPreExecute()
													throws Exception {
												// The progress dialog opened before the request is
												// closed in onFinally.
												CustomProgressDialog
														.startProgressDialog(
																CreateAlbumFragmentActivity.this,
																getString(R.string.create_album_photoing));
											}

											protected void onSuccess(
													UserAlbumData.UserAlbum t)
													throws Exception {
												ToastUtil
														.showMessage(
																CreateAlbumFragmentActivity.this,
																getString(R.string.create_success));
												// Reports RESULT_OK to the starting activity before
												// finishing.
												setResult(RESULT_OK);
												finish();
											}

											@Override
											protected void onFinally()
													throws RuntimeException {
												CustomProgressDialog
														.stopProgressDialog();
											}
										}.execute();
									}
								}
							});
				} else {
					getMyActionBar()
							.addEnableAction(
									new ActionBar.IntentAction(
											CreateAlbumFragmentActivity.this,
											Integer.valueOf(R.drawable.create_album_photo_shape),
											getString(R.string.finish)) {
										@Override
										public void performAction(View view) {
											ToastFactory.showToast(CreateAlbumFragmentActivity.this, "相册名称不能为空");
										}
									});
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The closing animation is applied after the default back handling finishes the activity.
		overridePendingTransition(R.anim.close_enter,
				R.anim.close_exit);
	}

}
