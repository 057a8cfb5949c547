/*
 * Lets the user pick up to a capped number of local photos from a grid, shown either for all
 * folders together or for one folder chosen from a popup, and then hands the chosen file paths on.
 * GetPicListInfo loads the folders off the main thread, and its onPostExecute builds
 * mAllAlbumItemInfoList (index 0 is the combined list, index i+1 is folder i) with a matching
 * checkList of flags, then sets up the grid. A grid click flips a flag, adds or removes the path
 * in picPahtList together with its folder index and position, and mirrors the flag into the other
 * list that holds the same photo. The preview screen is opened for a result, and the selection it
 * returns rebuilds every flag; finishSelect either starts the upload screen or returns the paths
 * to the caller.
 */
package net.dalravo.mobile.ui.protal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.album.AlbumHelper;
import net.dalravo.mobile.album.AlbumInfoList;
import net.dalravo.mobile.album.AlbumItemInfo;
import net.dalravo.mobile.album.AlbumSelectItem;
import net.dalravo.mobile.album.AlbumThumbLoad;
import net.dalravo.mobile.db.comparator.AlbumItemInfoComprator;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.utils.PopupWindowUtil;
import net.dalravo.mobile.utils.Utils;

@EFragment
public class PhotoAlbumFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        View.OnClickListener{
    private final static String TAG="PhotoAlbumFragment ";
    private ProgressDialog mPicInfoDialog = null;
    private AlbumHelper mAlbumHelper;
    /**
     * Folders from AlbumHelper, each with its photo list; replaced by the background load and may
     * be null if the helper returns null.
     */
    private ArrayList<AlbumInfoList> mAlbumInfoList = new ArrayList<AlbumInfoList>();
    /**
     * Every folder's photos in one list; the same object is stored at index 0 of
     * mAllAlbumItemInfoList, so filling one fills the other.
     */
    private ArrayList<AlbumItemInfo> mAlbumItemInfoList = new ArrayList<AlbumItemInfo>();
    /**
     * Grid sources: index 0 is the combined list and index i+1 is folder i, so an index here
     * matches a popup row and a checkList index.
     */
    private ArrayList<ArrayList<AlbumItemInfo>> mAllAlbumItemInfoList = new ArrayList<ArrayList<AlbumItemInfo>>();
    /**
     * Selection flags with the same shape as mAllAlbumItemInfoList: checkList.get(f).get(p) is
     * true when photo p of list f is picked.
     */
    private ArrayList<ArrayList<Boolean>> checkList = new ArrayList<ArrayList<Boolean>>();
    /**
     * For each pick, the list index it was made in, stored as a decimal string; grows and shrinks
     * in step with picPahtList and mAlbumPhotoPositionList.
     */
    private ArrayList<String> mAlbumPhotoFolderPositionList = new ArrayList<String>();
    /**
     * For each pick, its position within that list, stored as a decimal string, at the same slot
     * as its folder entry.
     */
    private ArrayList<String> mAlbumPhotoPositionList = new ArrayList<String>();
    /**
     * Picked file paths in pick order, never longer than mAvailableTotalPhotoSize through grid
     * clicks; this list is what the preview and upload screens receive.
     */
    private ArrayList<String> picPahtList = new ArrayList<String>();
    private AlbumThumbLoad mImageLoader;
    /**
     * Passed through unchanged to the preview and upload screens, like mMuitiUploadActivity and
     * mUploadRecipeOrPhotoAlbum below.
     */
    private int albumPhotoId;
    private int mMuitiUploadActivity = 0;
    private int mUploadRecipeOrPhotoAlbum = 2;
    private boolean mIsPictureView = true;
    /**
     * 0 makes finishSelect start the upload screen; any other value returns the paths to the
     * calling activity instead.
     */
    private int mUploadOrNot = 0;
    private PicGridViewAdapter mPicGridViewAdapter;
    private GetPicListInfo mGetPicListInfo;

    @ViewById(R.id.photo_album_all_text)
    public TextView photoAlbumName;
    
    @ViewById(R.id.photo_album_gridview)
    public GridView mPhotoAlbumGridview;
    
    @ViewById(R.id.photo_album_view_text)
    public TextView viewText;
    
    @ViewById(R.id.photo_album_all_linela)
    public LinearLayout mPhotoAlbumAllLinela;
    
    @ViewById(R.id.photo_album_view_linela)
    public LinearLayout mPhotoAlbumViewLinela;
    
    @ViewById(R.id.photo_album_bottom_linela)
    public RelativeLayout mPhotoAlbumBottom;
    
    @ViewById(R.id.photo_album_no_pic_linela)
    public LinearLayout mPhotoAlbumNoPicLinela;
    
    /**
     * Holds pixels, not dip: the display width less a small margin, split into three grid columns
     * by the grid adapter.
     */
    private int screenWidthDip;
    /**
     * Cap on picks, replaced by the key_upload_size argument (default 9).
     */
    private int mAvailableTotalPhotoSize = 9;
    /**
     * Popup rows: row 0 is the all-photos entry, then one row per folder.
     */
    private ArrayList<AlbumSelectItem> mSelectAlbumItemList = new ArrayList<AlbumSelectItem>();
    /**
     * Which list of mAllAlbumItemInfoList the grid shows; 0 is the combined list. checkList is
     * read with this index.
     */
    private int currentAlbumPhotoFolderIndex = 0;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Worked example: a 1080 px wide display with a 6 px margin gives 1074, so each grid cell
        // is 1074/3 = 358 px square.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int space = Utils.Dp2Px(getActivity(), 2);
        screenWidthDip = dm.widthPixels-space;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.photo_album_detail, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments() must not be null here. Keys without a default read 0; the others fall
        // back to 9, 2, true and 0.
        mMuitiUploadActivity = getArguments().getInt("key_muiti_upload");
        albumPhotoId = getArguments().getInt("key_album_photo_id");
        mAvailableTotalPhotoSize = getArguments().getInt("key_upload_size",9);
        mUploadRecipeOrPhotoAlbum = getArguments().getInt("key_recipe_or_phtoto_album",2);
        mIsPictureView = getArguments().getBoolean("key_picture_view",true);
        // The preview bar is hidden when the caller asks for no picture view, though selection
        // still works.
        if (mIsPictureView) {
            mPhotoAlbumViewLinela.setVisibility(View.VISIBLE);
        }else{
            mPhotoAlbumViewLinela.setVisibility(View.GONE);
        }
        mUploadOrNot = getArguments().getInt("key_teacher_look",0);
        // The helper and loader are set up before the task starts, because doInBackground and the
        // scroll listener use them.
        mAlbumHelper = new AlbumHelper(getActivity());
        mImageLoader = AlbumThumbLoad.getInstance(getActivity());
        mPhotoAlbumGridview.setOnItemClickListener(this);
        mGetPicListInfo = new GetPicListInfo();
        // The task is started last, so that when onPostExecute runs on the main thread, the views
        // and listeners are already in place.
        mGetPicListInfo.execute();
    }

    /**
     * Appends one all-photos row with count 0, then one row per folder with its photo count, so
     * row p matches list index p in mAllAlbumItemInfoList. With no folders it adds nothing and the
     * popup shows its empty layout.
     */
    private void initSelectAlbumItem(){
        if (mAlbumInfoList != null && mAlbumInfoList.size() > 0) {
            String firstAlbumName = "所有相册";
            int firstPicNumber = 0;
            AlbumSelectItem firstSelectAlbumItem = new AlbumSelectItem(firstAlbumName, firstPicNumber);
            mSelectAlbumItemList.add(firstSelectAlbumItem);
            for (int i = 0; i < mAlbumInfoList.size(); i++) {
                String albumName=mAlbumInfoList.get(i).getName();
                int picNumber=mAlbumInfoList.get(i).getInfoList().size();
                AlbumSelectItem selectAlbumItem=new AlbumSelectItem(albumName, picNumber);
                mSelectAlbumItemList.add(selectAlbumItem);
            }
        }
    }   
    
    
    public void finishSelect(){
        // Three outcomes: nothing picked shows a hint, more than 100 shows a too-many hint, and
        // otherwise the paths are sent on.
        if (picPahtList.size() == 0) {
            ToastFactory.showToast(getActivity(), getString(R.string.please_select_pic));
        }else if (picPahtList.size() > 0) {
            if (picPahtList.size() > 100) {
                ToastFactory.showToast(getActivity(), getString(R.string.photo_too_much));
            } else {
                // Upload mode starts the upload screen with the paths and the pass-through values;
                // CLEAR_TOP with SINGLE_TOP reuses an upload screen already on the stack instead
                // of stacking a second one.
                if (mUploadOrNot == 0) {
                    Intent intent = new Intent(getActivity(),
                            UploadPictureActivity_.class);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("upload_photos_url_list", picPahtList);
                    bundle.putInt("key_album_photo_id", albumPhotoId);
                    bundle.putInt("key_muiti_upload", mMuitiUploadActivity);
                    bundle.putInt("key_recipe_or_phtoto_album", mUploadRecipeOrPhotoAlbum);
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }else{
                    // Return mode hands the paths back through setResult and closes the host
                    // activity.
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("upload_photos_url_list", picPahtList);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
            long arg3) {
        // The holder was stored as the tag of every grid cell in getView, so it is present for any
        // clicked cell.
        PicHolder holder = (PicHolder) arg1.getTag();
        // check is the flag's new value: false means this click removes the pick, true means it
        // adds one.
        boolean check = !(checkList.get(currentAlbumPhotoFolderIndex).get(position));
        String path = mAllAlbumItemInfoList.get(currentAlbumPhotoFolderIndex).get(position).getPath();
        if (check == false) {
            holder.check.setImageResource(R.drawable.photo_not_select);
            // The path's slot in picPahtList; the three selection lists grow together, so this
            // slot is the fallback for the position-list search below.
            int index = picPahtList.indexOf(path);
            picPahtList.remove(index);
            checkList.get(currentAlbumPhotoFolderIndex).set(position, check);
            if (picPahtList.size() == 0) {
                mPhotoAlbumViewLinela.setClickable(false);
                viewText.setText("预览");
            }else{
                viewText.setText("预览("+picPahtList.size()+")");
            }
            
            int mAlbumPhotoFolderPositionListSize = mAlbumPhotoFolderPositionList.size();
            int unSelectPicturePosition=index;
            // Looks for the entry recorded with this folder and position. A photo picked in the
            // other view was recorded under a different folder index and is not found, so the
            // path's own slot is used instead.
            for (int i = 0; i < mAlbumPhotoFolderPositionListSize; i++) {
                if (Integer.parseInt(mAlbumPhotoFolderPositionList.get(i)) == currentAlbumPhotoFolderIndex) {
                    if (Integer.parseInt(mAlbumPhotoPositionList.get(i)) == position) {
                        unSelectPicturePosition = i;
                        break;
                    }
                }
            }
            mAlbumPhotoFolderPositionList.remove(unSelectPicturePosition);
            mAlbumPhotoPositionList.remove(unSelectPicturePosition);
            // The host must be PhotoAlbumFragmentActivity; it receives the new count and the cap
            // after every change.
            PhotoAlbumFragmentActivity photoAlbumFragmentActivity = (PhotoAlbumFragmentActivity) getActivity();
            photoAlbumFragmentActivity.createFowardAction(picPahtList.size(),
                    mAvailableTotalPhotoSize);
        } else if (picPahtList.size() < mAvailableTotalPhotoSize) {
            holder.check.setImageResource(R.drawable.photo_select);
            picPahtList.add(path);
            checkList.get(currentAlbumPhotoFolderIndex).set(position, check);
            if (picPahtList.size() > 0) {
                mPhotoAlbumViewLinela.setClickable(true);
            }
            // Stored as decimal strings so the lists can go into a Bundle as string lists;
            // onActivityResult parses them back with Integer.parseInt.
            mAlbumPhotoFolderPositionList.add(new StringBuilder(String.valueOf(currentAlbumPhotoFolderIndex)).toString());
            mAlbumPhotoPositionList.add(new StringBuilder(String.valueOf(position)).toString());
            viewText.setText("预览("+picPahtList.size()+")");
            PhotoAlbumFragmentActivity photoAlbumFragmentActivity = (PhotoAlbumFragmentActivity) getActivity();
            photoAlbumFragmentActivity.createFowardAction(picPahtList.size(),
                    mAvailableTotalPhotoSize);
        } else {
            // At the cap, nothing changes and only the limit is shown, so the mirroring below is
            // skipped.
            ToastFactory.showToast(getActivity(), "只支持添加" + mAvailableTotalPhotoSize + "张图片");
            return;
        }
        
        // Mirror the check state between the "all photos" list and the matching folder list
        setMirrorCheck(currentAlbumPhotoFolderIndex, position, check);
    }

    /**
     * Sets the flag of the same photo in the combined list, or in the folder list that holds it.
     * The photo is looked up by item, so lists sorted in place still match.
     */
    private void setMirrorCheck(int folderIndex, int position, boolean check) {
        // The item object is looked up with indexOf because the combined list and the folder lists
        // hold the same objects, placed at different positions.
        AlbumItemInfo item = mAllAlbumItemInfoList.get(folderIndex).get(position);
        // A pick made in a folder view is copied into the combined flags at the item's index
        // there.
        if (folderIndex > 0) {
            checkList.get(0).set(mAllAlbumItemInfoList.get(0).indexOf(item), check);
            return;
        }
        // A pick made in the combined view is copied into the first folder list that contains the
        // item, and the search stops there.
        for (int i = 1; i < checkList.size(); i++) {
            int itemIndex = mAllAlbumItemInfoList.get(i).indexOf(item);
            if (itemIndex >= 0) {
                checkList.get(i).set(itemIndex, check);
                return;
            }
        }
    }

    /**
     * Shows a blocking progress dialog, loads the local folders on a worker thread, then builds
     * the lists, flags and grid on the main thread before closing the dialog.
     */
    private class GetPicListInfo extends AsyncTask<Void, Void, Void> {

        private String photoPath = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A dialog still open from an earlier run is reused rather than created again.
            if (mPicInfoDialog == null) {
                mPicInfoDialog = new ProgressDialog(getActivity());
                mPicInfoDialog.setMessage(getResources().getString(R.string.please_hold_on));
                mPicInfoDialog.setIndeterminate(false);
                mPicInfoDialog.setCancelable(false);
            }
            mPicInfoDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs on the worker thread and only assigns the folder list; everything that touches
            // views waits for onPostExecute.
            mAlbumInfoList = mAlbumHelper.prepareLocalImage();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Popup rows are built first from the raw folders; their counts do not depend on the
            // sorting below.
            initSelectAlbumItem();
            if (mAlbumInfoList != null) {
                // The combined list is inserted while still empty; addAll in the loop fills the
                // same object, so index 0 ends up holding every photo.
                mAllAlbumItemInfoList.add(0, mAlbumItemInfoList);
                ArrayList<Boolean> firstCheckList = new ArrayList<Boolean>();
                // The combined flag list is added now to keep index 0, and filled only after the
                // loop, once the combined size is known.
                checkList.add(firstCheckList);
                for (int i = 0; i < mAlbumInfoList.size(); i++) {
                    // Each folder is put in the order its grid sorts it to, so flags set before it
                    // is first shown stay on their photos.
                    Collections.sort(mAlbumInfoList.get(i).getInfoList(), new AlbumItemInfoComprator());
                    // Folders are appended in folder order; PicGridViewAdapter sorts this combined
                    // list in place when the grid is first bound.
                    mAlbumItemInfoList.addAll(mAlbumInfoList.get(i)
                            .getInfoList());
                    mAllAlbumItemInfoList.add(i + 1,
                            mAlbumInfoList.get(i).getInfoList());
                    // One false flag per photo in folder i, stored at checkList index i+1,
                    // matching the folder list's index.
                    ArrayList<Boolean> checkItemList = new ArrayList<Boolean>();
                    for (int j = 0; j < mAlbumInfoList.get(i).getInfoList()
                            .size(); j++) {
                        checkItemList.add(false);
                    }
                    checkList.add(checkItemList);
                }

                // One false flag per combined photo, e.g. folders of 3 and 5 photos give 8 flags.
                for (int itemIndex = 0; itemIndex < mAlbumItemInfoList.size(); itemIndex++) {
                    firstCheckList.add(false);
                }
            }
            // With no photos, the grid and bottom bar are replaced by the empty layout.
            if (mAlbumItemInfoList.size() == 0) {
                mPhotoAlbumGridview.setVisibility(View.GONE);
                mPhotoAlbumBottom.setVisibility(View.GONE);
                mPhotoAlbumNoPicLinela.setVisibility(View.VISIBLE);
            } else {
                mPhotoAlbumNoPicLinela.setVisibility(View.GONE);
                mPhotoAlbumGridview.setVisibility(View.VISIBLE);
                mPhotoAlbumBottom.setVisibility(View.VISIBLE);
            }
            // Building this adapter sorts the combined list in place; all of its flags are still
            // false, so the new order does not change any state.
            mPicGridViewAdapter = new PicGridViewAdapter(
                    getActivity(), R.layout.photo_album_detail_item,
                    mAlbumItemInfoList, mImageLoader);
            mPhotoAlbumGridview.setAdapter(mPicGridViewAdapter);
            mPhotoAlbumGridview.setOnScrollListener(onScrollListener);
            // Both bottom-bar click listeners are only set here, after loading, so the popup and
            // preview cannot open before the lists exist.
            mPhotoAlbumAllLinela.setOnClickListener(PhotoAlbumFragment.this);
            mPhotoAlbumViewLinela.setOnClickListener(PhotoAlbumFragment.this);
            // The dialog field is cleared so that a later run, or onDestroy, does not dismiss it
            // twice.
            if (mPicInfoDialog != null) {
                mPicInfoDialog.dismiss();
                mPicInfoDialog = null;
            }
        }
    }

    /**
     * Grid adapter over one list of mAllAlbumItemInfoList; its check icons are read from checkList
     * at currentAlbumPhotoFolderIndex, so this list must be the one that index names.
     */
    public class PicGridViewAdapter extends BaseAdapter {
        private int mChildResourceId;
        private Context mContext;
        private LayoutInflater mInflater;
        private ArrayList<AlbumItemInfo> mAlbumItemInfoList;
        private AlbumThumbLoad mImageLoader;

        public PicGridViewAdapter(Context context, int childResourceId,
                ArrayList<AlbumItemInfo> mAlbumItemInfoList,
                AlbumThumbLoad imageLoader) {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
            mChildResourceId = childResourceId;
            mImageLoader = imageLoader;
            this.mAlbumItemInfoList = mAlbumItemInfoList;
            // Sorts the caller's list in place, so the shared list itself is reordered. Any
            // exception from the sort is caught, and the list keeps whatever order it has.
            try {
                Collections.sort(this.mAlbumItemInfoList,
                        new AlbumItemInfoComprator());
            } catch (Exception e) {
            }
        }

        @Override
        public int getCount() {
            return mAlbumItemInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return mAlbumItemInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids; the grid uses the position with checkList.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PicHolder albumFileHolder;
            if (convertView == null) {
                convertView = mInflater.inflate(mChildResourceId, parent,
                        false);
                albumFileHolder = new PicHolder();
                convertView.setTag(albumFileHolder);
            } else {
                albumFileHolder = (PicHolder) convertView.getTag();
            }

            // Holder views are looked up on every bind, not only when the cell is created.
            albumFileHolder.picture = (ImageView) convertView
                    .findViewById(R.id.photo_album_gridview_imageview);
            // Each cell is a square one third of screenWidthDip wide, e.g. 358 by 358 px for a
            // value of 1074.
            RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(screenWidthDip/3, screenWidthDip/3);
            albumFileHolder.picture.setLayoutParams(mParams);
            String url=mAlbumItemInfoList.get(position).getPath();
            ImageLoader.getInstance().displayImage("file://"+url, albumFileHolder.picture, ImageViewOptions.getSamplePicOptions());
            albumFileHolder.check = (ImageView) convertView.findViewById(R.id.photo_album_gridview_check);
            albumFileHolder.check.setVisibility(View.VISIBLE);
            // The icon is reset on every bind because recycled cells still show the previous row's
            // state.
            if (checkList.get(currentAlbumPhotoFolderIndex).get(position)) {
                albumFileHolder.check.setImageResource(R.drawable.photo_select);
            }else{
                albumFileHolder.check.setImageResource(R.drawable.photo_not_select);
            }
            return convertView;
        }
    }

    /**
     * Per-cell views kept in the cell's tag, so onItemClick can change the check icon without a
     * lookup.
     */
    public class PicHolder {
        public boolean isSelect;
        public ImageView picture;
        public ImageView check;
    }

    /**
     * Locks the AlbumThumbLoad while a list is dragged or flung and unlocks it once scrolling
     * stops; the grid and the folder popup list share this one listener.
     */
    AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    mImageLoader.lock();
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    mImageLoader.unlock();
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    mImageLoader.lock();
                    break;
            }
        }
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {

        }
    };
    
    /**
     * Folder picker popup: lists mSelectAlbumItemList, and choosing a row points the grid at the
     * matching list in mAllAlbumItemInfoList.
     */
    private class AlbumPhotoFolderPopWindowTool extends PopupWindowUtil
            implements AdapterView.OnItemClickListener {

        public ListView mPhotoAlbumListView;
        private UploadPicAdapter mUploadPicAdapter = null;
        private LinearLayout mPhotoAlbumFolderNoPicLinela;

        public AlbumPhotoFolderPopWindowTool(View anchor,Activity mActivity) {
            super(anchor,mActivity);
        }

        protected void onCreate() {
            LayoutInflater inflater = (LayoutInflater) anchor
                    .getContext().getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            View root = inflater.inflate(R.layout.photo_album_folder, null);
            mPhotoAlbumListView = (ListView) root
                    .findViewById(R.id.photo_album_folder_listview);
            mPhotoAlbumFolderNoPicLinela = (LinearLayout) root
                    .findViewById(R.id.photo_album_folder_no_pic_linela);
            // With no rows, the list is hidden and the popup shows its empty layout instead.
            if (mSelectAlbumItemList == null || mSelectAlbumItemList.size() == 0) {
                mPhotoAlbumListView.setVisibility(View.GONE);
                mPhotoAlbumFolderNoPicLinela.setVisibility(View.VISIBLE);
            } else {
                mPhotoAlbumFolderNoPicLinela.setVisibility(View.GONE);
                mPhotoAlbumListView.setVisibility(View.VISIBLE);
                mUploadPicAdapter = new UploadPicAdapter(
                        PhotoAlbumFragment.this.getActivity(), R.layout.photo_album_folder_item,
                        mSelectAlbumItemList, mImageLoader);
                mPhotoAlbumListView.setAdapter(mUploadPicAdapter);
                mPhotoAlbumListView
                        .setOnItemClickListener(AlbumPhotoFolderPopWindowTool.this);
                mPhotoAlbumListView.setOnScrollListener(onScrollListener);
            }
            setContentView(root);
        }

        /**
         * Row choices are handled by the click listener set on each row's layout in getView, so
         * this method does nothing.
         */
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                long arg3) {
        }

        
        /**
         * Popup row adapter: row 0 is the all-photos entry and row p > 0 is folder p-1 of
         * mAlbumInfoList.
         */
        public class UploadPicAdapter extends BaseAdapter {
            private int mChildResourceId;
            private Context mContext;
            private LayoutInflater mInflater;
            private AlbumThumbLoad mImageLoader = null;
            private ArrayList<AlbumSelectItem> selectAlbumItemList;

            public UploadPicAdapter(Context context, int childResourceId,
                    ArrayList<AlbumSelectItem> selectAlbumItem,AlbumThumbLoad bitmapLoader) {
                mContext = context;
                mInflater = LayoutInflater.from(mContext);
                mChildResourceId = childResourceId;
                selectAlbumItemList = selectAlbumItem;
                mImageLoader = bitmapLoader;
            }

            @Override
            public int getCount() {
                return selectAlbumItemList.size();
            }

            @Override
            public Object getItem(int position) {
                return selectAlbumItemList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                AlbumFileHolder albumFileHolder;
                if (convertView == null) {
                    convertView = mInflater.inflate(mChildResourceId, parent,
                            false);
                    albumFileHolder = new AlbumFileHolder();
                    convertView.setTag(albumFileHolder);
                } else {
                    albumFileHolder = (AlbumFileHolder) convertView.getTag();
                }

                String albumName = selectAlbumItemList.get(position)
                        .getAlbumFileName();
                int picNumber = selectAlbumItemList.get(position)
                        .getAlbumFilePicNumber();

                albumFileHolder.albumFilePic = (ImageView) convertView
                        .findViewById(R.id.photo_album_item_pic);
                // The placeholder is set first, so a recycled row does not show the previous
                // folder's cover while the new one loads.
                albumFileHolder.albumFilePic.setImageResource(R.drawable.place_holder);

                int id = 0;
                String path = null;
                
                // Cover photo: the all-photos row uses the first photo of the first folder, and
                // folder rows use their own first photo. Both lists are read after the in-place
                // sort, so this is the first photo in sorted order.
                if (position == 0) {
                    // The item id must be a numeric string for parseInt.
                    id = Integer.parseInt(mAlbumInfoList.get(0).getInfoList()
                            .get(0).getId());
                    path = mAlbumInfoList.get(0).getInfoList()
                            .get(0).getPath();
                }else if(position > 0){
                    id = Integer.parseInt(mAlbumInfoList.get(position - 1).getInfoList()
                            .get(0).getId());
                    path = mAlbumInfoList.get(position - 1).getInfoList()
                            .get(0).getPath();
                }
                albumFileHolder.albumId = id;
                // Covers are drawn as 90 dp squares, converted to pixels through Utils.Dp2Px.
                int fileAvatar = Utils.Dp2Px(PhotoAlbumFragment.this.getActivity(), 90);
                LinearLayout.LayoutParams mParams = new  LinearLayout.LayoutParams(fileAvatar, fileAvatar);
                albumFileHolder.albumFilePic.setLayoutParams(mParams);
                if ((albumFileHolder.albumId == id)) {
                    ImageLoader.getInstance().displayImage("file://"+path,
                            albumFileHolder.albumFilePic,
                            ImageViewOptions.getSamplePicOptions());
                }
                
                albumFileHolder.albumFileName = (TextView) convertView
                        .findViewById(R.id.photo_album_item_name);
                albumFileHolder.albumFileName.setText(albumName);

                albumFileHolder.albumFilePicNumber = (TextView) convertView
                        .findViewById(R.id.photo_album_item_number);
                // The all-photos row hides its count (it was built as 0); folder rows show their
                // photo count followed by a string resource.
                if (position == 0) {
                    albumFileHolder.albumFilePicNumber
                            .setVisibility(View.GONE);
                }else if (position > 0) {
                    albumFileHolder.albumFilePicNumber
                            .setText(picNumber
                                    + PhotoAlbumFragment.this.getResources().getString(
                                            R.string.select_backuped_exposure));
                }
                albumFileHolder.albumFileCheck = (ImageView) convertView
                        .findViewById(R.id.photo_album_item_check);
                
                albumFileHolder.albumFileLinelinela = (LinearLayout) convertView.findViewById(R.id.photo_album_folder_linela);
                // A new listener is set on every bind, so a recycled row always responds for its
                // current position.
                albumFileHolder.albumFileLinelinela.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PhotoAlbumFragmentActivity photoAlbumFragmentActivity = (PhotoAlbumFragmentActivity) PhotoAlbumFragment.this.getActivity();
                        photoAlbumFragmentActivity.setTitle(mSelectAlbumItemList.get(position).getAlbumFileName());
                        photoAlbumName.setText(mSelectAlbumItemList.get(position).getAlbumFileName());
                        // Row p selects list p of mAllAlbumItemInfoList, which matches this row
                        // thanks to the row layout built in initSelectAlbumItem. The new adapter
                        // sorts the list again, but folder lists were already sorted at load time,
                        // so flags stay on their photos.
                        mPicGridViewAdapter = new PicGridViewAdapter(PhotoAlbumFragment.this.getActivity(), R.layout.photo_album_detail_item, mAllAlbumItemInfoList.get(position), mImageLoader);
                        mPhotoAlbumGridview.setAdapter(mPicGridViewAdapter);
                        // From now on grid clicks and binds read checkList at this index.
                        currentAlbumPhotoFolderIndex = position;
                        AlbumPhotoFolderPopWindowTool.this.dismiss();
                    }
                });
                return convertView;
            }

            public class AlbumFileHolder {
                public ImageView albumFilePic;
                public int albumId;
                public TextView albumFileName;
                public TextView albumFilePicNumber;
                public ImageView albumFileCheck;
                public LinearLayout albumFileLinelinela;
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling with interrupt lets a load still running stop its result from reaching the
        // views of a destroyed fragment.
        if (mGetPicListInfo != null) {
            mGetPicListInfo.cancel(true);
        }
        // Clearing the lists drops references to the loaded photo data.
        checkList.clear();
        picPahtList.clear();
        if (mAlbumInfoList != null) {
            mAlbumInfoList.clear();
        }
        mAlbumItemInfoList.clear();
        // A progress dialog still showing would otherwise outlive the fragment.
        if (mPicInfoDialog != null) {
            mPicInfoDialog.dismiss();
            mPicInfoDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.photo_album_all_linela:
            // The popup is placed by the bottom bar and given the grid's current height, so it
            // covers the grid area.
            AlbumPhotoFolderPopWindowTool dw = new AlbumPhotoFolderPopWindowTool(v, getActivity());
            
            dw.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.bg_white));
            View view = mPhotoAlbumBottom;
            int gridViewHeigth =  mPhotoAlbumGridview.getHeight();
            dw.showLikePopUpMenu(view,gridViewHeigth);
            break;
        case R.id.photo_album_view_linela:
            // Preview opens only with at least one pick. It receives the paths with their folder
            // and position entries, so it can return an edited selection that onActivityResult
            // maps back to flags.
            if (picPahtList.size() > 0) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), ViewSelectPictureActivity_.class);
                Bundle bundle = new Bundle();
                bundle.putInt("first_photo_index", 0);
                bundle.putStringArrayList("photo_url_list", picPahtList);
                bundle.putStringArrayList("album_photo_folder_positon", mAlbumPhotoFolderPositionList);
                bundle.putStringArrayList("album_photo_positon", mAlbumPhotoPositionList);
                bundle.putInt("key_upload_size", mAvailableTotalPhotoSize);
                bundle.putInt("key_album_photo_id", albumPhotoId);
                bundle.putInt("key_muiti_upload", mMuitiUploadActivity);
                bundle.putInt("key_recipe_or_phtoto_album", mUploadRecipeOrPhotoAlbum);
                intent.putExtras(bundle);
                // 1015 is the request code that onActivityResult matches.
                startActivityForResult(intent, 1015);
            }else{
                ToastFactory.showToast(getActivity(), "请选择至少一张图片");
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case 1015:
            // Any returned intent, whatever the result code, replaces the whole selection; a null
            // intent leaves everything as it was.
            if (data != null) {
                // The three lists are swapped for the preview's copies, which keep their common
                // slot order.
                picPahtList = data.getStringArrayListExtra("photo_url_list");
                mAlbumPhotoFolderPositionList = data.getStringArrayListExtra("album_photo_folder_positon");
                mAlbumPhotoPositionList = data.getStringArrayListExtra("album_photo_positon");
                if (picPahtList.size() == 0) {
                    mPhotoAlbumViewLinela.setClickable(false);
                    viewText.setText("预览");
                }else{
                    viewText.setText("预览"+"("+picPahtList.size()+")");
                }
                // The host gets the new count and the cap, just as after a grid click.
                PhotoAlbumFragmentActivity photoAlbumFragmentActivity = (PhotoAlbumFragmentActivity) getActivity();
                photoAlbumFragmentActivity.createFowardAction(picPahtList.size(), mAvailableTotalPhotoSize);
                
                // Every flag is cleared first, so picks the preview removed do not stay checked.
                int checkListFirstSize = checkList.size();
                for (int i = 0; i < checkListFirstSize; i++) {
                    int checkListSecondSize = checkList.get(i).size();
                    for (int j = 0; j < checkListSecondSize; j++) {
                        checkList.get(i).set(j, false);
                    }
                }
                // The folder recorded for each pick is set here, together with its mirror entry
                // in the combined or folder list.
                for (int selectedIndex = 0; selectedIndex < mAlbumPhotoFolderPositionList.size(); selectedIndex++) {
                    checkList.get(Integer.parseInt(mAlbumPhotoFolderPositionList.get(selectedIndex)))
                    .set(Integer.parseInt(mAlbumPhotoPositionList.get(selectedIndex)), true);
                    setMirrorCheck(Integer.parseInt(mAlbumPhotoFolderPositionList.get(selectedIndex)),
                            Integer.parseInt(mAlbumPhotoPositionList.get(selectedIndex)), true);
                }
                
                // The grid's child views at each index are repainted from the current list's flag
                // at that same index.
                int currentPhotoUrlListSize = checkList.get(currentAlbumPhotoFolderIndex).size();
                for (int index = 0; index < currentPhotoUrlListSize; index++) {
                    View view = mPhotoAlbumGridview.getChildAt(index);
                    if (view != null) {
                        ImageView checkImageView = (ImageView) view.findViewById(R.id.photo_album_gridview_check);
                        if (checkList.get(currentAlbumPhotoFolderIndex).get(index)) {
                            checkImageView.setImageResource(R.drawable.photo_select);
                        }else{
                            checkImageView.setImageResource(R.drawable.photo_not_select);
                        }
                    }
                }
                // Rebinding through getView redraws every visible cell from the rebuilt flags.
                mPicGridViewAdapter.notifyDataSetChanged();
            }
            break;
        default:
            break;
        }
        // Called for every request code, after any handling above.
        super.onActivityResult(requestCode, resultCode, data);
    }
    
}
