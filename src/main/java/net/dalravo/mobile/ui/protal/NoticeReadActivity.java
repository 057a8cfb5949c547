package net.dalravo.mobile.ui.protal;

import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.EActivity;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.protal.fragment.NoticeReadFragment_;

@EActivity(R.layout.actionbar_layout)
public class NoticeReadActivity extends BaseFragmentActivity {

    @Override
    protected void afterViews() {
        FragmentManager fm = getSupportFragmentManager();
        // A fragment is added only when none exists, so recreation does not add another.
        if (fm.findFragmentById(R.id.content) == null) {
            NoticeReadFragment_ fragment = new NoticeReadFragment_();
            fragment.setArguments(this.getIntent().getExtras());
            fm.beginTransaction().add(R.id.content, fragment).commit();
        }
        addBackAction();
        // Status 1 means the read list; any other value, or a missing key (0), gives the unread
        // title. The extras bundle must be present.
        if(getIntent().getExtras().getInt("status") == 1) {
            getMyActionBar().setTitle("已阅读通知名单");
        } else {
            getMyActionBar().setTitle("未阅读通知名单");

        }

    }
}
