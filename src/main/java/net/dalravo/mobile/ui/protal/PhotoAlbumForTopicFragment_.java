package net.dalravo.mobile.ui.protal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;

/**
 * Subclass that wires the view fields and the application reference into
 * PhotoAlbumForTopicFragment.
 */
public final class PhotoAlbumForTopicFragment_ extends PhotoAlbumForTopicFragment {


    private View contentView_;

    /**
     * Builds instances of this fragment with an argument bundle.
     *
     */
    public static class FragmentBuilder_ {

        /**
         * Each builder owns its own argument bundle, which build hands to exactly one fragment.
         */
        private Bundle args_ = new Bundle();

        private FragmentBuilder_() {
        }

        public PhotoAlbumForTopicFragment build() {
            PhotoAlbumForTopicFragment_ fragment_ = new PhotoAlbumForTopicFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so application is already set when the parent's onCreate
        // runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void init_(Bundle savedInstanceState) {
        // Needs an attached activity; the fragment cannot be created detached.
        application = ((MyApplication) getActivity().getApplication());
    }

    /**
     * Runs after the parent's onViewCreated, so the view fields are still null during that call.
     */
    private void afterSetContentView_() {
        mPhotoAlbumBottom = ((RelativeLayout) findViewById(R.id.photo_album_bottom_linela));
        mPhotoAlbumViewLinela = ((LinearLayout) findViewById(R.id.photo_album_view_linela));
        mPhotoAlbumAllLinela = ((LinearLayout) findViewById(R.id.photo_album_all_linela));
        viewText = ((TextView) findViewById(R.id.photo_album_view_text));
        mPhotoAlbumGridview = ((GridView) findViewById(R.id.photo_album_gridview));
        photoAlbumName = ((TextView) findViewById(R.id.photo_album_all_text));
        mPhotoAlbumNoPicLinela = ((LinearLayout) findViewById(R.id.photo_album_no_pic_linela));
        progressBar = ((ProgressBar) findViewById(R.id.pb_loading));
        root = findViewById(R.id.root);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent inflates the layout; it is kept so findViewById can look up children.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    public View findViewById(int id) {
        // Returns null until onCreateView has run, and also if the parent returns no view.
        return (contentView_ == null ? null : contentView_.findViewById(id));
    }

    public static PhotoAlbumForTopicFragment_.FragmentBuilder_ builder() {
        return new PhotoAlbumForTopicFragment_.FragmentBuilder_();
    }

}
