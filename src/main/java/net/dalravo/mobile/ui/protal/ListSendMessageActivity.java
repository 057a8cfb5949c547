/*
 * Opens a receiver picker for a result, passing the receiver IDs under "receive_id_list". The
 * whole extras bundle becomes the arguments of a ListReceiverFragment_, which is added once and
 * reused after recreation. The title is fixed rather than read from the title extra. Confirming
 * returns the fragment's selected items under "datas" with RESULT_OK and closes the screen.
 */
package net.dalravo.mobile.ui.protal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.protal.fragment.ListReceiverFragment_;

@EActivity(R.layout.actionbar_layout)
public class ListSendMessageActivity extends BaseFragmentActivity {
    /**
     * Request code used with startActivityForResult; its value equals
     * ListSelectFragmentActivity.REQ_CODE.
     */
    public static final int REQ_CODE = 10003;
    private ListReceiverFragment_ fragment;
    @Extra("radio")
    public boolean radio;
    @Extra("title")
    public String title;


    /**
     * Only receive_id_list goes into the extras; with no "radio" extra the injected radio field
     * keeps its default false, so the confirm action below is added.
     */
    public static void startActivity(Activity context, ArrayList<String> receiveIdList) {
        Intent intent = new Intent(context, ListSendMessageActivity_.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("receive_id_list", receiveIdList);
        intent.putExtras(bundle);
        context.startActivityForResult(intent, REQ_CODE);
    }

    @Override
    protected void afterViews() {
        FragmentManager fm = getSupportFragmentManager();
        // The fragment is added only when the container is empty; after recreation the restored
        // fragment is kept and assigned to the field.
        if (fm.findFragmentById(R.id.content) == null) {
            fragment = new ListReceiverFragment_();
            fragment.setArguments(getIntent().getExtras());
            fm.beginTransaction().add(R.id.content, fragment).commit();
        } else {
            fragment = (ListReceiverFragment_) fm.findFragmentById(R.id.content);
        }
        addBackAction();
        getMyActionBar().setTitle("请选中联系人");
        if (!radio) {
            getMyActionBar().addAction(new ActionBar.IntentAction(ListSendMessageActivity.this, R.drawable.actionbar_menu_selector, "确认") {
                @Override
                public void performAction(View view) {
                    Intent intent = new Intent();
                    // getSelectedItems has to return a list of Parcelable items to fit this extra;
                    // the caller reads it back under "datas".
                    intent.putParcelableArrayListExtra("datas", fragment.getSelectedItems());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }
    }
}
