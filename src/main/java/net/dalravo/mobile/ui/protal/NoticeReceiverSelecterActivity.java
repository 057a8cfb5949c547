package net.dalravo.mobile.ui.protal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.bean.ItemData;
import net.dalravo.mobile.ui.protal.fragment.NoticeReceiverSelecterFragment_;

@EActivity(R.layout.actionbar_layout)
public class NoticeReceiverSelecterActivity extends BaseFragmentActivity {
    /**
     * Callers match this code in onActivityResult to pick up the chosen receivers.
     */
    public static final int Req_Notice_Code = 10004;
    private String TAG = "NoticeReceiverSelecterActivity ";
    private NoticeReceiverSelecterFragment_ fragment_;

    public static void startActivity(Activity context,ArrayList<ItemData> mSelectedItems) {
        Intent intent = new Intent(context, NoticeReceiverSelecterActivity_.class);
        Bundle bundle = new Bundle();
        // The previous selection is passed in under "select_data" so the fragment can pre-check
        // it.
        bundle.putParcelableArrayList("select_data",mSelectedItems);
        intent.putExtras(bundle);
        context.startActivityForResult(intent, Req_Notice_Code);
    }

    @Override
    protected void afterViews() {
        FragmentManager fm = getSupportFragmentManager();
        // A fragment is added only when none exists, so recreation does not add another.
        if (fm.findFragmentById(R.id.content) == null) {
            fragment_ = new NoticeReceiverSelecterFragment_();
            fragment_.setArguments(this.getIntent().getExtras());
            fm.beginTransaction().add(R.id.content, fragment_).commit();
        } else {
            fragment_ = (NoticeReceiverSelecterFragment_) fm.findFragmentById(R.id.content);
        }
        addBackAction();
        getMyActionBar().setTitle("收件人");
        // Confirm returns the fragment's current selection under "datas" and its tag under "tag".
        // fragment_ is either the newly created fragment or the one restored after recreation.
        getMyActionBar().addAction(new ActionBar.IntentAction(this,Integer.valueOf(R.drawable.actionbar_menu_selector), "确认") {
            @Override
            public void performAction(View view) {
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("datas",fragment_.getSelectedItems());
                intent.putExtra("tag",fragment_.tag);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }
}
