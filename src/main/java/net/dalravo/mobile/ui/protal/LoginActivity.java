/*
 * Runs the login screen from start to finish. onCreate reads credentials from the launching
 * intent. On the third-party path, DESPlus72 decrypts xxt_token, and if its first "|" field equals
 * xxt_userid the password becomes the "!@#$%^&*" marker that requests a direct login. afterViews
 * then fills the fields, in order of priority, from third-party values, values passed back from
 * the main screen, the application's saved account (which also logs in automatically) or shared
 * preferences. executeLogin validates the input and starts LoginTask, which routes the user by
 * role and push-message type. GetLoginUserInfo reloads stored accounts on every resume, and
 * mIsLoginTaskCancle makes late results be ignored after a cancel.
 */
package net.dalravo.mobile.ui.protal;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.DESPlus72;
import net.dalravo.mobile.Login.SaveLoginUsrInfo;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.SampleWebViewClient;
import net.dalravo.mobile.api.Constants;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.change.listener.LoginTextWatcher;
import net.dalravo.mobile.content.ServerContents;
import net.dalravo.mobile.db.DBHelper;
import net.dalravo.mobile.db.DBInfo;
import net.dalravo.mobile.db.MessageData;
import net.dalravo.mobile.internal.DismissListener;
import net.dalravo.mobile.jpush.JsonUtils;
import net.dalravo.mobile.jpush.NewMsgData;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.service.WebServerAsync;
import net.dalravo.mobile.ui.BaseActivity;
import net.dalravo.mobile.ui.GardenShareFragmentActivity_;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.ProvinceBean;
import net.dalravo.mobile.ui.bean.User;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.ShortCutUtils;
import net.dalravo.mobile.utils.SpUtil;
import net.dalravo.mobile.utils.SystemParamsUtils;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.view.LoginInfoListWindowTool;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.SwitchApiDialog;

@EActivity(R.layout.login_activity)
public class LoginActivity extends BaseActivity implements View.OnClickListener, DismissListener {

    private static final String TAG = "LoginActivity ";

    @ViewById(R.id.login_delete_username_layout)
    public LinearLayout mDeleteUserLayout;
    
    @ViewById(R.id.login_laod_users_layout)
    public LinearLayout mLoadUserLayout;
    
    @ViewById(R.id.login_username_layout)
    public LinearLayout mUserNameLayout;
    
    @ViewById(R.id.login_delete_pwd_layout)
    public LinearLayout mDeletePwdLayout;
    
    @ViewById(R.id.username)
    public EditText mUsernameEdt;

    @ViewById(R.id.password)
    public EditText mPasswordEdt;

    @ViewById(R.id.login)
    public Button mLoginBtn;
    
    @ViewById(R.id.login_delete_username_text)
    public ImageView mDeleteUser;
    
    @ViewById(R.id.login_laod_users)
    public ImageView mLoadUser;
    
    @ViewById(R.id.loginLayout)
    public LinearLayout loginLayout;
    
    @ViewById(R.id.login_delete_pwd_text)
    public ImageView mDeletePwd;
    
    @ViewById(R.id.login_find_secret)
    public TextView mFindSecret;
    
    /**
     * This title view is a hidden trigger: a quick run of taps on it opens SwitchApiDialog, as
     * counted in onClick.
     */
    @ViewById(R.id.switch_api)
    protected TextView mSwitchApi;

    @ViewById(R.id.webView1)
    public WebView webView;

    /**
     * Supplies the service whose login call is used for normal username and password sign-in.
     */
    @Bean
    public MyServiceProvider serviceProvider;
    
    @App
    MyApplication application;

    /**
     * Holds the time of the last tap on switch_api; a gap of more than 2000 ms restarts the tap
     * count.
     */
    private long mExitTime = 0;
    /**
     * Counts consecutive switch_api taps, each within 2000 ms of the one before.
     */
    private int mClickSwitchCount;
    /**
     * Credentials handed back through key_exit_username and key_exit_pwd; they are used only when
     * key_is_from_main is true.
     */
    private String mExitUserName;
    private String mExituserPwd;
    /**
     * Raw push-message extras JSON; after a successful parents login its type picks the screen to
     * open.
     */
    private String msg_extras = null;

    /**
     * A non-empty value here, or the marker password, makes checkThirdAppLogin start a login
     * without user input.
     */
    private String mUserName = "";
    private String mPwd = "";
    private String XXT_Token = "";

    /**
     * Replaced wholesale by GetLoginUserInfo on each resume; it may become null when the
     * login_user table is empty.
     */
    private ArrayList<DBInfo> mLoginUserInfoDataList = new ArrayList<DBInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            mExitUserName = intent.getStringExtra("key_exit_username");
            mExituserPwd = intent.getStringExtra("key_exit_pwd");
            msg_extras = intent.getStringExtra("msg_extras");
            Bundle bundle = intent.getExtras();
            // 可以用该方法获取各种数据
            if (bundle != null)
            {
                // 密码（或者匿名用户进入）
                mPwd = bundle.getString("pwd");
                // The marker is cleared when it comes straight from the caller, so only the token
                // check below can set it.
                if ("!@#$%^&*".equals(mPwd)) {
                    mPwd = "";
                }
                // XXT token（三方APP传递过来的）
                XXT_Token = bundle.getString("xxt_token");
                
                //检测密码是否存在
                if (mPwd != null && !mPwd.equals("")) {
                    // 账号（或者匿名用户进入）
                    mUserName = bundle.getString("usertel");
                } else {
                    //如果XXT_Token不为null，说明是三方过来的，直接用userid登录
                    if (XXT_Token != null && !XXT_Token.equals("")) {
                        mUserName = bundle.getString("xxt_userid");
                        try {
                            // If decryption or parsing throws, mPwd keeps the empty value read
                            // above, so the automatic login later stops at the empty-password
                            // toast.
                            DESPlus72 des = new DESPlus72("YOUR_DES_KEY");
                            
                            // Example: a token decrypting to "u123|..." splits into ["u123", ...];
                            // with xxt_userid "u123" the marker is set, otherwise the password is
                            // emptied.
                            String[] xXT_Token_desArray = des.decrypt(XXT_Token).split("\\|");
                            
                            if (xXT_Token_desArray.length > 0 && xXT_Token_desArray[0].equals(mUserName)) {
                                mPwd = "!@#$%^&*";
                            } else {
                                mPwd = "";
                            }
                            
                        } catch (Exception e) {
                            e.printStackTrace();
                        } 
                        
                    }
                }
                
            }
            
        }
        
        // Makes sure the application has an account loaded, because afterViews and
        // initActionBarLeft read it.
        if (application.getUser_2() == null || application.getUser_2().getLoginInfo() == null) {
            application.initLoginAccount();
        }
    }
    
    @Override
    public void afterViews() {
        // The title may be replaced by the saved account's mobile title and logo.
        initActionBarLeft(getResources().getString(R.string.app_title));
        boolean isFromMainACtivity = getIntent().getBooleanExtra("key_is_from_main", false);
        // Passes whether the installed version is newer than the stored one, which makes
        // ShortCutUtils remove the shortcut.
        ShortCutUtils.checkShortCut(LoginActivity.this, isNewVersion());
        Intent getIntent = getIntent();
        if(getIntent != null){
          // Reads msg_extras again from the same intent, so the routing value matches what
          // onCreate saw.
          msg_extras = getIntent.getStringExtra("msg_extras");
        }
        setListenerAndFocus();
        mDeleteUserLayout.setOnClickListener(LoginActivity.this);
        mLoadUserLayout.setOnClickListener(LoginActivity.this);
        mDeletePwdLayout.setOnClickListener(LoginActivity.this);
        mFindSecret.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        mFindSecret.setOnClickListener(LoginActivity.this);
        mSwitchApi.setOnClickListener(this);

        //检测第三方软件登录
        if (!checkThirdAppLogin()) {
            if (isFromMainACtivity) {
                mUsernameEdt.setText(mExitUserName);
                // Expects key_exit_username to be present whenever key_is_from_main is true, since
                // its length is used for the cursor position.
                mUsernameEdt.setSelection(mExitUserName.length());
                mPasswordEdt.setText(mExituserPwd);
            }else{
                //初始化登陆界面(如果用户登录过，就不用先前输入登陆)
                if (application.getUser_2() != null && application.getUser_2().getLoginInfo() != null) {
                    if(!TextUtils.isEmpty(application.getUser_2().getLoginInfo().getUserName()) 
                            && !TextUtils.isEmpty(application.getUser_2().getLoginInfo().getPwd())){
                        mUsernameEdt.setText(application.getUser_2().getLoginInfo().getUserName());
                        mPasswordEdt.setText(application.getUser_2().getLoginInfo().getPwd());                    
                        //执行login操作
                        executeLogin(application.getUser_2().getLoginInfo().getUserName(), application.getUser_2().getLoginInfo().getPwd());
                    }
                }else{
                    // Fallback: fills in the last user saved in preferences but does not log in.
                    SpUtil spUtil = new SpUtil(this, "share_last_user");
                    String lastUserName = spUtil.getValue("share_last_user_name", "");
                    String lastUserPwd = spUtil.getValue("share_last_user_pwd", "");
                    mUsernameEdt.setText(lastUserName);
                    mPasswordEdt.setText(lastUserPwd);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(LoginActivity.this);
        // Reloading on every resume keeps the account dropdown current with accounts saved after a
        // login.
        new GetLoginUserInfo().execute();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops a pending login when the screen leaves the foreground.
        if (loginTask != null) {
            loginTask.cancel(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the web page shown for error -6 and restores the login form; only a
        // second press leaves.
        if(webView.getVisibility()==View.VISIBLE){
            webView.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);
        }else{
            // Resets the application account before the screen is closed.
            application.initLoginAccount();
            this.finish();
            super.onBackPressed();
        }
    }
    /**
     * Set by onDestroy and cancelLogin and cleared by executeLogin; LoginTask.onSuccess ignores
     * its result while it is true.
     */
    private boolean mIsLoginTaskCancle = false;

    public LoginTask loginTask;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a progress dialog that may still be showing for a running task.
        CustomProgressDialog.stopProgressDialog();
        // Set before cancelling so that a result delivered late is still discarded.
        mIsLoginTaskCancle = true;
        if (loginTask != null) {
            loginTask.cancel(true);
            loginTask = null;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_delete_username_layout:
                mUsernameEdt.setText("");
                mPasswordEdt.setText("");
                break;
                
            case R.id.login_laod_users_layout:
                // The null check covers the case where getLoginDBInfoList found no rows.
                if (mLoginUserInfoDataList == null || mLoginUserInfoDataList.size() == 0) {
                    ToastFactory.showToast(LoginActivity.this, "暂没有记录!");
                    return;
                }
                
                // The popup is anchored to the username row and gets both edit fields, so a picked
                // account can fill them.
                LoginInfoListWindowTool dw = new LoginInfoListWindowTool(mUserNameLayout, this, mLoginUserInfoDataList,mUsernameEdt,mPasswordEdt);
                dw.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_login_style));
                dw.showLoginUserInfoListMenu(mUserNameLayout);
                break;
            case R.id.login_delete_pwd_layout:
                mPasswordEdt.setText("");
                break;
                
            case R.id.login:
                // Values are trimmed, so input made only of spaces fails the emptiness checks in
                // executeLogin.
                String username = mUsernameEdt.getText().toString().trim();
                String password = mPasswordEdt.getText().toString().trim();
                executeLogin(username, password);
                break;
                
            case R.id.login_find_secret:
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, FindSecretActivity_.class);
                startActivity(intent);
                break;
            case R.id.switch_api:
                // Trace: the first tap after a 2 s gap sets the count to 1, and taps two to six
                // raise it to 6. The seventh quick tap sees 6 or more, resets both counters and
                // opens the dialog.
                if ((System.currentTimeMillis() - mExitTime) > 2000) {
                    mClickSwitchCount = 1;
                    mExitTime = System.currentTimeMillis();
                } else {
                    if (mClickSwitchCount >= 6) {
                        mClickSwitchCount = 0;
                        mExitTime = 0;
                        switchApiDialog();
                    } else {
                        mClickSwitchCount++;
                        mExitTime = System.currentTimeMillis();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void cancelLogin() {
        try {
            mIsLoginTaskCancle = true;
            if (loginTask != null) {
                loginTask.cancel(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void setListenerAndFocus(){
        // Each watcher gets the other field and the login button, so the button's state can depend
        // on both fields.
        mUsernameEdt.addTextChangedListener(new LoginTextWatcher(mPasswordEdt,mLoginBtn));
        mPasswordEdt.addTextChangedListener(new LoginTextWatcher(mUsernameEdt, mLoginBtn));
        //焦点
        mUsernameEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mDeleteUserLayout.setVisibility(View.VISIBLE);
                }else{
                    mDeleteUserLayout.setVisibility(View.GONE);
                }
            }
        });
        
        mPasswordEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mDeletePwdLayout.setVisibility(View.VISIBLE);
                }else{
                    mDeletePwdLayout.setVisibility(View.GONE);
                }
            }
            
        });
    }
    
    /**
     * 检测第三方登录
     * @return 是否执行了三方登录
     */
    private boolean checkThirdAppLogin(){
        // True means a login attempt was started, even if executeLogin later rejects the input.
        boolean isThirdApp = false;
        //如果用户名不为空，或者密码为三方登录密码，就执行三方登录
        if ((!TextUtils.isEmpty(mUserName) || (!TextUtils.isEmpty(mPwd) && mPwd.equals("!@#$%^&*")))) {
            mUsernameEdt.setText(mUserName);
            mPasswordEdt.setText(mPwd);
            executeLogin(mUserName, mPwd);
            isThirdApp = true;
        }        
        return isThirdApp;
    }
    
    private boolean isNewVersion(){
        boolean isRemoveShortCut = false;
        // Used when the package lookup fails, so the comparison below still has a value.
        String currentVersionName = "1.0.0.1";
        try {
            PackageInfo pkg = getPackageManager().getPackageInfo(getPackageName(), 0);
            currentVersionName = pkg.versionName;
        } catch (PackageManager.NameNotFoundException exp) {
           exp.printStackTrace();
        }
        String shareVersion = SystemParamsUtils.getVersionShare(LoginActivity.this);
        //当前版本比较大，移除快捷方式
        if(currentVersionName.compareToIgnoreCase(shareVersion) > 0){
            isRemoveShortCut = true;
        }
        return isRemoveShortCut;
    }
    
    private void initActionBarLeft(String title){
        if (application.getUser_2() != null && application.getUser_2().getLoginInfo() != null) {
            String mobileTitle = application.getUser_2().getLoginInfo().getMobileTitle();
            if(!TextUtils.isEmpty(mobileTitle)){                      
                 // Only the part of the mobile title before the first "|" is shown; for example
                 // "A|B" gives "A".
                 setHomeLeft(mobileTitle.split("\\|")[0], application.getUser_2().getLoginInfo().getMobileLogo());
             }else{
                 setHomeLeft(title, application.getUser_2().getLoginInfo().getMobileLogo());
             }
        }else{
            setHomeLeft(title,"");
        }
        
    }
    private void setHomeLeft(String title,String url) {
        // The home action does nothing when tapped; it only shows the title and the logo URL.
        getMyActionBar().setHomeLeftAction(new ActionBar.IntentAction(LoginActivity.this, title){
            @Override
            public void performAction(View view) {
                //do nothing
            }
        }, url);
    }
    
    private void executeLogin(String username,String pass) {
        // Checks run in this order: user name, password, network. Each failure shows a message and
        // returns without starting a task.
        if (TextUtils.isEmpty(username)) {
            Toast.makeText(this, "用户名不能为空~", Toast.LENGTH_SHORT).show();
            return;
        }
        
        if (TextUtils.isEmpty(pass)) {
            Toast.makeText(this, "密码不能为空~", Toast.LENGTH_SHORT).show();
            return;
        }
        
        // The network-error message shows that a type of 0 is treated as having no connection.
        if (NetworkUtil.getNetworkType(this) == 0) {
            ToastUtil.showMessage(this, R.string.network_err);
            return;
        }
        // Clears any earlier cancel so the new task's result is accepted.
        mIsLoginTaskCancle = false;
        // The field is overwritten here without cancelling a task that may already be running.
        loginTask = new LoginTask(username,pass);
        loginTask.execute();
    }
    
    /**
     * Runs one login off the main thread behind a progress dialog, then routes the user on the
     * main thread by error code, role and push extras.
     */
    private class LoginTask extends SafeAsyncTask<User> {
        private String username, pass;
        
        protected LoginTask(String username, String pass) {
            this.username = username;
            this.pass = pass;
        }

        @Override
        protected void onPreExecute() throws Exception {
            super.onPreExecute();
            // The dialog's dismiss listener is the activity, so dismissing it ends in cancelLogin.
            CustomProgressDialog.startProgressDialog(LoginActivity.this, "登录中...");
            CustomProgressDialog.setDialogTouchMis();
            CustomProgressDialog.setDismissListener(LoginActivity.this);
        }

        @Override
        public User call() throws Exception {
            // The marker password selects the direct login by user id; the marker itself is never
            // sent as a password.
            if (pass != null && pass.equals("!@#$%^&*")) {
                return WebServerAsync.create_direct_login_by_user(username, LoginActivity.this);
            } else {
                return serviceProvider.getMyService(application).login(username, pass);
            }
        }


        @Override
        protected void onException(Exception e) throws RuntimeException {
            super.onException(e);
        }

        @Override
        protected void onSuccess(User user) throws Exception {
            super.onSuccess(user);
            // Results that arrive after cancelLogin or onDestroy are dropped.
            if (!mIsLoginTaskCancle) {
                if (user == null) {
                    Toast.makeText(LoginActivity.this, "登陆异常~", Toast.LENGTH_SHORT).show();
                } else {
                    if (user.ErrorCode != 0) {
                        //手机登录状态 -6，需要进行账号系统，来进行免登陆处理
                        if (user.ErrorCode == -6 && "!@#$%^&*".equals(mPwd)) {
                            
                            webView.setVisibility(View.VISIBLE);
                            loginLayout.setVisibility(View.GONE);
                            
                            WebSettings settings = webView.getSettings();
                            settings.setUseWideViewPort(true);
                            settings.setLoadWithOverviewMode(true);
                            // JavaScript is enabled and the page is scaled to fit before the page
                            // is loaded.
                            settings.setJavaScriptEnabled(true);
                            
                            webView.loadUrl(ServerContents.URL_NotOPenService);
                            webView.setWebViewClient(new SampleWebViewClient());
                            
                        } else {
                            // An empty error text is replaced so the message is never blank.
                            if (user.ErrorInfo == null || user.ErrorInfo.equals("")) {
                                user.ErrorInfo = "登陆错误~";
                            }
                            Toast.makeText(LoginActivity.this, user.ErrorInfo, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Only the parents role continues; agent and the staff roles get their own
                        // messages, and any other role a general refusal.
                        if ("agent".equals(user.getLoginInfo().getJob())) {
                            Toast.makeText(LoginActivity.this, "不支代理角色~", Toast.LENGTH_SHORT).show();
                        } else if ("parents".equals(user.getLoginInfo().getJob())) { // 家长角色
                            // The old login info is cleared first; the returned user is then given
                            // the typed credentials and saved, so the next start can log in
                            // automatically.
                            application.getUser_2().setLoginInfo(null);//清空原来的数据
                            user.getLoginInfo().setUserName(username);
                            user.getLoginInfo().setPwd(pass);
                            application.saveLoginAccount(user);
                            // Records the account with its logo, which feeds the dropdown list
                            // that GetLoginUserInfo loads.
                            new SaveLoginUsrInfo(LoginActivity.this, username,pass,user.getLoginInfo().getLogo()).execute();
                            Toast.makeText(LoginActivity.this, "登录成功~", Toast.LENGTH_SHORT).show();
                            // Push types 1 to 5 open their target screens directly and return; a
                            // missing or other type falls through to the province lookup.
                            if(msg_extras != null && msg_extras.trim().length() > 0){
                                NewMsgData data = JsonUtils.parseNewMsgExtras(msg_extras);
                                NewMsgData.Extras msgExtras = data.getExtras();
                                if(msgExtras != null){
                                    int type = msgExtras.getType();
                                    if(type == 1){
                                        Intent i = new Intent(getBaseContext(), MainActivity_.class);
                                        // Types 1 and 4 both open the main screen, but type 1
                                        // clears the activities above it while type 4 starts a new
                                        // task.
                                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(i);
                                        finish();
                                        return;
                                    }else if(type == 2){
                                        Intent it = new Intent(getBaseContext(),
                                                               NoticeFragmentActivity.class);
                                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        it.putExtra("from_msg", true);
                                        startActivity(it);
                                        finish();
                                        return;
                                    }else if(type == 3){
                                        Intent it = new Intent(getBaseContext(),
                                                               SendMessageFragmentActivity_.class);
                                        MessageData messageData = new MessageData();
                                        String receiverId = msgExtras.getPersonids();
                                        messageData.setReceiverID(receiverId);
                                        String sendid = msgExtras.getSendid() + "";
                                        messageData.setSendID(sendid);
                                        // The thread id is the two ids joined as text; for example
                                        // sender 12 and receiver "34" give "1234".
                                        messageData.setParentId(sendid + receiverId);
                                        Bundle args = new Bundle();
                                        args.putSerializable("data", messageData);
                                        args.putBoolean("Is_Get_Message", true);
                                        it.putExtras(args);
                                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        it.putExtra("from_msg", true);
                                        startActivity(it);
                                        finish();
                                        return;
                                    }else if(type == 4){
                                        Intent i = new Intent(getBaseContext(), MainActivity_.class);
                                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(i);finish();
                                        return;
                                    }else if(type == 5){
                                        Intent i = new Intent(getBaseContext(), GardenShareFragmentActivity_.class);
                                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        i.putExtra("from_msg", true);
                                        startActivity(i);
                                        finish();
                                        return;
                                    }
                                }
                            }                            
                            // On the default route the main screen starts only once getProvinceId
                            // gets a reply.
                            Intent i = new Intent(getBaseContext(), MainActivity_.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            getProvinceId(i);
                        } else if ("member".equals(user.getLoginInfo().getJob())
                                || "teacherleader".equals(user.getLoginInfo().getJob())
                                || "kindergarten".equals(user.getLoginInfo().getJob())
                                || "healthcare".equals(user.getLoginInfo().getJob())) {
                            Toast.makeText(LoginActivity.this, "请下载园区端app~", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(LoginActivity.this, "不支持该角色登录~", Toast.LENGTH_SHORT).show();
                        }
                        
                    }
                }
            }
        }

        @Override
        protected void onFinally() throws RuntimeException {
           // Runs after success or failure, so the dialog always closes and the button is enabled
           // again.
           CustomProgressDialog.stopProgressDialog();
           mLoginBtn.setEnabled(true);
        }
    }
    
    private void switchApiDialog() {
        SwitchApiDialog switchApiDialog = new SwitchApiDialog(LoginActivity.this);
        switchApiDialog.showSwitchApiDialog();
    }

    /**
     * Loads the saved accounts in the background and replaces the dropdown list on success.
     */
    private class GetLoginUserInfo extends SafeAsyncTask<ArrayList<DBInfo>> {

        @Override
        public ArrayList<DBInfo> call() throws Exception {
            return getLoginDBInfoList();
        }

        @Override
        protected void onSuccess(ArrayList<DBInfo> t) throws Exception {
            super.onSuccess(t);
            mLoginUserInfoDataList = t;
        }

    }
    
    /**
     * Synchronized so overlapping resume-triggered loads read the table one at a time; it returns
     * null when the table is empty or the query gives no cursor.
     */
    private synchronized ArrayList<DBInfo> getLoginDBInfoList() {
        ArrayList<DBInfo> loginDBInfoList = new ArrayList<DBInfo>();
        Cursor loginCursor = DBHelper.getInstance(LoginActivity.this).query("login_user");

        if (loginCursor == null || loginCursor.getCount() == 0) {
            return null;
        }
        while (loginCursor.moveToNext()) {
            int id = loginCursor.getInt(loginCursor.getColumnIndex("id"));
            // Unlike the other columns, a missing userName column throws here instead of returning
            // -1.
            String userName = loginCursor.getString(loginCursor.getColumnIndexOrThrow("userName"));
            String pwd = loginCursor.getString(loginCursor.getColumnIndex("pwd"));
            String url = loginCursor.getString(loginCursor.getColumnIndex("url"));
            // Only id, name, password and URL are read; the last two fields stay null.
            DBInfo loginDbInfo = new DBInfo(id, userName, pwd, url, null, null);
            loginDBInfoList.add(loginDbInfo);
        }
        if (loginCursor != null) {
            loginCursor.close();
            loginCursor = null;
        }
        return loginDBInfoList;
    }
    
    /**
     * Posts the account's garden id to GetProvinceByGid and starts the given intent afterwards. On
     * failure it starts the intent without a province; on success that intent is started only when
     * the reply body is not empty.
     */
    public void getProvinceId(final Intent intent){
        String path = Constants.Http.URL_BASE + "GetProvinceByGid";       
        HttpUtils_2 httpUtils = new HttpUtils_2();
        RequestParams params = new RequestParams(); 
        //设置用户操作省份id
        try {
            // If there is no account or garden id, the exception is swallowed and the request is
            // sent without gid.
            params.addBodyParameter("gid", application.getUser_2().getLoginInfo().getGardenID());
        } catch (Exception e) {}
        httpUtils.send(HttpRequest.HttpMethod.POST,
                path, 
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (!TextUtils.isEmpty(responseInfo.result)) {
                            // The province id is taken from commonreturn.intvalue of the JSON
                            // reply and stored on the application before the main screen opens.
                            ProvinceBean provinceBean = new Gson().fromJson(responseInfo.result, ProvinceBean.class);
                            application.setProvinceId(provinceBean.getCommonreturn().getIntvalue());
                            startActivity(intent);
                            finish();
                        }
                    }
        });
    }
}
