/*
 * Lets the user change a contact phone number. The static startActivity launches the screen for a
 * result, passing id, type and mobile extras. afterViews hosts UpdateMobileFragment_ in
 * R.id.content and adds a completion action, which reads the number from the fragment, validates
 * it and sends it in a background task. On a true result the saved login account is updated when
 * the id matches the logged-in user, RESULT_OK is set, a points task is started through
 * executeTaskIntegral and the activity finishes. integralUtil is created in onCreate and used by
 * that points task.
 */
package net.dalravo.mobile.ui.protal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.markupartist.android.widget.ActionBar;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.api.IntegralUtil;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.PointRuleBean;
import net.dalravo.mobile.ui.bean.User;
import net.dalravo.mobile.ui.protal.fragment.UpdateMobileFragment_;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.widget.CustomProgressDialog;

@EActivity(R.layout.actionbar_layout)
public class UpdateMobileFragmentActivity extends BaseFragmentActivity {
    private static final String TAG = "UpdateMobileFragmentActivity ";

    /**
     * Filled from the "id" extra and compared with the logged-in user's id to decide whether the
     * locally saved account also gets the new phone.
     */
    @Extra("id")
    int id;

    /**
     * Selects the service call: 0 uses the three-argument updateParentPhone and 1 uses the
     * two-argument one.
     */
    @Extra("type")
    int type;

    private IntegralUtil integralUtil;
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // Built in onCreate, so it already exists before any completion click can reach
        // executeTaskIntegral.
        integralUtil = new IntegralUtil(application);
    }

    @Bean
    protected MyServiceProvider serviceProvider;


    /**
     * @param mobile  手机号
     */
    public static void startActivity(Activity context, int id, int type, String mobile) {
        Intent intent = new Intent(context, UpdateMobileFragmentActivity_.class);
        Bundle args = new Bundle();
        args.putString("mobile", mobile);
        args.putInt("type", type);
        args.putInt("id", id);
        intent.putExtras(args);
        context.startActivityForResult(intent, 10801);
    }

    @Override
    protected void afterViews() {
        FragmentManager fm = getSupportFragmentManager();
        // After recreation the FragmentManager restores the fragment in R.id.content, so adding
        // one only when none is found keeps a single instance.
        if (fm.findFragmentById(R.id.content) == null) {
            final UpdateMobileFragment_ fragment = new UpdateMobileFragment_();
            fragment.setArguments(getIntent().getExtras());
            fm.beginTransaction().add(R.id.content, fragment).commit();

        }
        addBackAction();

        getMyActionBar().setTitle("联系电话");
        getMyActionBar().addAction(new ActionBar.IntentAction(this, R.drawable.actionbar_menu_selector, "完成") {
            @Override
            public void performAction(View view) {
                // Reads the number from the fragment in R.id.content rather than from the extras,
                // so the value the user edited is the one sent.
                String mobile = ((UpdateMobileFragment_)getSupportFragmentManager().findFragmentById(R.id.content)).getMobile();
                if(TextUtils.isEmpty(mobile)){
                    ToastUtil.showMessage(UpdateMobileFragmentActivity.this,"不能为空~");
                    return;
                }
                // Empty input has already been rejected with its own message; any non-empty value
                // that fails Utils.isMobileNO gets the format error instead.
                if(Utils.isMobileNO(mobile)){
                    new SafeAsyncTask<Boolean>() {
                        @Override
                        public Boolean call() throws Exception {
                            LogHelper.i(TAG,"call id:"+id+" mobile"+mobile);
                            if(type==0){
                                return serviceProvider.getMyService(application).updateParentPhone(type,mobile,id);
                            }else if(type==1){
                                return serviceProvider.getMyService(application).updateParentPhone(id,mobile);
                            }
                            // For a type other than 0 or 1 no request is made and the call returns
                            // null.
                            return null;
                        }

                        @Override
                        protected void onPreExecute() throws Exception {
                            CustomProgressDialog.startProgressDialog(UpdateMobileFragmentActivity.this,"更新中...");
                        }

                        @Override
                        protected void onSuccess(Boolean aBoolean) throws Exception {
                            if (aBoolean) {
                                User user = application.getUser_2();
                                // The cached login info gets the new phone and is saved only when
                                // the edited id is the logged-in user's own.
                                if (id == user.getLoginInfo().getUserid())
                                {
                                    user.getLoginInfo().setPhone(mobile);
                                    application.saveLoginAccount(user);
                                }
                                ToastUtil.showMessage(UpdateMobileFragmentActivity.this,"更新成功~");
                                setResult(RESULT_OK);
                                //积分
                                if (application.getUser_2().getLoginInfo().getGardenID() != null) {
                                    // The garden id is stored as a string and parsed with
                                    // Integer.valueOf; when it is null, 0 is sent instead. Both
                                    // branches pass 25 as the action type.
                                    executeTaskIntegral(Integer.valueOf(application.getUser_2().getLoginInfo().getGardenID()), 25);
                                } else {
                                    //无园id传递0
                                    executeTaskIntegral(0, 25);
                                }
                                // finish runs right after the points task is started; that task
                                // runs in the background and its result is not used here.
                                finish();
                            }else {
                                ToastUtil.showMessage(UpdateMobileFragmentActivity.this,"更新失败~");
                            }
                        }

                        @Override
                        protected void onFinally() throws RuntimeException {
                            // Closes the progress dialog that onPreExecute opened once the task
                            // ends.
                            CustomProgressDialog.stopProgressDialog();
                        }
                    }.execute();
                }else {
                    LogHelper.e(TAG,"手机格式错误!---");
                    ToastUtil.showMessage(UpdateMobileFragmentActivity.this,"手机格式错误!");
                }
            }
        });

    }
    /**
     * Sends a points action in the background through integralUtil.OperPoint. The returned
     * PointRuleBean is ignored, and exceptions go to the default SafeAsyncTask handling.
     */
    public void executeTaskIntegral(final int gardenid, final int actionType) {
        new SafeAsyncTask<PointRuleBean>(){

            @Override
            protected void onPreExecute() throws Exception {
            }

            @Override
            public PointRuleBean call() throws Exception {
                PointRuleBean pointRuleBean = integralUtil.OperPoint(gardenid,actionType);
                return pointRuleBean;
            }

            @Override
            protected void onSuccess(PointRuleBean pointRuleBean) throws Exception {
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
            }
        }.execute();
    }
}
