/*
 * Lets a user write a recipe description of up to 200 characters and attach up to nine photos,
 * then submits the additions and deletions for a new or existing recipe. The photos live in
 * mUploadPicList, which the grid adapter shares; while fewer than nine photos are present, a
 * trailing null entry marks the add slot. Camera and gallery results append entries to that list.
 * The upload action first stores local photos in the OSS bucket, and that task reports per-photo
 * progress and a final list back through mHandler. SendRecipe then submits the description with
 * JSON lists of added and deleted images, and the reply, handled on mHandler, closes the activity.
 */
package net.dalravo.mobile.recipe;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.mbaas.oss.OSSClient;
import com.aliyun.mbaas.oss.model.AccessControlList;
import com.aliyun.mbaas.oss.storage.OSSBucket;
import com.aliyun.mbaas.oss.storage.TaskHandler;
import com.markupartist.android.widget.ActionBar;
import com.markupartist.android.widget.ActionBar.IntentAction;

import java.util.ArrayList;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.album.AlbumItemInfo;
import net.dalravo.mobile.album.AlbumThumbLoad;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.api.Jacksons.JsonException;
import net.dalravo.mobile.internal.RotePictureInterface;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.service.ApiService;
import net.dalravo.mobile.service.NetworkResult;
import net.dalravo.mobile.task.RotePicture;
import net.dalravo.mobile.task.UploadImgToAliService;
import net.dalravo.mobile.ui.BaseUploadActivity;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.ImgInfo;
import net.dalravo.mobile.ui.bean.ResultData;
import net.dalravo.mobile.utils.CameraUtil;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.xml.MyGridView;
import net.dalravo.umeng.UmengAnalytics;

public class RecipeEditPageActivity extends BaseUploadActivity  implements RotePictureInterface{
	/**
	 * Page name passed to the analytics page start and end calls in onResume and onPause.
	 */
	private static final String UmengPage = "编辑食谱：RecipeEditPageActivity";

	private ActionBar mActionBar;
    protected EditText des_edittext;
    protected TextView repice_des_count;  //描述几号/200
    protected MyGridView mGridView;
    protected MyServiceProvider serviceProvider;
    public MyApplication application;
   
    public UploadRepiceAdapter mUploadRecipeAdapter;

    private boolean mIsUploadIng = false;
    protected OSSBucket mSampleBucket;
    protected TaskHandler mUploadHandler = null;
    /**
     * Filled by getdeleteimg while editing, and serialized to JSON into imgdelList before
     * submission.
     */
    private ArrayList<DeleterepiceImage> ImgDelList = new ArrayList<DeleterepiceImage>();   //要删除的图片信息
    /**
     * Set from the list carried by message 1004 once all local photos have been stored.
     */
    private ArrayList<ImgInfo> ImgAddList; //返回的新上传的图片信息
    /**
     * JSON of ImgAddList; when no new photo is uploaded it keeps its initial value and is
     * submitted as is.
     */
    private String imgaddList = "";      //上传图片外部信息
    private String imgdelList ="";      //删除图片的信息

    private String mGardenId;  //幼儿园ID
    public String classid;
    public String recipeId;   //食谱ID
    private String personid;
    public String iskindergarten;  //用户登录信息

    public int mDesLimit = 200;  //描述限制字数
    
    /**
     * The adapter holds this same list, so every change here must be followed by
     * notifyDataSetChanged. Cloud entries come from the recipe being edited, and local ones from
     * the camera or gallery.
     */
    private ArrayList<AlbumItemInfo> mUploadPicList=new ArrayList<AlbumItemInfo>();
    private int mUploadNumLimit = 9;
    
    /**
     * Screen width in pixels minus a 22 dp margin, despite the name; the adapter sizes its cells
     * from it.
     */
    private int screenWidthDip;
    private ArrayList list;
    private Jacksons jacksons;

    /**
     * Images of the recipe being edited, which getdeleteimg searches by URL; it stays null when no
     * list was passed in.
     */
    public ArrayList<RecipeData.ImgList> recipeListItems;

	public boolean ismIsUploadIng() {
		return mIsUploadIng;
	}

	public void setmIsUploadIng(boolean mIsUploadIng) {
		this.mIsUploadIng = mIsUploadIng;
	}

    
	public String summary;  //本园食谱描述
    
    /**
     * Counts camera photos sent for rotation, while successTakePhotoNum counts rotation callbacks;
     * uploadImg will not start until the two match.
     */
    private int totalTakePhotoNum = 0;
    private int successTakePhotoNum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recipe_edit_page);
		
		  // The OSS client gets the application context before any bucket is created.
		  OSSClient.setApplicationContext(getApplicationContext());
	      
	      mSampleBucket = new OSSBucket("cloud-files");
	      mSampleBucket.setBucketACL(AccessControlList.PUBLIC_READ);

		initVIew();
		
		// Created after initVIew; it is passed to the upload task and the API call, and their
		// messages arrive here.
		mHandler = new Handler(){
			@Override
		    public void handleMessage(Message msg){
				super.handleMessage(msg);
				switch (msg.what){
				//取消
					case 2:
					// Both codes only close the progress dialog.
					case 3:
						CustomProgressDialog.stopProgressDialog();
						break;
				//隐藏上传进度
					case 1003:
						CustomProgressDialog.stopProgressDialog();
						// arg1 is the grid index of the photo whose indicators are hidden.
						refreshGridView(1003, msg.arg1,mGridView.getCount(),true,0);			
						break;
				
				//OSS图片上传成功后显示更新
					case 1001:
						// Shows the progress dialog again, then marks photo arg1 with a success or
						// failure icon taken from the Boolean in obj.
						showDialog();
						boolean uploadResult = (Boolean) msg.obj;
						refreshGridView(1001, msg.arg1, mGridView.getCount(), uploadResult, 0);
						break;
				// OSS图片上传进度提示
					case 1002:
						// obj carries the percentage for the photo at grid index arg1.
						int uploadProgress = (Integer) msg.obj;
						refreshGridView(1002, msg.arg1, mGridView.getCount(), true, uploadProgress);
						break;
				//提交完成
					case 4:
						CustomProgressDialog.stopProgressDialog();
						// The message data holds the server reply to the submission.
						sendRecipeFinish(msg);
						break;
				//oss上传一次性全部成功
					case 1004:
						
						// Hides the indicators for photo arg1; obj is the list of stored images to
						// submit.
						refreshGridView(1003, msg.arg1,mGridView.getCount(),true,0);
		
						ImgAddList = (ArrayList<ImgInfo>) msg.obj;
						// 如果有要删除图片
						if (ImgDelList != null && ImgDelList.size() > 0) {
							try {
								imgdelList = jacksons
												.readAsString(ImgDelList);
							} catch (JsonException e) {
							}
						}
						
						// If no stored image is reported, nothing is submitted and a toast asks
						// the user to upload again.
						if (ImgAddList != null && ImgAddList.size() > 0) {
							try {
								imgaddList = jacksons
										.readAsString(ImgAddList);

							} catch (JsonException e) {
							}
							SendRecipe(imgaddList, imgdelList);
						}else {
							CustomProgressDialog.stopProgressDialog();
							ToastFactory.showToast(RecipeEditPageActivity.this, "上传图片失败,请重新上传!");
						}
						break;
					default:
						break;
		    	}
			}
		};
	}
	/**
	 * Wires the action bar, reads the logged-in user and the intent extras, and builds the photo
	 * list for the grid. Without extras the page starts a new recipe with id "0" and an empty
	 * description.
	 */
	protected void initVIew(){
		
		mActionBar=(ActionBar)findViewById(R.id.action_bar);
		mActionBar.setHomeLeftBackAction(new IntentAction(this) {
			@Override
			public void performAction(View view) {
				onBackPressed();
			}
		});
		mActionBar.setTitle("本园食谱");
		mActionBar.addAction(new IntentAction(this, R.drawable.actionbar_menu_selector, "上传") {
			@Override
			public void performAction(View view) {
					uploadImg();
			}
		});
		des_edittext = (EditText) findViewById(R.id.des_edittext);
        repice_des_count = (TextView) findViewById(R.id.repice_des_count);
        
        mGridView = (MyGridView) findViewById(R.id.recipe_look_gridview);
		
        serviceProvider = new MyServiceProvider();
        
        application = (MyApplication)getApplication();
        jacksons = new Jacksons();
        
        mGardenId = application.getUser_2().getLoginInfo().getGardenID();
        classid = application.getUser_2().getLoginInfo().getClassID();
        // Replaced by the intent's person id when extras are present.
        personid = application.getUser_2().getLoginInfo().getUserid()+"";
        iskindergarten = application.getUser_2().toString();
        
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
	        // The caller must put the list of recipe images at index 0, because only the first
	        // element is read below.
	        list = bundle.getParcelableArrayList("Key_Recipe_urls");
	        summary = bundle.getString("content");
	        recipeId = bundle.getString("key_recipe_id");
	        personid = bundle.getString("key_person_id");
	    }else{
	    	list = null;
	    	summary = "";
	    	recipeId = "0";
	    }
	 
        des_edittext.setText(summary);
        // The counter is set once here, and the watcher keeps it current afterwards.
        repice_des_count.setText("输入字数: " + des_edittext.length() + "/" + mDesLimit);
        setTextListener(des_edittext, mDesLimit, repice_des_count);
        
        //判断是新增还是编辑状态，从而选择不同的imageurlList
        if(null != list){
        	recipeListItems = (ArrayList<RecipeData.ImgList>) list.get(0);
        	mUploadPicList = new ArrayList<AlbumItemInfo>();
	        // Each existing image becomes an entry marked as clouded, with its remote URL as the
	        // path. The adapter then loads it over the network, and uploadImg skips it.
	        for(int i=0;i<recipeListItems.size();i++){
	             AlbumItemInfo albumItemInfo =new AlbumItemInfo();
		         albumItemInfo.setClouded(true);
		         albumItemInfo.setPath(recipeListItems.get(i).getPicurl());
		         mUploadPicList.add(albumItemInfo);
	        }
	        
        }
         DisplayMetrics dm = new DisplayMetrics();
	     getWindowManager().getDefaultDisplay().getMetrics(dm);
	     
	     int space=Utils.Dp2Px(this, 22);
	     screenWidthDip = dm.widthPixels-space;
        
        // Adds the add slot: 9 existing images leave no slot, while 4 images give 5 entries.
        if(mUploadPicList.size()<9) mUploadPicList.add(null);
   	    AlbumThumbLoad mImageLoader=AlbumThumbLoad.getInstance(this);

   	mUploadRecipeAdapter = new UploadRepiceAdapter(this,mImageLoader,mUploadPicList,screenWidthDip,mUploadNumLimit);
   	 mGridView.setAdapter(mUploadRecipeAdapter);
        
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Caps the field at maxLen characters on every change and updates the counter. Example with
	 * maxLen 200: pasting up to 210 characters with the cursor at 210 cuts the text to its first
	 * 200, moves the cursor to 200 and shows 200/200.
	 */
	protected void setTextListener(EditText editText, final int maxLen,
			final TextView countText) {
		EditText contentEditText = (EditText) editText;
		final EditText tempText = contentEditText;

		tempText.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				Editable editable = tempText.getText();
				int len = editable.length();

				if (len > maxLen) {
					int selEndIndex = Selection.getSelectionEnd(editable);
					String str = editable.toString();
					// 截取符合字数限制的新字符串
					String newStr = str.substring(0, maxLen);
					// setText re-enters onTextChanged; that nested call sees a length within the
					// limit and only refreshes the counter.
					tempText.setText(newStr);
					editable = tempText.getText();


					// 新字符串的长度
					int newLen = editable.length();
					// 旧光标位置超过字符串长度
					if (selEndIndex > newLen) {
						selEndIndex = editable.length();
					}
					// 设置新光标所在的位置为当前光标位置
					Selection.setSelection(editable, selEndIndex);
					countText.setText("输入字数: " + newLen + "/" + maxLen);
				} else {
					countText.setText("输入字数: " + len + "/" + maxLen);
				}

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

            public void afterTextChanged(Editable s) {}
		});
	}

	/***************************************************************
	 * 
	 * 打开/拍摄照片回调修改数据源
	 * 
	 * **************************************************************/
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

		// Camera result.
		case 10001:
			if (resultCode == RESULT_OK) {
			
				String filePath=CameraUtil.getResultPhotoPath(this, data,
						Utils.Camera_Footprint);
				// Drops the last entry, the add slot, so the new photo takes its place.
				mUploadPicList.remove(mUploadPicList.size()-1);
				
				
				AlbumItemInfo albumItemInfo=new AlbumItemInfo();
				albumItemInfo.setPath(filePath);
				albumItemInfo.setClouded(false);
				// Camera photos get id "0", while gallery photos get "-1".
				albumItemInfo.setId("0");
				
				mUploadPicList.add(albumItemInfo);
				++totalTakePhotoNum;
				// The rotation runs with the running count as its id, and roteSuccess or roteFail
				// later advance successTakePhotoNum.
				RotePicture mTask = new RotePicture(totalTakePhotoNum,filePath,this);
				mTask.rotePicture();
			
                                // Example: 8 photos plus the slot. Removing the slot leaves 8, and
                                // adding the photo gives 9; 9 is not below the limit, so no slot
                                // returns.
                                if(mUploadPicList.size()<mUploadNumLimit) mUploadPicList.add(null);
                                mUploadRecipeAdapter.notifyDataSetChanged();
			}
			break;

		// Gallery result with paths under "upload_photos_url_list". Example: with 5 photos plus
		// the slot and 2 picked, removal leaves 5 and adding gives 7, so the slot returns for 8
		// entries.
		case 10002:
			if (resultCode == RESULT_OK && null != data) {

				ArrayList<String> picPahtList = data
						.getStringArrayListExtra("upload_photos_url_list");
				if (null != picPahtList && picPahtList.size() > 0) {
					int picPahtListSize = picPahtList.size();

					mUploadPicList.remove(mUploadPicList.size() - 1);
					for (int i = 0; i < picPahtListSize; i++) {
						
						AlbumItemInfo albumItemInfo=new AlbumItemInfo();
						albumItemInfo.setClouded(false);
						albumItemInfo.setPath(picPahtList.get(i));
						albumItemInfo.setId("-1");
						
						mUploadPicList.add(albumItemInfo);
					}
					if(mUploadPicList.size()<mUploadNumLimit) mUploadPicList.add(null);
					mUploadRecipeAdapter.notifyDataSetChanged();
				}
			}
			break;

		}
	}
	
	@Override
		public void roteSuccess(int id){
			++successTakePhotoNum;
		}
		
		@Override
		public void roteFail(int id,String msg){
		
			++successTakePhotoNum;
		}
	/**
	 * 
	 * 上传照片
	 * 
	 * */
	private void uploadImg() {
		// Requires a non-blank description or more than one list entry, meaning at least one photo
		// besides the add slot when the slot is present.
		if (((des_edittext.length() != 0) && (des_edittext.getText().toString().trim().length() != 0))
				|| (mUploadPicList.size() > 1)) {
				// Blocks the upload while a camera photo is still being rotated.
				if (totalTakePhotoNum > 0 && totalTakePhotoNum != successTakePhotoNum) {
					ToastFactory.showToast(RecipeEditPageActivity.this, "正在处理图片旋转角度!");
					return;
				}
				
				showDialog();
				// 需要上传的图片path 集合，为了上传后更新进度 ，需要传递adapter 的index
				if (mUploadPicList.size() > 1) {

					ArrayList<String> imgPathList = new ArrayList<String>();
					// Only entries not yet clouded are uploaded, and the null slot is skipped.
					for (int i = 0; i < mUploadPicList.size(); i++) {
						if (mUploadPicList.get(i) != null
								&& mUploadPicList.get(i).isClouded() == false)
							imgPathList.add(mUploadPicList.get(i).getPath());
					}

					if (imgPathList.size() > 0) {
						// The upload starts at index 0. Progress and the final list come back as
						// messages 1001 to 1004, and submission continues in case 1004.
						UploadImgToAliService mTask = new UploadImgToAliService(this,0,mSampleBucket,
								mGardenId, "Recipe", personid, mHandler, imgPathList);
						mTask.uploadPicture(0);
						return;
					} else {
						// Every photo is already stored, so the recipe is submitted at once with
						// any pending deletions.
						if (ImgDelList != null && ImgDelList.size() > 0) {
							try {
								imgdelList = jacksons
										.readAsString(ImgDelList);
								SendRecipe(imgaddList, imgdelList);

							} catch (JsonException e) {
							}

						} else {
							SendRecipe(imgaddList, imgdelList);
						}
						return;
					}
				} else {

					// 如果有要删除图片
					if (ImgDelList != null && ImgDelList.size() > 0) {
						try {
							imgdelList = jacksons.readAsString(ImgDelList);
							SendRecipe(imgaddList, imgdelList);
						} catch (JsonException e) {
						}

					} else {
						SendRecipe(imgaddList, imgdelList);
					}
				}
		} else {
			ToastFactory.showToast(this, "描述和照片最多一个不为空!");
		}
	}
	
	/**
	 * Submits the description, garden, person and the image JSON lists for recipeId; mHandler is
	 * passed so the reply reaches case 4.
	 */
	private void SendRecipe(String imgaddList,String imgdellist){
		ApiService.AddOrEditRecipe(recipeId, personid,
				"0", null, des_edittext.getText().toString(), mGardenId, "0", imgaddList,
				imgdellist, mHandler,-1);
	}
	private Handler mHandler;
	
	public void showDialog(){
			
			CustomProgressDialog.startProgressDialog(this,"正在上传...");
			CustomProgressDialog.setDialogMiss();
		
	}
	
	/**
	 * Parses the reply stored under NetworkResult.data into ResultData; the activity finishes
	 * whatever the outcome.
	 */
	private void sendRecipeFinish(Message msg){
		
		Bundle data = msg.getData();
		String val = data.getString(NetworkResult.data);
		ResultData resultData=null;
		try {
			resultData=jacksons.getObjectFromString(val, ResultData.class);
		} catch (JsonException e) {
			e.printStackTrace();
		}
		// A parse failure leaves resultData null, which is treated as a failed upload.
		if(resultData != null && resultData.getCommonreturn().isBoolvalue()){
			ToastFactory.showToast(this, "上传成功！");
			
			//友盟统计 食谱上传数量
			UmengAnalytics.onEvent(this, "uploadrecipe");
			// On success the caller receives RESULT_OK with key_is_refresh set to true.
			Intent intent = new Intent();
			intent.putExtra("key_is_refresh", true);
			setResult(RESULT_OK, intent);
			finish();
		}
		else{
			ToastFactory.showToast(this, "上传失败！");
			finish();
		}
	}
	
	
	/**
	 * Updates the indicators on grid cell i. Code 1003 hides both indicators, 1001 shows the
	 * success or failure icon, and 1002 shows the percentage and hides the result icon at 100.
	 * Nothing changes when i is at or past listviewSzie or the cell view is absent.
	 */
	private void refreshGridView(int what,int i,int listviewSzie,boolean result,int progress){
		
		View mView;

		if(i>=listviewSzie) return;
		mView=mGridView.getChildAt(i);
		
		if(null == mView) return;
		
		ImageView uploadResult=(ImageView)mView.findViewById(R.id.photo_album_upload_result);
		TextView uploadProgress=(TextView)mView.findViewById(R.id.photo_album_upload_progress);
		
		switch(what){
				case 1003:
					uploadProgress.setVisibility(View.GONE);
					uploadResult.setVisibility(View.GONE);
				break;
				case 1001:
					uploadResult.setVisibility(View.VISIBLE);
					uploadProgress.setVisibility(View.GONE);
					if(result) uploadResult.setImageResource(R.drawable.upload_success);
					else uploadResult.setImageResource(R.drawable.upload_failure);
				break;
				case 1002:
					uploadProgress.setVisibility(View.VISIBLE);
					uploadProgress.setText(progress+"%");
					if(progress==100)  uploadResult.setVisibility(View.GONE);
				break;
			}
	}
	
	/**
	 * Records an existing image as deleted by matching its URL against recipeListItems. It does
	 * nothing for a new recipe (id "0") or for a URL with no match. Only the first matching image
	 * is recorded, and each repeated call with the same URL adds another entry.
	 */
	public void getdeleteimg(String deleteImgurl) {
		if (!recipeId.equals("0")) {
			for (int i = 0; i < recipeListItems.size(); i++) {
				if (deleteImgurl.equals(recipeListItems.get(i).getPicurl())) {
					DeleterepiceImage deleterepiceImage = new DeleterepiceImage();
					deleterepiceImage.setImgId(recipeListItems
							.get(i).getAttchmentId()+"");
					deleterepiceImage.setImgUrl(deleteImgurl);
					deleterepiceImage.setImgCreateTime(recipeListItems
							.get(i).getCreatetime());
					// The image's Summary field is stored as the file key.
					deleterepiceImage.setImgFileKey(recipeListItems.get(i).Summary);
					ImgDelList.add(deleterepiceImage);
					return;
				}
			}
	
		}
	}
	
	/**
	 * One deleted image as serialized into imgdelList: its attachment id, URL, creation time and
	 * file key.
	 */
	public class DeleterepiceImage {
		public String ImgId;
		public String ImgUrl;
		public String ImgCreateTime;
		public String ImgFileKey;

		public String getImgId() {
			return ImgId;
		}

		public void setImgId(String imgId) {
			ImgId = imgId;
		}
		
		public String getImgUrl() {
			return ImgUrl;
		}

		public void setImgUrl(String imgUrl) {
			ImgUrl = imgUrl;
		}
		
	 	public String getImgFileKey() {
			return ImgFileKey;
		}

		public void setImgFileKey(String imgFileKey) {
			ImgFileKey = imgFileKey;
		}
		
		public String getImgCreateTime() {
			return ImgCreateTime;
		}
		public void setImgCreateTime(String imgCreateTime) {
			ImgCreateTime = imgCreateTime;
		}
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    // Paired with the page end call in onPause.
	    UmengAnalytics.onPageStart(UmengPage);
	    UmengAnalytics.onResume(this);
	}
	@Override
	protected void onPause() {
	    super.onPause();
	    UmengAnalytics.onPageEnd(UmengPage);
	    UmengAnalytics.onPause(this);  
	}
}
