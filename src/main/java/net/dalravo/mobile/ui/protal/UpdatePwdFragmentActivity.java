/*
 * Changes the logged-in user's password. afterViews shows the user name and adds a completion
 * action that checks the three password fields, checks the network type and then starts the
 * UpdateSecret task. That task sends the old and new passwords through the service provider. On
 * errorCode 0 it stores the new password in the saved login account and finishes; otherwise it
 * shows the server's error text or a wrong-password message. onResume and onPause mark the page
 * start and end for the analytics library.
 */
package net.dalravo.mobile.ui.protal;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.markupartist.android.widget.ActionBar;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.ResultData;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.umeng.UmengAnalytics;

/**
 * 修改密码
 */
@EActivity(R.layout.update_pwd)
public class UpdatePwdFragmentActivity extends BaseFragmentActivity {
    @Bean
    protected MyServiceProvider serviceProvider;

    private String TAG = "UpdatePwdFragmentActivity ";

    @ViewById(R.id.original_pwd)
    EditText originalPwd;

    @ViewById(R.id.new_pwd)
    EditText newPwd;

    @ViewById(R.id.new_pwd_again)
    EditText newPwdAgain;

    @ViewById(R.id.user_name)
    TextView userName;

    @App
    MyApplication application;

    /**
     * umeng统计页面
     */
    private final static String UmengPage = "修改密码： UpdatePwdFragmentActivity";


    /**
     * The page start here and the page end in onPause use the same UmengPage name, so the two
     * events carry matching labels.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //umeng
        UmengAnalytics.onPageStart(UmengPage);
        UmengAnalytics.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        //umeng
        UmengAnalytics.onPageEnd(UmengPage);
        UmengAnalytics.onPause(this);

    }

    @Override
    protected void afterViews() {
        // Reads the user name without null checks, so a logged-in user must be present; the null
        // checks further down apply only to the logo lookup.
        userName.setText(application.getUser_2().getLoginInfo().getUserName());

        getMyActionBar().setTitle(getString(R.string.change_password));
        getMyActionBar().addAction(new ActionBar.IntentAction(this, R.drawable.actionbar_menu_selector, "完成") {
            @Override
            public void performAction(View view) {
                // All three inputs are trimmed, so surrounding spaces are neither sent nor counted
                // toward the length rule.
                String originalPwdStr = originalPwd.getText().toString().trim();
                String newPwdStr = newPwd.getText().toString().trim();
                String newPwdAgainStr = newPwdAgain.getText().toString().trim();
                // The checks run in order and only the first failure is shown: blank old password,
                // blank new, blank confirmation, mismatch, then length. For example, "12345" typed
                // into both new fields passes the match check and stops at the six-character
                // minimum.
                if (TextUtils.isEmpty(originalPwdStr)) {
                    Toast.makeText(UpdatePwdFragmentActivity.this, "原密码不能为空!", Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(newPwdStr)) {
                    Toast.makeText(UpdatePwdFragmentActivity.this, "新密码不能为空!", Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(newPwdAgainStr)) {
                    Toast.makeText(UpdatePwdFragmentActivity.this, "确认密码不能为空!", Toast.LENGTH_LONG).show();
                } else if (!newPwdStr.equals(newPwdAgainStr)) {
                    Toast.makeText(UpdatePwdFragmentActivity.this, "确认密码跟新密码不一致!", Toast.LENGTH_LONG).show();
                } else if (newPwdStr.length() < 6) {
                    Toast.makeText(UpdatePwdFragmentActivity.this, "密码长度至少为6位!", Toast.LENGTH_LONG).show();
                }else {
                    // A network type of 0 shows the network error without sending anything; any
                    // other value goes on to the request.
                    int networkState = NetworkUtil.getNetworkType(UpdatePwdFragmentActivity.this);
                    if (networkState != 0) {
                        updateSecret(originalPwdStr, newPwdStr);
                    } else {
                        ToastFactory.showToast(UpdatePwdFragmentActivity.this,
                                getString(R.string.network_err));
                    }
                }
            }
        });
        backOnly();

        // The logo is shown only when the application, the user and the login info are all
        // present.
        if (application!=null && application.getUser_2()!=null && application.getUser_2().getLoginInfo()!=null){
            getMyActionBar().showLogoByUrl(application.getUser_2().getLoginInfo().getMobileLogo());
        }

    }

    private void updateSecret(String originalPwdStr, String newPwdStr) {
        new UpdateSecret(originalPwdStr, newPwdStr).execute();
    }

    /**
     * Holds the two passwords for the request, and onSuccess writes newPwdStr into the login info
     * only after the server reports success.
     */
    private class UpdateSecret extends SafeAsyncTask<ResultData> {
        private String originalPwdStr;
        private String newPwdStr;
        private String userName;

        UpdateSecret(String originalPwdStr, String newPwdStr) {
            this.originalPwdStr = originalPwdStr;
            this.newPwdStr = newPwdStr;
            // Captured when the task is built, from the same logged-in user that afterViews
            // displays.
            userName = application.getUser_2().getLoginInfo().getUserName();

        }

        @Override
        public ResultData call() throws Exception {
            return serviceProvider.getMyService(application).updatePwd(originalPwdStr, newPwdStr);
        }

        @Override
        protected void onPreExecute() throws Exception {
            CustomProgressDialog.startProgressDialog(UpdatePwdFragmentActivity.this, getString(R.string.updating));
        }

        @Override
        protected void onException(Exception e) {
            CustomProgressDialog.stopProgressDialog();
            LogHelper.i(TAG, "updatePwd failed:" + e);
            Toast.makeText(UpdatePwdFragmentActivity.this, getString(R.string.network_err), Toast.LENGTH_LONG).show();
        }

        @Override
        protected void onSuccess(ResultData resultData) throws Exception {
            // The dialog is closed in onSuccess, or in onException if call() throws.
            CustomProgressDialog.stopProgressDialog();
            if (resultData != null) {
                // errorCode 0 means success: the new password replaces the cached one and the
                // account is saved before the activity closes.
                if (resultData.errorCode == 0) {
                    application.getUser_2().getLoginInfo().setPwd(newPwdStr);
                    application.saveLoginAccount(application.getUser_2());
                    Toast.makeText(UpdatePwdFragmentActivity.this, getString(R.string.change_success), Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    // For a non-zero code the server's error text is shown as it is.
                    String errorInfo = resultData.getErrorInfo();
                    LogHelper.i(TAG, "errorInfo:" + errorInfo);
                    Toast.makeText(UpdatePwdFragmentActivity.this, errorInfo, Toast.LENGTH_LONG).show();
                }
            }else{
                // A null result is reported to the user as a wrong original password.
                Toast.makeText(UpdatePwdFragmentActivity.this, "原始密码错误!", Toast.LENGTH_LONG).show();
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Finishes explicitly before handing over to the default back handling.
        finish();
        super.onBackPressed();
    }


}
