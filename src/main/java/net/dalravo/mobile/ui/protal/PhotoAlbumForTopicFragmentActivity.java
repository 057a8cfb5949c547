package net.dalravo.mobile.ui.protal;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;

@EActivity(R.layout.actionbar_layout)
public class PhotoAlbumForTopicFragmentActivity extends BaseFragmentActivity {
    private static final String TAG = "PhotoAlbumForTopicFragmentActivity ";
    private PhotoAlbumForTopicFragment_ fragment_;
    private int selectPhotoSize;

    @Override
    protected void afterViews() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentById(R.id.content) == null) {
            fragment_ = new PhotoAlbumForTopicFragment_();
            fragment_.setArguments(this.getIntent().getExtras());
            fm.beginTransaction().add(R.id.content, fragment_).commit();
        } else {
            fragment_ = (PhotoAlbumForTopicFragment_) fm.findFragmentById(R.id.content);
        }
        addBackAction();

        getMyActionBar().setTitle("所有照片");

        // The upload limit defaults to 9 when the caller gives none; the button starts at
        // "完成(0/limit)".
        selectPhotoSize = this.getIntent().getExtras().getInt("key_upload_size",9);
        createFowardAction(0,selectPhotoSize);
    }

    /**
     * Each call adds another action to the bar; the first parameter is the count shown as selected
     * and the second the maximum.
     */
    public void createFowardAction(int selectPhotoSize, int availableTotalPhotoSize) {
        getMyActionBar().addAction(new ActionBar.IntentAction(this, Integer.valueOf(R.drawable.actionbar_menu_selector), "完成(" + selectPhotoSize + "/" + availableTotalPhotoSize + ")") {
            @Override
            public void performAction(View view) {
                // fragment_ is set in afterViews, whether created here or restored after
                // recreation.
                fragment_.finishSelect();
            }
        });
    }

    public void setTitle(String title) {
        getMyActionBar().setTitle(title);
    }
}
