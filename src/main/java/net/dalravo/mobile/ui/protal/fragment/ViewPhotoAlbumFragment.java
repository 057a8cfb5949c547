/*
 * Shows a swipeable gallery of photos whose full-size URLs, thumbnail URLs, ids and fuids arrive
 * as parallel lists in the fragment arguments. onCreate reads those lists and the starting index,
 * and onActivityCreated binds the pager to an adapter. The adapter draws each page from the same
 * position in the lists: it loads the thumbnail first and the full image second, then switches
 * which view is visible when the full image finishes. Page changes record currentPage, which
 * photoDetailView uses to choose the entry passed to the comment screen. A long press saves the
 * displayed bitmap as a PNG.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.content.Content;
import net.dalravo.mobile.mode.JazzyViewPager;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.bean.AlbumPhotoData;
import net.dalravo.mobile.ui.protal.PhotoCommentActivity;
import net.dalravo.mobile.ui.protal.ViewPhotoAlbumActivity;
import net.dalravo.mobile.utils.LogHelper;

import uk.co.senab.photoview.PhotoView;

@EFragment
public class ViewPhotoAlbumFragment extends BaseFragment {

    private static final String TAG = "ViewPhotoAlbumFragment ";
    /**
     * Created in onActivityCreated and dropped in onDestroy.
     */
    private ImagePagerAdapter mImagePagerAdapter = null;
    private DisplayImageOptions options = null;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Stays -1 only when there are no arguments at all, because getInt returns 0 for a missing
     * key. At -1, onActivityCreated leaves the pager on its default page.
     */
    private int firstPhotoIndex = -1;//第一张所需要显示的图片
    /**
     * The four lists are parallel, so index i describes the same photo in each. The page count
     * comes from photoUrlList, so the other lists must be at least as long.
     */
    private ArrayList<String> photoUrlList = new ArrayList<String>();
    private ArrayList<String> photoThumUrlList = new ArrayList<String>();
    private ArrayList<Integer> photoIdList = new ArrayList<Integer>();
    private ArrayList<String> photoFuidList = new ArrayList<String>();
    @ViewById(R.id.view_picture_viewpager)
    protected JazzyViewPager mJazzyViewPager;
    /**
     * These are static, so initView overwrites them each time any instance is created, and every
     * instance shares them.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Holds 400 until initView runs, then half the longer screen side.
     */
    public static int longest = 400;
    /**
     * Zero-based, and written only by onPageSelected.
     */
    private int currentPage = 0;

    public ViewPhotoAlbumFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the arguments are read. It needs getActivity(), which is available because
        // onCreate runs after attach.
        initView();

        // A missing key returns null and replaces the empty default list, so the arguments must
        // carry all four lists.
        Bundle bundle = getArguments();
        if (bundle != null) {
            firstPhotoIndex = bundle.getInt("first_photo_index");
            photoUrlList = bundle.getStringArrayList("photo_url_list");
            photoThumUrlList = bundle.getStringArrayList("photo_thumb_url_list");
            photoIdList = bundle.getIntegerArrayList("photo_id_list");
            photoFuidList = bundle.getStringArrayList("photo_fuid_list");
        }
        // A null or empty URI and a failed load both show the failure drawable. The memory and
        // disk caches let a revisited page reuse the decoded image.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.image_load_faileure)
                .showImageOnFail(R.drawable.image_load_faileure)
                .cacheInMemory(true)
                .cacheOnDisc(true).build();
    }

    /**
     * 初始化
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_picture, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The pager is injected through @ViewById, so it is first used here rather than in
        // onCreate.
        mJazzyViewPager.setPageMargin((int) getActivity().getResources().getDimension(R.dimen.gallery_pager_margin));
        // Keeps two pages alive on each side of the current one, so up to five pages and their
        // image loads exist at once.
        mJazzyViewPager.setOffscreenPageLimit(2);
        mImagePagerAdapter = new ImagePagerAdapter();
        mJazzyViewPager.setAdapter(mImagePagerAdapter);
        mJazzyViewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.CubeOut);
        mJazzyViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        // 判断是否传值
        if (firstPhotoIndex != -1) {
            mJazzyViewPager.setCurrentItem(firstPhotoIndex);
        }
    }

    /**
     * 初始化屏幕尺寸
     */
    private void initView() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Example: a 1080x1920 screen gives max(1920, 1080) / 2 = 960.
        longest = ((screenHeight > screenWidth) ? screenHeight : screenWidth) / 2;
    }

    //进入相册详细页
    public void photoDetailView() {
        // Reads the current position from all four lists; for example, currentPage 2 takes element
        // 2 of each. The id goes into the album ID field. This works only before onDestroy nulls
        // the lists.
        AlbumPhotoData.AlbumPhoto albumPhoto = new AlbumPhotoData.AlbumPhoto();
        String photoUrl = photoUrlList.get(currentPage);
        String photoThumbUrl = photoThumUrlList.get(currentPage);
        int photoId = photoIdList.get(currentPage);
        String fuid = photoFuidList.get(currentPage);
        albumPhoto.setAlbumID(photoId);
        albumPhoto.setFullName(photoUrl);
        albumPhoto.setThumbnailWebUrl(photoThumbUrl);
        albumPhoto.setFuid(fuid);
        // The full URL list and the position go along with the photo, so the next screen can offer
        // the whole set.
        PhotoCommentActivity.startActivity(getActivity(), albumPhoto, photoUrlList, currentPage);
    }

    public class ImagePagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;

        ImagePagerAdapter() {
            // Uses the host activity's inflater, so the adapter can only be built while the
            // fragment is attached.
            inflater = getActivity().getLayoutInflater();
        }

        /**
         * Removes the layout that instantiateItem returned as the page key.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getCount() {
            return photoUrlList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View imageLayout = inflater.inflate(R.layout.view_fragment, container, false);

            // Each inflated page holds three views: the zoomable full image, the thumbnail and a
            // progress bar.
            final PhotoView touchView = (PhotoView) imageLayout.findViewById(R.id.view_touch_view);
            final ImageView thumbImage = (ImageView) imageLayout.findViewById(R.id.view_small_image);
            final ProgressBar progressBar = (ProgressBar) imageLayout.findViewById(R.id.view_progressbar);

            touchView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The thumbnail URL only supplies the file name; the saved pixels come from
                    // whatever drawable touchView holds at that moment.
                    downloadImage(photoThumUrlList.get(position), touchView);
                    // Returning false leaves the long click unconsumed.
                    return false;
                }
            });

            // 加载缩略图
            imageLoader.displayImage(photoThumUrlList.get(position), thumbImage, options, new SimpleImageLoadingListener() {
                // Each override only calls super, so the thumbnail load does nothing beyond
                // displaying into thumbImage.
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    super.onLoadingCancelled(imageUri, view);
                }
            });

            // 加载原图
            imageLoader.displayImage(photoUrlList.get(position), touchView, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    // The spinner stays visible until the full image either fails or completes.
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // No case breaks, so every failure type falls through to default. The full
                    // view is hidden and the thumbnail slot shows the failure drawable instead.
                    switch (failReason.getType()) {
                        case IO_ERROR: {
                        }
                        case DECODING_ERROR: {
                        }
                        case NETWORK_DENIED: {
                        }
                        case OUT_OF_MEMORY: {
                        }
                        case UNKNOWN: {
                        }
                        default: {
                            progressBar.setVisibility(View.GONE);
                            touchView.setVisibility(View.GONE);
                            thumbImage.setImageResource(R.drawable.image_load_faileure);
                        }
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // On success the thumbnail is hidden and the zoomable full image replaces it.
                    progressBar.setVisibility(View.GONE);
                    thumbImage.setVisibility(View.GONE);
                    touchView.setVisibility(View.VISIBLE);
                }
            });

            ((ViewPager) container).addView(imageLayout, 0);
            // The layout itself serves as the page key that isViewFromObject and destroyItem
            // expect.
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

    }

    /**
     * 记录当前页并刷新标题栏页码
     */
    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int index) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int index) {
            // The pager index is zero-based, while the title is one-based: index 0 of 12 photos is
            // shown as 1 of 12.
            currentPage = index;
            // The cast requires the host to be a ViewPhotoAlbumActivity; any other host throws
            // here.
            ViewPhotoAlbumActivity viewPhotoAlbumActivity = (ViewPhotoAlbumActivity) getActivity();
            viewPhotoAlbumActivity.refreshActionBar(currentPage + 1, photoUrlList.size());
        }
    }

    /**
     * 图片保存到手机
     */
    public void downloadImage(String uri, ImageView touchView) {
        // The file name is the part of the last path segment before its first dot. For example,
        // ".../a/pic.big.jpg" gives "pic", saved as "pic.png".
        String fileName = null;
        if (uri != null) {
            String[] fileArray = uri.split("/");
            if (fileArray.length > 0) {
                String[] nameArray = fileArray[fileArray.length - 1].split("\\.");
                if (nameArray.length > 0) {
                    fileName = nameArray[0];
                }
            }
        }

        if (fileName != null) {
            File pictureFile = new File(Content.getPicPath(), fileName + ".png");
            // An existing file is never overwritten. Two URLs whose last segments share the same
            // stem map to the same file, so the second save stops here.
            if (pictureFile.exists()) {
                Toast.makeText(getActivity(), "图片已经存在", Toast.LENGTH_SHORT).show();
                return;
            }
            Drawable d = touchView.getDrawable();
            final BitmapDrawable bitmapDrawable = (BitmapDrawable) d;
            try {
                // A null drawable (no image shown yet) skips writing and falls through to the
                // failure toast.
                if (d != null) {
                    Bitmap bitmap = bitmapDrawable.getBitmap();
                    FileOutputStream fileOutputStream = new FileOutputStream(pictureFile);
                    // PNG is lossless, so the quality argument of 100 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    Toast.makeText(getActivity(), "图片已保存到" + Content.getPicPath(), Toast.LENGTH_SHORT).show();
                    return;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached when no name could be derived, when the drawable is null, or after a caught I/O
        // exception.
        Toast.makeText(getActivity(), "图片保存失败！", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Logs the teardown, then drops the adapter reference.
        LogHelper.i(TAG, "onDestroy");
        if (mImagePagerAdapter != null) {
            mImagePagerAdapter = null;
        }
        // The lists are released here, not emptied: they are the arguments bundle's own, which a
        // recreated fragment reads again. Nothing may call the adapter or photoDetailView after this point.
        if (photoUrlList != null) {
            photoUrlList = null;
        }
        if (photoThumUrlList != null) {
            photoThumUrlList = null;
        }
        if (photoIdList != null) {
            photoIdList = null;
        }
        if (photoFuidList != null) {
            photoFuidList = null;
        }
    }
}
