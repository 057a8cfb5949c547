/*
 * Hosts UploadPictureFragment_ and drives its uploads from the action bar. afterViews creates or
 * restores the fragment, reads the picked photo paths from the "upload_photos_url_list" extra and
 * builds an upload button labelled with their count. onNewIntent appends further paths to the
 * fragment's lists and rebuilds that button. Back either asks to abandon the upload, when the
 * fragment still holds photos, or returns to the screen chosen by the fragment's
 * mMuitiUploadActivity value. The fragment's public lists, counters and views are read and changed
 * directly from here.
 */
package net.dalravo.mobile.ui.protal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.album.AlbumItemInfo;
import net.dalravo.mobile.recipe.GardenRecipeActivity_;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.protal.fragment.UploadPictureFragment_;
import net.dalravo.mobile.ui.student.FootprintFragmentActivity_;
import net.dalravo.mobile.ui.teacher.PhotoListFragmentActivity_;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.widget.ActionSheetDialog;

@EActivity(R.layout.actionbar_layout)
public class UploadPictureActivity extends BaseFragmentActivity {

    private static final String TAG = "UploadPictureActivity ";

    @Bean
    protected MyServiceProvider serviceProvider;

    /**
     * Set when the fragment is created here; after recreation it is the restored fragment
     * looked up in R.id.content.
     */
    private UploadPictureFragment_ fragment_;

    /**
     * Replaced in afterViews by the list from the launch extras; its size sets the first button
     * label.
     */
    private ArrayList<String> picPathList = new ArrayList<String>();

    @Override
    protected void afterViews() {
        FragmentManager fm = getSupportFragmentManager();
        // Creating a fragment only when R.id.content is empty avoids a second one after
        // recreation; otherwise the restored fragment is reused.
        if (fm.findFragmentById(R.id.content) == null) {
            fragment_ = new UploadPictureFragment_();
            fragment_.setArguments(getIntent().getExtras());
            fm.beginTransaction().add(R.id.content, fragment_).commit();
        } else {
            fragment_ = (UploadPictureFragment_) fm.findFragmentById(R.id.content);
        }

        addBackAction();
        getMyActionBar().setTitle(getString(R.string.upload_picture));
        // The launch extras must contain "upload_photos_url_list", because its size is read on the
        // next line.
        picPathList = getIntent().getExtras().getStringArrayList("upload_photos_url_list");
        createUploadAction(picPathList.size());

    }

    /**
     * removeAllActions runs first, so repeated calls replace the button instead of adding another.
     * With 0 photos the button reads "上传" and starts nothing; with 3 it reads "上传(3)" and calls
     * fragment_.muitiUploadPhoto. A negative count leaves the bar with no action.
     */
    public void createUploadAction(final int picSize) {
        getMyActionBar().removeAllActions();
        if (picSize == 0) {
            getMyActionBar().addAction(new ActionBar.IntentAction(this, R.drawable.actionbar_menu_selector, "上传") {
                @Override
                public void performAction(View view) {
                    super.performAction(view);
                }
            });
        } else if (picSize > 0) {
            getMyActionBar().addAction(new ActionBar.IntentAction(this, R.drawable.actionbar_menu_selector, "上传(" + picSize + ")") {
                @Override
                public void performAction(View view) {
                    super.performAction(view);
                    fragment_.muitiUploadPhoto();
                }
            });
        }
    }

    /**
     * Replaces the bar with a single "继续上传" button that runs the fragment's multi-photo upload
     * again.
     */
    public void createRefreshUploadAction() {
        getMyActionBar().removeAllActions();
        getMyActionBar().addAction(new ActionBar.IntentAction(this, R.drawable.actionbar_menu_selector, "继续上传") {
            @Override
            public void performAction(View view) {
                super.performAction(view);
                fragment_.muitiUploadPhoto();
            }
        });
    }

    @Override
    public void onBackPressed() {

        // If any photo is still in the fragment's list, a confirmation sheet is shown; an empty
        // list leaves at once.
        if (fragment_.mAlbumItemInfoList.size()>0) {
            giveUploadDialog();
        }else{
            giveUpload();
        }

    }

    private void giveUploadDialog() {
        // Dismisses any sheet that is already open before a new one is built.
        ActionSheetDialog.stopDialog();

        // The TreeMap orders the sheet's entries by label; here it holds one entry, which abandons
        // the upload.
        Map<String, View.OnClickListener> nameListenerMap = new TreeMap<String, View.OnClickListener>();
        nameListenerMap.put("放弃上传", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionSheetDialog.stopDialog();
                giveUpload();
            }
        });
        ActionSheetDialog.startDialog(this, nameListenerMap, null);
    }

    private void giveUpload(){
        Intent intent = null;
        // The fragment's mMuitiUploadActivity value picks the screen to return to: the values 1 to
        // 4 map in turn to the four activities below.
        if (fragment_.mMuitiUploadActivity == 1) {
            intent = new Intent(this, FootprintFragmentActivity_.class);
        } else if (fragment_.mMuitiUploadActivity == 2) {
            intent = new Intent(this, PhotoListFragmentActivity_.class);
        } else if (fragment_.mMuitiUploadActivity == 3) {
            intent = new Intent(this, MainActivity_.class);
        } else if (fragment_.mMuitiUploadActivity == 4) {
            intent = new Intent(this, GardenRecipeActivity_.class);
        }

        // The target receives key_refresh set to true only when at least one photo has uploaded.
        if (fragment_.uploadSuccessNum > 0) {
            intent.putExtra("key_refresh", true);
        }
        // CLEAR_TOP together with SINGLE_TOP returns to an existing instance of the target, closes
        // the activities above it and delivers the intent to its onNewIntent instead of creating a
        // new instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogHelper.i(TAG, "onNewIntent--");
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                ArrayList<String> picPathList = new ArrayList<String>();
                picPathList = bundle.getStringArrayList("upload_photos_url_list");
                // Each new path becomes an AlbumItemInfo with id "-1", plus a matching false entry
                // in uploadPictureResultList, so the two lists stay the same length and aligned by
                // index.
                for (int i = 0; i < picPathList.size(); i++) {
                    AlbumItemInfo albumItemInfo = new AlbumItemInfo();
                    albumItemInfo.setPath(picPathList.get(i));
                    albumItemInfo.setId("-1");
                    fragment_.mAlbumItemInfoList.add(albumItemInfo);
                    fragment_.uploadPictureResultList.add(false);
                }
                LogHelper.i(TAG, "fragment_.mAlbumItemInfoList size:" + fragment_.mAlbumItemInfoList.size());
                // The label counts the whole list, old photos plus new: 2 existing and 3 added
                // gives "上传(5)".
                createUploadAction(fragment_.mAlbumItemInfoList.size());
                if (picPathList != null && picPathList.size() > 0) {
                    if (fragment_.mAlbumItemInfoList != null && fragment_.mAlbumItemInfoList.size() > 0) {
                        // Shows the grid and hides the empty placeholder, then refreshes the
                        // adapter so the appended items appear.
                        fragment_.mPhotoAlbumGridview.setVisibility(View.VISIBLE);
                        fragment_.mUploadPictureNoneLinela.setVisibility(View.GONE);
                        fragment_.mPicGridViewAdapter.notifyDataSetChanged();
                    }
                }
                // The paths have already been copied into the fragment's items when this list is
                // emptied.
                picPathList.clear();
            }
        }
    }

}
