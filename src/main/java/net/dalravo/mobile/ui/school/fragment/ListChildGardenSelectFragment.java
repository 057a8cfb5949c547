/*
 * Shows a list of kindergartens so the user can pick one, and hands the pick back to the calling
 * activity. On start it reuses the list cached on the application object if there is one.
 * Otherwise it fetches the list in the background when a network is reported, or shows a refresh
 * panel whose image retries the fetch. A fetched list gets the user's own garden inserted at index
 * 0, is cached, and is turned into ItemData rows in selectedItems, where row 0 is titled "本园"
 * instead of its name. Tapping a row ticks its checkbox, returns that row's ItemData under
 * "child_garden" with RESULT_OK and finishes the activity.
 */
package net.dalravo.mobile.ui.school.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.ArrayList;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.ChildGardenListData;
import net.dalravo.mobile.ui.bean.ChildGardenListData.ChildGardenInfo;
import net.dalravo.mobile.ui.bean.ItemData;
import net.dalravo.mobile.utils.SafeAsyncTask;

@EFragment(R.layout.child_garden_list)
public class ListChildGardenSelectFragment extends BaseFragment implements AdapterView.OnItemClickListener{
	
	@Bean
	protected MyServiceProvider serviceProvider;
	
	@ViewById(R.id.child_garden_listview)
	public ListView mChildGardenListview;

	@ViewById(R.id.root)
    public LinearLayout mRoot;
	
	@ViewById(R.id.pb_loading)
	public ProgressBar mProgressBar;
	
	@ViewById(R.id.child_garden_no_content_layout)
	protected LinearLayout mNoContentLayout;
	
	@ViewById(R.id.child_garden_refresh_imageview)
	protected ImageView mNoContentRefeshImgeview;
	
	private ChildGardenInfoAdapter mChildGardenInfoAdapter;
	
	/**
	 * Backing list for the adapter: one row per listed garden, in list order, with row 0 being the
	 * user's own garden; it holds every listed garden, not only chosen ones.
	 */
	public ArrayList<ItemData> selectedItems = new ArrayList<ItemData>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
				
		// The refresh image only starts a new fetch; success or failure of that fetch decides
		// which panel is shown next.
		mNoContentRefeshImgeview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new getChildGardenInfo().execute();
			}
		});
		
		// Uses the list stored earlier by saveChildGardenInfo, if any, so this branch makes no
		// request.
		ChildGardenListData childGardenListData = application.getChildGardenListData();

		if(childGardenListData != null && childGardenListData.getGardeninfos() != null){
			
			ArrayList<ChildGardenInfo> gardeninfos = childGardenListData.getGardeninfos();
			if(gardeninfos != null &&  gardeninfos.size() > 0){
				int gardeninfosSize = gardeninfos.size();
				for (int i = 0; i < gardeninfosSize; i++) {
					
					ChildGardenInfo childGardenInfo = gardeninfos.get(i);
					
					ItemData itemData = new ItemData();
					itemData.setId(childGardenInfo.getGid()+"");
					// The cached list already has the user's own garden at index 0, so that row
					// gets the fixed title; e.g. cached [own gid 12, gid 30 named "A"] gives rows
					// ("12", "本园") and ("30", "A").
					if(i == 0){
						itemData.setTitle("本园");
					}else{
						itemData.setTitle(childGardenInfo.getGname());
					}
					
					selectedItems.add(itemData);
				}
			}
			
			showContent();
			mChildGardenInfoAdapter = new ChildGardenInfoAdapter();
			mChildGardenListview.setAdapter(mChildGardenInfoAdapter);
			mChildGardenListview.setOnItemClickListener(this);
		}else if(NetworkUtil.getNetworkType(getActivity()) != 0){
			showLoad();
			new getChildGardenInfo().execute();
		}else{
			showNoContentRefresh();
		}
	}
	
	/**
	 * One of three mutually exclusive display states; each of these helpers shows one of list
	 * root, spinner or no-content panel and hides the other two.
	 */
	private void showLoad(){
		mRoot.setVisibility(View.GONE);
    	mNoContentLayout.setVisibility(View.GONE);
    	mProgressBar.setVisibility(View.VISIBLE);
    }
    
    private void showContent(){
    	mNoContentLayout.setVisibility(View.GONE);
    	mProgressBar.setVisibility(View.GONE);
    	mRoot.setVisibility(View.VISIBLE);
    }
    
    private void showNoContentRefresh(){
    	mNoContentLayout.setVisibility(View.VISIBLE);
    	mProgressBar.setVisibility(View.GONE);
    	mRoot.setVisibility(View.GONE);
    }
    
	/**
	 * Reads straight from selectedItems, so the adapter must be created after the rows are added;
	 * item ids are positions, not garden ids.
	 */
	class ChildGardenInfoAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return selectedItems.size();
		}

		@Override
		public Object getItem(int position) {
			return selectedItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HoldView holdView = null;
			// Recycles row views: the first bind inflates and stores a HoldView in the tag, later
			// binds reuse it instead of searching the row again.
			if(convertView == null){
				holdView = new HoldView();
				// Inflated without a parent, so the layout params set on the row's root in XML are
				// not applied.
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_list_select, null);	
				holdView.childGardenName = (TextView) convertView.findViewById(R.id.title);
				holdView.childGardenIsSelect = (CheckBox) convertView.findViewById(R.id.check);
				convertView.setTag(holdView);
			}else{
				holdView = (HoldView) convertView.getTag();
			}
			holdView.childGardenName.setText(selectedItems.get(position).getTitle());
			// Every bind clears the tick so a recycled row never shows one; the tick only appears
			// in onItemClick just before the screen closes.
			holdView.childGardenIsSelect.setChecked(false);
			
			return convertView;
		}

		class HoldView{

			public TextView childGardenName;
			
			public CheckBox childGardenIsSelect;
		}

	}
	
	// 保存幼儿园数据，本园放在第一位
	public void saveChildGardenInfo(ChildGardenListData childGardenListData){
		
		// Builds an entry for the logged-in user's garden from login info; Integer.parseInt throws
		// NumberFormatException if the stored garden id is not numeric.
		ChildGardenInfo myselfChildGardenInfo = new ChildGardenInfo();
		myselfChildGardenInfo.setGid(Integer.parseInt(application.getUser_2().getLoginInfo().getGardenID()));
		myselfChildGardenInfo.setGname(application.getUser_2().getLoginInfo().getGardenName());
		
		// Mutates the fetched object in place, so the cached list and the rows built below share
		// the same order, own garden first.
		childGardenListData.getGardeninfos().add(0, myselfChildGardenInfo);
		
		// Caching before building rows means later openings of this screen take the cached branch
		// in onActivityCreated.
		application.setChildGardenListData(childGardenListData);
		
		if(childGardenListData != null && childGardenListData.getGardeninfos() != null){
			
			ArrayList<ChildGardenInfo> gardeninfos = childGardenListData.getGardeninfos();
			if(gardeninfos != null &&  gardeninfos.size() > 0){
				int gardeninfosSize = gardeninfos.size();
				for (int i = 0; i < gardeninfosSize; i++) {
					
					ChildGardenInfo childGardenInfo = gardeninfos.get(i);
					
					ItemData itemData = new ItemData();
					itemData.setId(childGardenInfo.getGid()+"");
					
					if(i == 0){
						itemData.setTitle("本园");
					}else{
						itemData.setTitle(childGardenInfo.getGname());
					}
					
					selectedItems.add(itemData);
				}
			}
			
			showContent();
			mChildGardenInfoAdapter = new ChildGardenInfoAdapter();
			mChildGardenListview.setAdapter(mChildGardenInfoAdapter);
			mChildGardenListview.setOnItemClickListener(this);
		}
		
	}

	/**
	 * Background fetch of the garden list; a result goes to saveChildGardenInfo, which caches it
	 * and shows the list, and any exception switches to the refresh panel so the user can retry.
	 */
	private class getChildGardenInfo extends SafeAsyncTask<ChildGardenListData>{
    	
		@Override
		public ChildGardenListData call() throws Exception {
			return serviceProvider.getMyService(application).getChildGardenInfos();
		}
		
		@Override
		protected void onSuccess(ChildGardenListData childGardenListData) throws Exception {
			super.onSuccess(childGardenListData);
			saveChildGardenInfo(childGardenListData);
		}
		
		@Override
		protected void onException(Exception e) throws RuntimeException {
			super.onException(e);
			showNoContentRefresh();
		}
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
		// Looks the checkbox up in the tapped row and ticks it as feedback before the activity
		// closes.
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.check);
		checkBox.setChecked(true);
		
		Intent intent = new Intent();
		ItemData itemData = selectedItems.get(position);
		// StatisticsFragment.onActivityResult reads this same "child_garden" key for request code
		// 10004 and parses the id as an int.
		intent.putExtra("child_garden", itemData);
		getActivity().setResult(Activity.RESULT_OK,intent);
		
		getActivity().finish();
	}
}
