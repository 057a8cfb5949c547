/*
 * Shows a photo album in ViewPhotoAlbumFragment_, with an action-bar title giving the position as
 * "current/total". afterViews creates or restores the fragment, passes it the launch extras and
 * sets the first title. refreshActionBar lets the title change later, and an optional comment
 * button forwards to the fragment's photoDetailView.
 */
package net.dalravo.mobile.ui.protal;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Toast;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.protal.fragment.ViewPhotoAlbumFragment_;
import net.dalravo.mobile.utils.LogHelper;

@EActivity(R.layout.actionbar_layout)
public class ViewPhotoAlbumActivity extends BaseFragmentActivity {

    private static final String TAG = "ViewPhotoAlbumActivity ";

    /**
     * Stays -1 until read from the extras; when the extras carry no index it becomes 0.
     */
    private int firstPhotoIndex = -1;
    private ArrayList<String> photoUrlList = new ArrayList<String>();

    private ViewPhotoAlbumFragment_ fragment_;


    @Override
    protected void afterViews() {
        FragmentManager fm = getSupportFragmentManager();
        // Adding a fragment only when R.id.content is empty keeps a single one after recreation.
        if (fm.findFragmentById(R.id.content) == null) {
            fragment_ = new ViewPhotoAlbumFragment_();
            fragment_.setArguments(getIntent().getExtras());
            fm.beginTransaction().add(R.id.content, fragment_).commit();
        } else {
            fragment_ = (ViewPhotoAlbumFragment_) fm.findFragmentById(R.id.content);
        }

        addBackAction();


        Bundle bundle = getIntent().getExtras();
        int hasComment = 0;
        if (bundle != null) {
            firstPhotoIndex = bundle.getInt("first_photo_index", 0);
            photoUrlList = bundle.getStringArrayList("photo_url_list");
            // getInt returns 0 for a missing "hasconmment" key, so the comment button appears
            // unless the extra holds a non-zero value.
            hasComment = bundle.getInt("hasconmment");
        }

        LogHelper.i(TAG, "photoUrlList size:" + photoUrlList.size());

        // The stored index is zero-based: index 2 in a list of 5 gives the title "3/5".
        getMyActionBar().setTitle((firstPhotoIndex + 1) + "/" + photoUrlList.size());
        if (hasComment == 0) {
            createCommentAction();
        }

        Toast.makeText(this,"长按保存图片",Toast.LENGTH_SHORT).show();

    }

    /**
     * Writes both numbers exactly as passed, without adding one, unlike the title set in
     * afterViews.
     */
    public void refreshActionBar(int currentPhotoIndex, int currentPhotoUrlListSize) {
        getMyActionBar().setTitle(currentPhotoIndex + "/" + currentPhotoUrlListSize);
    }

    private void createCommentAction() {
        getMyActionBar().removeAllActions();
        getMyActionBar().addAction(new ActionBar.IntentAction(this, R.drawable.actionbar_menu_selector, "评论") {
            @Override
            public void performAction(View view) {
                super.performAction(view);
                // fragment_ is set in afterViews, when the fragment is first added or found again
                // after recreation.
                fragment_.photoDetailView();
            }
        });
    }

}
