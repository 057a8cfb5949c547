/*
 * Fetches the classes of one kindergarten through a SafeAsyncTask, using the service from
 * MyServiceProvider and the "gid" argument. Three setters switch the screen between loading, list,
 * and empty-with-refresh, and each one shows exactly one of the progress bar, the list root and
 * the refresh layout. On success selectedItems is rebuilt with the whole-kindergarten row first
 * and a new adapter is set. On failure, tapping the refresh image runs the same task again.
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
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.ClassData;
import net.dalravo.mobile.ui.bean.ItemData;
import net.dalravo.mobile.utils.SafeAsyncTask;

/**
 * Class picker of one kindergarten (the "gid" argument): the whole kindergarten ("全园", id "-1",
 * as StatisticsFragment's default) and then its classes. Tapping a row returns that row's ItemData
 * to the calling activity as the "class" extra with RESULT_OK, then finishes it. Same list pattern
 * as ListChildGardenSelectFragment.
 */
@EFragment(R.layout.child_garden_list)
public class ClassListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	@Bean
	protected MyServiceProvider serviceProvider;

	@ViewById(R.id.child_garden_listview)
	public ListView mClassListview;

	@ViewById(R.id.root)
	public LinearLayout mRoot;

	@ViewById(R.id.pb_loading)
	public ProgressBar mProgressBar;

	@ViewById(R.id.child_garden_no_content_layout)
	protected LinearLayout mNoContentLayout;

	@ViewById(R.id.child_garden_refresh_imageview)
	protected ImageView mNoContentRefeshImgeview;

	/**
	 * Stays 0 when there are no arguments or no "gid" key, and is then passed to getClasses as 0.
	 */
	private int gid;

	/**
	 * Holds every row the list shows, in order, with row 0 the whole-kindergarten entry;
	 * ClassAdapter and onItemClick both index into it by position.
	 */
	public ArrayList<ItemData> selectedItems = new ArrayList<ItemData>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			gid = getArguments().getInt("gid");
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mNoContentRefeshImgeview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showLoad();
				// Each tap starts a new task. showLoad hides the refresh layout first, so it
				// cannot be tapped again until this task fails.
				new GetClasses().execute();
			}
		});
		mClassListview.setOnItemClickListener(this);
		showLoad();
		new GetClasses().execute();
	}

	private void showLoad() {
		mRoot.setVisibility(View.GONE);
		mNoContentLayout.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);
	}

	private void showContent() {
		mNoContentLayout.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.GONE);
		mRoot.setVisibility(View.VISIBLE);
	}

	private void showNoContentRefresh() {
		mNoContentLayout.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
		mRoot.setVisibility(View.GONE);
	}

	private class GetClasses extends SafeAsyncTask<ArrayList<ClassData.Clazz>> {

		@Override
		public ArrayList<ClassData.Clazz> call() throws Exception {
			return serviceProvider.getMyService(application).getClasses(gid);
		}

		@Override
		protected void onSuccess(ArrayList<ClassData.Clazz> classList) throws Exception {
			super.onSuccess(classList);
			// Cleared before refilling, so a retry does not append a second copy of the rows.
			selectedItems.clear();
			// This fixed first row is added even when the server returns null or no classes, so
			// after a success the list always has at least one row.
			selectedItems.add(new ItemData("-1", "全园", ""));
			if (classList != null) {
				for (ClassData.Clazz clazz : classList) {
					// The class id is turned into its string form for ItemData, and the grade
					// number is kept on the item.
					ItemData itemData = new ItemData(clazz.getClassid() + "",
							clazz.getClassname(), "");
					itemData.setGradenum(clazz.getGradenum());
					selectedItems.add(itemData);
				}
			}
			showContent();
			// A new adapter is set after each load instead of notifying an old one.
			mClassListview.setAdapter(new ClassAdapter());
		}

		@Override
		protected void onException(Exception e) throws RuntimeException {
			super.onException(e);
			showNoContentRefresh();
		}
	}

	class ClassAdapter extends BaseAdapter {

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
			HoldView holdView;
			if (convertView == null) {
				holdView = new HoldView();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.list_item_list_select, null);
				holdView.className = (TextView) convertView.findViewById(R.id.title);
				holdView.classIsSelect = (CheckBox) convertView.findViewById(R.id.check);
				convertView.setTag(holdView);
			} else {
				holdView = (HoldView) convertView.getTag();
			}
			holdView.className.setText(selectedItems.get(position).getTitle());
			// Every row is drawn unchecked, recycled views included, so a check never carries over
			// from one row to another.
			holdView.classIsSelect.setChecked(false);
			return convertView;
		}

		class HoldView {
			TextView className;
			CheckBox classIsSelect;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.check);
		// Only the tapped view's box is checked; nothing in selectedItems changes.
		checkBox.setChecked(true);
		Intent intent = new Intent();
		// The caller reads the chosen ItemData back from the "class" extra; picking the first row
		// gives id "-1".
		intent.putExtra("class", selectedItems.get(position));
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
	}
}
