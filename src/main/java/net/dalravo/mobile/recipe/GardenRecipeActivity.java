/*
 * Shows one garden's recipe list in a fragment placed in R.id.content, and builds the action bar
 * around it according to the account role. Some roles get an upload action that opens
 * RecipeEditPageActivity. School accounts flagged as parent gardens also get a switcher that opens
 * PopwindowChildGardenInfo, a dropdown of gardens; clicking a row sets the fragment's gid and asks
 * it to load that garden's recipes. The activity field selectPosition is shared by the popup and
 * its adapter and outlives each popup, so every new popup marks the last chosen row.
 * showActionSheetDialog and onActivityResult chain a camera capture into UploadPictureActivity_.
 */
package net.dalravo.mobile.recipe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.bean.ChildGardenListData;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.ui.protal.PhotoAlbumFragmentActivity_;
import net.dalravo.mobile.ui.protal.UploadPictureActivity_;
import net.dalravo.mobile.utils.CameraUtil;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.PopupWindowUtil;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.widget.ActionSheetDialog;
import net.dalravo.umeng.UmengAnalytics;

@EActivity(R.layout.actionbar_layout)
public class GardenRecipeActivity extends BaseFragmentActivity {

	/**
	 * Request code for the camera intent; onActivityResult matches it to pick up the photo, and it
	 * differs from the 10001 used for the edit page.
	 */
	private static final int Take_Photo = 10019;

	private static final String LOG_TAG = "GardenRecipeActivity ";

	/**
	 * Index in the garden list of the garden now shown; 0 is the first entry, the only one that
	 * keeps the action bar action visible.
	 */
	private int selectPosition = 0;

	/**
	 * Set in afterViews and read by onNewIntent and the popup's click handler, so neither may run
	 * before afterViews has run.
	 */
	private GardenRecipeRefeshFragment_ fragment_;

	private static final String UmengPage = "GardenRecipeActivity";

	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		// Only add the fragment on a fresh start; after recreation the manager already holds one.
		// In that case fragment_ is taken from the manager instead.
		if (fm.findFragmentById(R.id.content) == null) {
			fragment_ = new GardenRecipeRefeshFragment_();
			// The launching intent's extras go straight through as the fragment's arguments.
			fragment_.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment_).commit();
		} else {
			fragment_ = (GardenRecipeRefeshFragment_) fm.findFragmentById(R.id.content);
		}
		addBackAction();
		getMyActionBar().setTitle("本园食谱");
		Role role = application.getAccountRole();
		// Only these three roles get the upload action, which starts the edit page for a result
		// with request code 10001.
		if (Role.SCHOOL.equals(role) || Role.HEALTHCARE.equals(role)
				|| Role.TEACHER_LEADER.equals(role)) {
			getMyActionBar().addAction(
					new ActionBar.IntentAction(this,
							R.drawable.actionbar_menu_selector, "上传食谱") {
						@Override
						public void performAction(View view) {
							Intent intent = new Intent();
							intent.setClass(GardenRecipeActivity.this,
									RecipeEditPageActivity.class);
							GardenRecipeActivity.this.startActivityForResult(intent, 10001);
						}
					});
		}
		// The switcher needs the SCHOOL role, a login flagged as parent garden and loaded
		// child-garden data with a non-null garden list; if any is missing, no switcher is added.
		if (Role.SCHOOL.equals(application.getAccountRole()))
			if (application.getUser_2().getLoginInfo().isParentGarden()) {
				ChildGardenListData childGardenListData = application
						.getChildGardenListData();
				if (childGardenListData != null) {
					if (childGardenListData.getGardeninfos() != null) {
						getMyActionBar().getChildGarden(
								new ActionBar.IntentAction(this) {

									@Override
									public void performAction(View view) {
										PopwindowChildGardenInfo dw = new PopwindowChildGardenInfo(
												view, GardenRecipeActivity.this);
										dw.showLikeChildPopDownMenu();

									}
								});
					}
				}
			}

	}

	public void reSetTitle(String title) {
		getMyActionBar().setTitle(title);
	}

	/**
	 * Used by the popup: row 0 shows the action bar action, any other row hides it.
	 */
	private void setActionVisible() {
		getMyActionBar().setActionVisible();
	}

	private void setActionGone() {
		getMyActionBar().setActionGone();
	}

	/**
	 * Adds the same switcher action as afterViews, but without the role and data checks, so the
	 * caller decides when it applies.
	 */
	public void showChildGardenInfo() {
		getMyActionBar().getChildGarden(
				new ActionBar.IntentAction(this) {

					@Override
					public void performAction(View view) {
						PopwindowChildGardenInfo dw = new PopwindowChildGardenInfo(
								view, GardenRecipeActivity.this);
						dw.showLikeChildPopDownMenu();

					}
				});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		intent.getBooleanExtra("key_refresh", false);
		// fragment_ is set in afterViews, either newly created or taken from the fragment manager.
		fragment_.refresh();

	}

	/**
	 * Dropdown anchored at the tapped action bar view; its rows are built in onCreate from the
	 * application's child-garden list.
	 */
	private class PopwindowChildGardenInfo extends PopupWindowUtil {

		/**
		 * Starts as an empty list, so when no ChildGardenListData is loaded the popup shows zero
		 * rows.
		 */
		private ArrayList<ChildGardenListData.ChildGardenInfo> gardeninfos = new ArrayList<ChildGardenListData.ChildGardenInfo>();
		/**
		 * One flag per garden, true only at selectPosition; rebuilt on each onCreate and read by
		 * the adapter when drawing rows.
		 */
		private ArrayList<Boolean> selectList;
		private ListView mChildGardenListView;

		public PopwindowChildGardenInfo(View anchor, Activity activity) {
			super(anchor, activity);
			LogHelper.i(LOG_TAG, "PopwindowChildGardenInfo--");
		}

		@Override
		protected void onCreate() {
			super.onCreate();
			ChildGardenListData childGardenListData = application
					.getChildGardenListData();
			if (childGardenListData != null) {
				gardeninfos = childGardenListData.getGardeninfos();
			}
			if (gardeninfos != null && gardeninfos.size() > 0) {
				// The first entry is relabelled with the title the action bar starts with; that
				// name is what getOtherChildGardenRecipe receives when row 0 is chosen.
				gardeninfos.get(0).setGname("本园食谱");
			}
			selectList = new ArrayList<Boolean>();
			// Example: selectPosition 2 with four gardens gives [false, false, true, false].
			for (int i = 0; i < gardeninfos.size(); i++) {
				if (selectPosition == i) {
					selectList.add(true);
				} else {
					selectList.add(false);
				}
			}
			LogHelper.i(LOG_TAG, "gardeninfos size:" + gardeninfos.size()
					+ " selectList.size:" + selectList.size());
			LayoutInflater inflater = (LayoutInflater) anchor.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			int[] location = new int[2];
			anchor.getLocationOnScreen(location);
			View root = inflater.inflate(
					R.layout.popup_top_childgarden_info, null);
			mChildGardenListView = (ListView) root
					.findViewById(R.id.popup_top_childgarden_listview);

			ChildGardenListviewAdapter childGardenListviewAdapter = new ChildGardenListviewAdapter(
					gardeninfos);
			mChildGardenListView.setAdapter(childGardenListviewAdapter);
			setContentView(root);
		}

		/**
		 * Draws each row's highlight from selectList; a click moves selectPosition and starts
		 * loading the chosen garden.
		 */
		class ChildGardenListviewAdapter extends BaseAdapter {

			private ArrayList<ChildGardenListData.ChildGardenInfo> gardeninfos;

			public ChildGardenListviewAdapter(
					ArrayList<ChildGardenListData.ChildGardenInfo> gardeninfos) {
				this.gardeninfos = gardeninfos;
			}

			@Override
			public int getCount() {
				return gardeninfos.size();
			}

			@Override
			public Object getItem(int position) {
				return gardeninfos.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				final HoldView clickedHolder;
				HoldView holdView;
				// The holder is stored in the row's tag on first inflation and read back when the
				// list hands a recycled row in.
				if (convertView == null) {
					holdView = new HoldView();
					convertView = LayoutInflater.from(
							GardenRecipeActivity.this).inflate(
							R.layout.pop_childgarden_item, null);
					convertView.setTag(holdView);
					holdView.popChildGardenLayout = (LinearLayout) convertView
							.findViewById(R.id.pop_child_item_layout);
					holdView.popChidGardenName = (TextView) convertView
							.findViewById(R.id.pop_child_garden_name);
					holdView.popChildGardenIsSelect = (ImageView) convertView
							.findViewById(R.id.pop_child_garden_isselect);
				} else {
					holdView = (HoldView) convertView.getTag();
				}

				if (selectList.get(position)) {
					holdView.popChildGardenLayout
							.setBackgroundResource(R.drawable.drawable_bg_child_garden_select);
					holdView.popChildGardenIsSelect
							.setImageResource(R.drawable.rece_group_select);
				} else {
					holdView.popChildGardenLayout
							.setBackgroundResource(R.drawable.drawable_bg_child_garden_not_select);
					holdView.popChildGardenIsSelect
							.setImageResource(R.drawable.reci_not_select);
				}
				// Final copy of the holder so the click listener can restyle the row it was bound
				// to.
				clickedHolder = holdView;

				// The listener is rebound on every bind so the captured position matches the row's
				// current item.
				holdView.popChildGardenLayout
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Clicking the row already selected only closes the popup.
								if (position != selectPosition) {
									if (position == 0) {
										setActionVisible();
									} else {
										setActionGone();
									}
									// child views are indexed from the first visible row
									View view = mChildGardenListView
											.getChildAt(selectPosition
													- mChildGardenListView.getFirstVisiblePosition());
									// If the old row has scrolled off, getChildAt returns null and
									// only the new row is restyled; example: selectPosition 5 with
									// first visible 3 reads child 2.
									if (view != null) {
										LinearLayout linearLayout = (LinearLayout) view
												.findViewById(R.id.pop_child_item_layout);
										linearLayout
												.setBackgroundResource(R.drawable.drawable_bg_child_garden_not_select);
										ImageView imageView = (ImageView) view
												.findViewById(R.id.pop_child_garden_isselect);
										imageView
												.setImageResource(R.drawable.reci_not_select);
									}
									// Updated here, so the next popup's selectList marks this row.
									selectPosition = position;

									clickedHolder.popChildGardenLayout
											.setBackgroundResource(R.drawable.drawable_bg_child_garden_select);
									clickedHolder.popChildGardenIsSelect
											.setImageResource(R.drawable.rece_group_select);

									// The fragment's gid is assigned before
									// getOtherChildGardenRecipe is called, and the popup closes
									// before the load starts.
									fragment_.gid = gardeninfos.get(position)
											.getGid();
									dismiss();
									fragment_.getOtherChildGardenRecipe(gardeninfos
											.get(position).getGname());

								} else {
									dismiss();
								}
							}
						});
				holdView.popChidGardenName.setText(gardeninfos.get(position)
						.getGname());
				return convertView;
			}

			class HoldView {
				public LinearLayout popChildGardenLayout;
				public TextView popChidGardenName;
				public ImageView popChildGardenIsSelect;
			}
		}
	}

	/**
	 * Any open sheet is closed first. The TreeMap sorts the two labels as strings, so the buttons
	 * follow key order, not the order they are put in.
	 */
	public void showActionSheetDialog() {
		ActionSheetDialog.stopDialog();
		Map<String, View.OnClickListener> map = new TreeMap<String, View.OnClickListener>();
		map.put(getString(R.string.user_take_photos), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActionSheetDialog.stopDialog();
				// The captured photo comes back through onActivityResult under Take_Photo.
				CameraUtil.takePhoto(GardenRecipeActivity.this,
						Utils.Camera_Footprint, CameraUtil.genFileName(),
						Take_Photo);
			}
		});
		map.put(getString(R.string.personal_album_photo),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ActionSheetDialog.stopDialog();
						Intent intent = new Intent();
						intent.setClass(GardenRecipeActivity.this,
								PhotoAlbumFragmentActivity_.class);
						Bundle bundle = new Bundle();
						bundle.putInt("key_recipe_or_phtoto_album", 1);
						bundle.putInt("key_muiti_upload", 4);
						intent.putExtras(bundle);
						GardenRecipeActivity.this.startActivity(intent);
					}
				});
		ActionSheetDialog.startDialog(this, map, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		LogHelper.i(LOG_TAG, "requestCode:" + requestCode);
		// -1 is Activity.RESULT_OK; any other result code, including a cancel, does nothing.
		switch (resultCode) {
		case -1: {
			switch (requestCode) {
			case Take_Photo:
				// A successful capture becomes a one-element path list, sent to
				// UploadPictureActivity_ with the same recipe and multi-upload flags as the album
				// path plus key_upload_kind 1.
				String filePath = CameraUtil.getResultPhotoPath(this, data,
						Utils.CameraSavePath);
				Intent intent = new Intent();
				intent.setClass(this, UploadPictureActivity_.class);
				Bundle bundle = new Bundle();
				bundle.putInt("key_recipe_or_phtoto_album", 1);
				bundle.putInt("key_upload_kind", 1);
				bundle.putInt("key_muiti_upload", 4);
				ArrayList<String> path = new ArrayList<String>();
				path.add(filePath);
				bundle.putStringArrayList("upload_photos_url_list", path);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			default:
				break;
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start here and page end in onPause use the same page name, so Umeng can pair them.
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
