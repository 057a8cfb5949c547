/*
 * Order-success screen: it sets the action bar title and back action, and reports page start and
 * end to UmengAnalytics as the activity resumes and pauses. A button opens BusinessOrderActivity.
 */
package net.dalravo.mobile.businessorder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.markupartist.android.widget.ActionBar;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.BaseActivity;
import net.dalravo.umeng.UmengAnalytics;

public class OrderResultActivity extends BaseActivity {
    private MyApplication application;
    private ActionBar mActionBar;
    private Button btn_order;
    private Context mContext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_orderresult);
        application = ((MyApplication) getApplication());
        mContext = this;


        initview();
    }


    /**
     * The same page name goes to onPageStart and onPageEnd, so each visit's start and end pair up
     * under one key.
     */
    private static final String UmengPage = "订购成功： OrderResultActivity";

    @Override
    protected void onResume() {
        super.onResume();
        UmengAnalytics.onPageStart(UmengPage);
        UmengAnalytics.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengAnalytics.onPageEnd(UmengPage);
        UmengAnalytics.onPause(this);
    }

    /**
     * Does nothing here; the view setup runs in initview, which onCreate calls.
     */
    @Override
    protected void afterViews() {

    }

    public void initview() {

        addBackAction();
        mActionBar = getMyActionBar();
        mActionBar.setTitle("订购成功");
        btn_order = (Button) findViewById(R.id.btn_order);
        btn_order.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens BusinessOrderActivity without the isshow extra that OrderDialog sends, and
                // keeps this screen on the back stack.
                Intent i = new Intent(mContext, BusinessOrderActivity.class);
                startActivity(i);
            }
        });
    }
}
