package net.dalravo.mobile.ui.protal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.markupartist.android.widget.ActionBar;

import net.bhyf.babytrain.R;

/**
 * @Description:choose the receiver group of a notice
 */

public class NoticeReceiverSelecterByTeacherActivity extends Activity implements RadioGroup.OnCheckedChangeListener{

    /**
     * Callers match this code in onActivityResult; the result extra "SELECT" carries 0, 1 or 2.
     */
    public static final int Req_Notice_Code = 10014;

    private ActionBar mActionBar;
    private RadioGroup radioSelect;
    private RadioButton select_all;
    private RadioButton select_parents;
    private RadioButton select_teachers;
    //默认收件人为全部人员
    private int receiver_select = 0;

    public static void startActivity(Activity context, int select) {
        Intent intent = new Intent(context, NoticeReceiverSelecterByTeacherActivity.class);
        intent.putExtra("SELECT", select);
        context.startActivityForResult(intent, Req_Notice_Code);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_receiver_select_by_teacher);
        mActionBar = (ActionBar) findViewById(R.id.action_bar);
        mActionBar.setHomeLeftBackAction(new ActionBar.IntentAction(this) {
            @Override
            public void performAction(View view) {
                onBackPressed();
            }
        });
        mActionBar.setTitle("收件人");
        // Confirm returns whatever receiver_select holds; backing out returns no result.
        mActionBar.addAction(new ActionBar.IntentAction(this,Integer.valueOf(R.drawable.actionbar_menu_selector), "确认") {
            @Override
            public void performAction(View view) {
                Intent intent = new Intent();
                intent.putExtra("SELECT", receiver_select);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        // The caller's previous choice is restored; values other than 0 to 2 leave no button
        // checked, but that value is still returned on confirm.
        receiver_select = getIntent().getIntExtra("SELECT",0);
        radioSelect = (RadioGroup) findViewById(R.id.radioGroup);
        select_all = (RadioButton) findViewById(R.id.radio_all);
        select_parents = (RadioButton) findViewById(R.id.radio_parents);
        select_teachers = (RadioButton) findViewById(R.id.radio_teachers);
        switch (receiver_select) {
            case 0:
                select_all.setChecked(true);
                break;
            case 1:
                select_parents.setChecked(true);
                break;
            case 2:
                select_teachers.setChecked(true);
                break;
        }
        // The listener is attached after the initial check so that setup does not overwrite
        // receiver_select.
        radioSelect.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // The group's checked id is read rather than checkedId; an id matching none of the three
        // buttons leaves the value unchanged.
        int id = radioGroup.getCheckedRadioButtonId();
        if (id == select_all.getId()) {
            receiver_select = 0;
        } else if (id == select_parents.getId()) {
            receiver_select = 1;
        } else if (id == select_teachers.getId()) {
            receiver_select = 2;
        }
    }
}
