/*
 * Shows a set of local image files in a swipeable pager and lets the user toggle, page by page,
 * whether each one is selected, then sends the checked paths to the upload screen. onCreate reads
 * the paths and options from the arguments and marks every path as checked; onActivityCreated then
 * builds the pager over those same paths. The page listener stores the visible index in
 * currentPage, which the toggle button in onClick reads to flip the matching entry of checkList.
 * Both the page listener and onClick cast the host activity to ViewSelectPictureActivity to update
 * its action bar and forward action, so the fragment must be hosted there.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.mode.JazzyViewPager;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.protal.UploadPictureActivity_;
import net.dalravo.mobile.ui.protal.ViewSelectPictureActivity;
import net.dalravo.mobile.utils.LogHelper;

import uk.co.senab.photoview.PhotoView;

@EFragment
public class ViewSelectPictureFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "ViewSelectPictureFragment ";

    private ImagePagerAdapter mImagePagerAdapter = null;

    private ImageFragmentPagerAdapter mImageFragmentPagerAdapter = null;

    /**
     * Page to open first, taken from the arguments; -1 leaves the pager on its default page.
     */
    private int firstPhotoIndex = -1;

    @ViewById(R.id.view_select_picture_viewpager)
    protected JazzyViewPager mJazzyViewPager;

    @ViewById(R.id.view_select_picture_select_lienla)
    protected LinearLayout mSelectPictureBtn;

    @ViewById(R.id.view_select_picture_select)
    protected ImageView mSelectPictureImageView;

    private DisplayImageOptions options = null;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    private ArrayList<String> photoUrlList = new ArrayList<String>();

    public ArrayList<String> getPhotoUrlList() {
        return this.photoUrlList;
    }

    public void setPhotoUrlList(ArrayList<String> photoUrlList) {
        this.photoUrlList = photoUrlList;
    }

    public ArrayList<String> mAlbumPhotoFolderPositionList = new ArrayList<String>();

    public ArrayList<String> mAlbumPhotoPositionList = new ArrayList<String>();

    /**
     * Parallel to photoUrlList: entry i tells whether path i is selected, and finishSelect keeps
     * only paths whose entry is true.
     */
    public ArrayList<Boolean> checkList = new ArrayList<Boolean>();

    /**
     * Index of the visible page, written by MyOnPageChangeListener and used by onClick to pick
     * which checkList entry to flip.
     */
    private int currentPage = 0;

    private boolean isCurrentAddOne = false;

    public static int screenWidth;

    public static int screenHeight;

    /**
     * Half of the longer screen side, recomputed by initView; static, so the last fragment created
     * sets it for all.
     */
    public static int longest = 400;

    /**
     * Running count of selected photos: it starts equal to the path count because every entry
     * begins checked, then each toggle adds or subtracts one, e.g. 5 photos with one unchecked
     * gives 4.
     */
    private int mPhotoUrlListSize;

    /**
     * Selection limit handed to the activity with the count; 9 unless the arguments give
     * key_upload_size.
     */
    private int mAvailableTotalPhotoSize = 9;

    private int albumPhotoId;

    private int mUploadRecipeOrPhotoAlbum;

    private int mMuitiUploadActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();

        // Missing int keys fall back to the defaults given here (2, 9, 2); a missing
        // first_photo_index gives 0, not -1.
        Bundle bundle = getArguments();
        if (bundle != null) {
            firstPhotoIndex = bundle.getInt("first_photo_index");
            // Copies the argument list when present; otherwise photoUrlList becomes null.
            photoUrlList = bundle.getStringArrayList("photo_url_list") != null
                    ? new ArrayList<String>(bundle.getStringArrayList("photo_url_list")) : null;
            mAlbumPhotoFolderPositionList = bundle.getStringArrayList("album_photo_folder_positon");
            mAlbumPhotoPositionList = bundle.getStringArrayList("album_photo_positon");
            albumPhotoId = bundle.getInt("key_album_photo_id");
            mUploadRecipeOrPhotoAlbum = bundle.getInt("key_recipe_or_phtoto_album", 2);

            mAvailableTotalPhotoSize = bundle.getInt("key_upload_size", 9);

            mMuitiUploadActivity = bundle.getInt("key_muiti_upload", 2);
        }

        // Builds checkList only for a non-empty list, so it stays empty when there are no paths.
        if (photoUrlList != null && photoUrlList.size() > 0) {
            mPhotoUrlListSize = photoUrlList.size();
            int photoUrlSize = photoUrlList.size();
            for (int i = 0; i < photoUrlSize; i++) {
                checkList.add(true);
            }
        }

        // The loading drawable stands in for both empty URIs and failed loads; decoded images are
        // kept in memory and on disc.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.loading)
                .showImageOnFail(R.drawable.loading)
                .cacheInMemory(true).cacheOnDisc(true).build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.view_select_picture, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mSelectPictureBtn.setOnClickListener(this);

        mJazzyViewPager.setPageMargin((int) getResources().getDimension(R.dimen.gallery_pager_margin));
        // Keeps two pages on each side of the current one alive instead of recreating them on
        // every swipe.
        mJazzyViewPager.setOffscreenPageLimit(2);

        mImagePagerAdapter = new ImagePagerAdapter();
        mJazzyViewPager.setAdapter(mImagePagerAdapter);
        mJazzyViewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.CubeOut);

        // The listener is attached before setCurrentItem so that the jump to firstPhotoIndex
        // reaches onPageSelected and updates currentPage and the action bar.
        mJazzyViewPager.setOnPageChangeListener(new MyOnPageChangeListener());

        if (firstPhotoIndex != -1) {
            mJazzyViewPager.setCurrentItem(firstPhotoIndex);
        }
    }

    /**
     * 初始化
     * 
     */
    private void initView() {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // For a 1080x1920 screen, longest becomes 1920 / 2 = 960.
        longest = (screenHeight > screenWidth ? screenHeight : screenWidth) / 2;
    }

    /**
     * Shows a toast when the list is empty or longer than 100; otherwise starts
     * UploadPictureActivity_ with the checked paths and the album options from the arguments.
     */
    public void finishSelect() {
        /**
         * 跳转 发布界面
         */
        if (photoUrlList.size() == 0) {
            ToastFactory.showToast(getActivity(), getString(R.string.please_select_pic));
        } else if (photoUrlList.size() > 0) {

            // The 100 limit applies to the full path count, not to how many are checked.
            if (photoUrlList.size() <= 100) {
                Intent intent = new Intent(getActivity(), UploadPictureActivity_.class);

                ArrayList<String> selectPhotoUrlList = new ArrayList<String>();
                // Walks checkList in step with photoUrlList: for paths [a, b, c] and flags [true,
                // false, true] the result is [a, c].
                for (int i = 0; i < checkList.size(); i++) {
                    if (checkList.get(i)) {
                        selectPhotoUrlList.add(photoUrlList.get(i));
                    }
                }
                Bundle bundle = new Bundle();

                bundle.putStringArrayList("upload_photos_url_list", selectPhotoUrlList);

                bundle.putInt("key_album_photo_id", albumPhotoId);

                bundle.putInt("key_muiti_upload", mMuitiUploadActivity);

                bundle.putInt("key_recipe_or_phtoto_album", mUploadRecipeOrPhotoAlbum);

                intent.putExtras(bundle);
                // CLEAR_TOP with SINGLE_TOP reuses a running UploadPictureActivity_ and closes the
                // activities above it, rather than stacking a new copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);

            } else {
                ToastFactory.showToast(getActivity(), getString(R.string.photo_too_much));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_select_picture_select_lienla:

                // The new state is the inverse of the stored one for the visible page.
                boolean isCheck = checkList.get(currentPage) ? false : true;

                if (isCheck) {
                    // 选择
                    mPhotoUrlListSize++;
                    mSelectPictureImageView.setImageResource(R.drawable.item_selected);
                } else {
                    // 不选
                    mPhotoUrlListSize--;
                    mSelectPictureImageView.setImageResource(R.drawable.item_not_selected);
                }

                checkList.set(currentPage, isCheck);

                /** 刷新清单 */

                ViewSelectPictureActivity viewAlbumPhotoActivity = (ViewSelectPictureActivity) getActivity();
                // Reports the updated count and the limit so the activity can refresh its forward
                // action.
                viewAlbumPhotoActivity.createFowardAction(mPhotoUrlListSize, mAvailableTotalPhotoSize);
                break;
        }

    }

    /**
     * 
     * ImageFragmentPagerAdapter
     * 
     */
    @SuppressWarnings("deprecation")
    private class ImageFragmentPagerAdapter extends FragmentStatePagerAdapter {
        public ArrayList<String> fileList;

        /**
         * Creates one ViewItemFragment per path; getCount treats a null list as empty.
         */
        public ImageFragmentPagerAdapter(FragmentManager fm, ArrayList<String> fileList) {
            super(fm);
            this.fileList = fileList;
        }

        @Override
        public int getCount() {
            return fileList == null ? 0 : fileList.size();

        }

        @Override
        public Fragment getItem(int position) {
            String url = fileList.get(position);

            return ViewItemFragment.newInstance(url);

        }

    }

    /**
     * ImagePagerAdapter
     * 
     */
    public class ImagePagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;

        /**
         * Needs getActivity(), so it can only be built while the fragment is attached, as in
         * onActivityCreated.
         */
        public ImagePagerAdapter() {
            inflater = getActivity().getLayoutInflater();
        }

        /**
         * Inflates a page with a PhotoView and a spinner, then loads photoUrlList[position] as a
         * local file URI; the spinner shows while loading and hides on success or failure.
         */
        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            LogHelper.i(TAG, "position: " + position + " photoUrlSize: " + photoUrlList.size());
            View imageLayout = inflater.inflate(R.layout.gallery_fragment, view, false);
            PhotoView imageView = ((PhotoView) imageLayout.findViewById(R.id.touch_view));
            final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.progressbar);
            imageLoader.displayImage("file://" + photoUrlList.get(position), imageView, options,
                    new SimpleImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            spinner.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            // Turns the failure type into a log message only; an unlisted type
                            // leaves it null, and nothing is shown to the user.
                            String message = null;
                            switch (failReason.getType()) {
                                case IO_ERROR:
                                    message = "Input/Output error";
                                    break;
                                case DECODING_ERROR:
                                    message = "Image can't be decoded";
                                    break;
                                case NETWORK_DENIED:
                                    message = "Downloads are denied";
                                    break;
                                case OUT_OF_MEMORY:
                                    message = "Out Of Memory error";
                                    break;
                                case UNKNOWN:
                                    message = "Unknown error";
                                    break;
                                default:
                                    break;
                            }
                            LogHelper.i(TAG, "message: "+ message);
                            spinner.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            spinner.setVisibility(View.GONE);
                        }
                    });

            ((ViewPager) view).addView(imageLayout, 0);
            // The page view itself serves as the pager's key object, which is why isViewFromObject
            // compares by equality and destroyItem removes it directly.
            return imageLayout;
        }

        @Override
        public int getCount() {
            return photoUrlList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

    }

    /**
     * 
     * MyOnPageChangeListener
     * 
     */
    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
            // The values match ViewPager's scroll states: 0 idle, 1 dragging, 2 settling; every
            // branch is currently empty.
            switch (arg0) {
                case 1:// 手势滑动中

                    break;
                case 2:// 界面切换中

                    break;
                case 0:// 滑动结束，即切换完毕或者加载完毕

                    break;
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            LogHelper.i(TAG, "onPageSelected position:" + position);
            // Stores the new index before the toggle button and checkList lookup below use it.
            currentPage = position;
            ViewSelectPictureActivity viewAlbumPhotoActivity = (ViewSelectPictureActivity) getActivity();
            // Passes a 1-based position, so the first page reads as 1 of the total.
            viewAlbumPhotoActivity.refreshActionBar(currentPage + 1, photoUrlList.size());

            // Sets the toggle icon to the selection state of the newly shown page.
            boolean isCheck = checkList.get(currentPage);
            if (isCheck) {
                mSelectPictureImageView.setImageResource(R.drawable.item_selected);
            } else {
                mSelectPictureImageView.setImageResource(R.drawable.item_not_selected);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LogHelper.i(TAG, "onDestroy");
        // Drops the adapter reference after the base class has torn the fragment down.
        if (mImagePagerAdapter != null) {
            mImagePagerAdapter = null;
        }

        if (photoUrlList != null) {
            // The list is this fragment's own copy, so the arguments keep their photos.
            photoUrlList.clear();
        }

    }
}
