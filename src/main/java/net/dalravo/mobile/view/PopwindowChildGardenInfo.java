/*
 * Shows the kindergarten picker on the attendance screen. onCreate reads the garden list from the
 * application object, builds a matching list of selection flags with only selectPosition set, and
 * shows both through ChildGardenListviewAdapter. Tapping a different row restyles the old and new
 * rows and dismisses the popup. It then stores the chosen gid and position on the activity and
 * asks whichever attendance fragment is visible to load that garden. Tapping the row that is
 * already selected only dismisses the popup.
 */
package net.dalravo.mobile.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.bean.ChildGardenListData;
import net.dalravo.mobile.ui.school.AttendInfoFragmentActivity;
import net.dalravo.mobile.ui.school.fragment.StudentAttendFragment_;
import net.dalravo.mobile.ui.school.fragment.TeacherAttendFragment_;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.PopupWindowUtil;

/**
 * 出勤页面切换幼儿园的popwindow
 */
public class PopwindowChildGardenInfo extends PopupWindowUtil{
	private ListView mChildGardenListView;
	private String TAG = "PopwindowChildGardenInfo";
	/**
	 * Starts as an empty list, so the adapter and the flag loop still work when the application
	 * has no garden data.
	 */
	private ArrayList<ChildGardenListData.ChildGardenInfo> gardeninfos = new ArrayList<ChildGardenListData.ChildGardenInfo>();
	private ArrayList<Boolean> selectList ;//初始化所有的幼儿园状态
	/**
	 * Index in gardeninfos of the row shown as selected. It is set once, from the constructor.
	 */
	private int selectPosition = 0; //初始化幼儿园设置中圈的位置
	private boolean isStudentFragmentVisible = true;
	private StudentAttendFragment_ fragment_;
	private TeacherAttendFragment_ teacherFragment;
	private MyApplication application ;
	public PopwindowChildGardenInfo(View anchor, Activity activity,StudentAttendFragment_ fragment_,TeacherAttendFragment_ teacherFragment,boolean isStudentFragmentVisible,
			int selectPosition,MyApplication application) {
		super(anchor, activity,null);
		this.fragment_ = fragment_;
		this.teacherFragment = teacherFragment;
		this.selectPosition = selectPosition;
		this.application = application;
		this.isStudentFragmentVisible = isStudentFragmentVisible;
		onCreate();
	}

	@Override
	protected void onCreate() {
		super.onCreate();
		//初始化幼儿园的选择状态
		ChildGardenListData childGardenListData = application.getChildGardenListData();
		
		// Garden data is used only when both the wrapper and its list are non-null. Otherwise the
		// empty default stays and the list shows no rows.
		if(childGardenListData !=null && childGardenListData.getGardeninfos() != null){
			gardeninfos = childGardenListData.getGardeninfos();
		}
		if(null !=gardeninfos && gardeninfos.size()>0){
			// The first entry's name is replaced with a fixed label. That label is what its row
			// shows and what the fragment receives when the row is picked.
			gardeninfos.get(0).setGname("本园出勤");
		}
		selectList = new ArrayList<Boolean>();
		// One flag per garden, true only at selectPosition. For three gardens and selectPosition
		// 1, the list is [false, true, false]. A selectPosition outside the range leaves every
		// flag false.
		for (int i = 0; i < gardeninfos.size(); i++) {
			if(selectPosition ==i){
				selectList.add(true);
			}else {
				selectList.add(false);
			}
		};
		LogHelper.i(TAG, "gardeninfos size:"+gardeninfos.size()+" selectList.size:"+selectList.size());
		LayoutInflater inflater = (LayoutInflater) anchor.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		View root = inflater.inflate(R.layout.popup_top_childgarden_info, null);
		mChildGardenListView = (ListView) root.findViewById(R.id.popup_top_childgarden_listview);
		ChildGardenListviewAdapter childGardenListviewAdapter = new ChildGardenListviewAdapter(gardeninfos);
		mChildGardenListView.setAdapter(childGardenListviewAdapter);
		setContentView(root);
	}
	
	
	class ChildGardenListviewAdapter extends BaseAdapter{
		private ArrayList<ChildGardenListData.ChildGardenInfo> gardeninfos;

		public ChildGardenListviewAdapter(ArrayList<ChildGardenListData.ChildGardenInfo> gardeninfos) {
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			HoldView holdView;
			if (convertView == null) {
				holdView = new HoldView();
				convertView = LayoutInflater.from(activity)
						.inflate(R.layout.pop_childgarden_item, null);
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
			//根据是否选中设置点击过后的样式图
			if(selectList.get(position)){
				holdView.popChildGardenLayout.setBackgroundResource(R.drawable.drawable_bg_child_garden_select);
				holdView.popChildGardenIsSelect.setImageResource(R.drawable.rece_group_select);
				
			}else {
				holdView.popChildGardenLayout.setBackgroundResource(R.drawable.drawable_bg_child_garden_not_select);
				holdView.popChildGardenIsSelect.setImageResource(R.drawable.reci_not_select);
			}
			//设置每个item的点击事件 一点击就可以切换
			final HoldView holder=  holdView;
			holdView.popChildGardenLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(position !=selectPosition){
						//去掉原本选中的（getChildAt按可见位置取子项）
						View view = mChildGardenListView.getChildAt(selectPosition - mChildGardenListView.getFirstVisiblePosition());
						if (view != null) {
							LinearLayout popChildGardenLayout = (LinearLayout) view
									.findViewById(R.id.pop_child_item_layout);
							ImageView popChildGardenIsSelect = (ImageView) view
									.findViewById(R.id.pop_child_garden_isselect);
							popChildGardenLayout.setBackgroundResource(R.drawable.drawable_bg_child_garden_not_select);
							popChildGardenIsSelect.setImageResource(R.drawable.reci_not_select);
						}
						
						//添加新选中的
						//将选中的修改样式
						holder.popChildGardenLayout.setBackgroundResource(R.drawable.drawable_bg_child_garden_select);
						holder.popChildGardenIsSelect.setImageResource(R.drawable.rece_group_select);
						//收起PopUpWindow
						dismiss();
						//刷新页面数据
						AttendInfoFragmentActivity attendInfoFragmentActivity = (AttendInfoFragmentActivity)activity;
						attendInfoFragmentActivity.currentGid = gardeninfos.get(position).getGid();
						// The new position is recorded only on the activity. This popup's
						// selectList and selectPosition stay as they were.
						attendInfoFragmentActivity.selectPosition = position;
						// isStudentFragmentVisible picks which fragment receives the gid and
						// garden name. Only that fragment is used on its branch.
						if(isStudentFragmentVisible){
							//学生界面
							fragment_.gid = gardeninfos.get(position).getGid();
							fragment_.getOtherChildGardenInfo(gardeninfos.get(position).getGname());
						}else {
							//老师界面
							teacherFragment.gid = gardeninfos.get(position).getGid();
							teacherFragment.getOtherChildGardenInfo(gardeninfos.get(position).getGname());
						}
					}else {
						//如果点的是当前幼儿园，直接收起PopUpWindow
						dismiss();
					}
					
				}
			});
			holdView.popChidGardenName.setText(gardeninfos.get(position).getGname());
			
			return convertView;
		}
		
		class HoldView {
			public ImageView popChildGardenIsSelect;
			public TextView popChidGardenName;
			public LinearLayout popChildGardenLayout;
		}
	}
}
