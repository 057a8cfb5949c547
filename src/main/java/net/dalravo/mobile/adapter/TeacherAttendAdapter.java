/*
 * Feeds a sticky-header list of teacher attendance where each row is one TeacherAttendItem holding
 * two more list levels. The row's MyListView gets a DepartAdapter over that item's departments,
 * and each department row gets a TeacherAttendInfoAdapter over its teacher records. The header
 * label and getHeaderId both read the date that Util.getMonthDate derives from the item's day
 * time. Nested adapters are rebuilt on every bind rather than cached, so each level shows the data
 * of the position being drawn.
 */
package net.dalravo.mobile.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zentelin.sinian.AddressBook.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.Date;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ui.bean.TeacherAttendItem;
import net.dalravo.mobile.ui.bean.TeacherAttendItemDepart;
import net.dalravo.mobile.ui.bean.TeacherRecordItem;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.widget.xml.MyListView;

public class TeacherAttendAdapter extends BaseAdapter implements
		StickyListHeadersAdapter, SectionIndexer {

	/**
	 * Day items backing the outer list; their order defines positions for rows, headers and
	 * sections alike.
	 */
	private ArrayList<TeacherAttendItem> mTeacherAttendItemList;
	private Context context;

	private ArrayList<Long> sections;
	private LayoutInflater inflater;

	public TeacherAttendAdapter(Context ctx,
			ArrayList<TeacherAttendItem> list) {
		context = ctx;
		inflater = LayoutInflater.from(ctx);
		mTeacherAttendItemList = list;
	}

	@Override
	public int getCount() {
		return mTeacherAttendItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return mTeacherAttendItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		LogHelper.i("TeacherAttendAdapter", "position:"+position);
		if(convertView == null) {
			holder = new ViewHolder();
			// Inflating with a null parent drops the root's layout_ attributes from the XML; the
			// holder keeps the nested list so recycled rows skip findViewById.
			convertView = inflater.inflate(R.layout.list_teacher_attend, null);
			holder.tacherAttendList = (MyListView)convertView.findViewById(R.id.teacher_attend_list);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		// A fresh DepartAdapter is set on each call, recycled views included, so a reused row
		// never keeps the departments of the day it showed before.
		DepartAdapter departAdapter = new DepartAdapter(mTeacherAttendItemList.get(position).getTeacherDepartList(), context);
		holder.tacherAttendList.setAdapter(departAdapter);
		return convertView;
	}

	@Override
	public int getPositionForSection(int section) {
		// Each position is its own section and the reverse, so section 4 maps to position 4 and
		// back.
		return section;
	}

	@Override
	public int getSectionForPosition(int position) {
		return position;
	}

	@Override
	public Object[] getSections() {
		// The sections field is never assigned here, so no sections are reported unless it is set elsewhere.
		if (sections == null) {
			return new Object[0];
		}
		return sections.toArray();
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = inflater.inflate(R.layout.header_teacher_attend,
					parent, false);
			holder.time = (TextView) convertView
					.findViewById(R.id.teacher_attend_time);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}

		TeacherAttendItem item = mTeacherAttendItemList.get(position);
		Date mDate = Util.getMonthDate(mTeacherAttendItemList.get(position).getDayTime());
		// the first header always reads "today"
		if(position == 0) {
			holder.time.setText("今日");
		} else {
			// Date.getMonth is zero-based, and the int sum is done before string concatenation, so
			// getMonth 2 and getDate 5 give "3月5日".
			holder.time.setText(mDate.getMonth()+1+"月"+mDate.getDate()+"日");
		}

		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// The header id is the millisecond time of the derived date, so items whose day times map
		// to the same date give equal ids.
		Date date = Util.getMonthDate(mTeacherAttendItemList.get(position).getDayTime());
		return date.getTime();
	}
	
	
	
	/**
	 * Second list level: one row per department of a single day, showing its name with the teacher
	 * count and a nested list of teacher records.
	 */
	private class DepartAdapter extends BaseAdapter {
		
		private ArrayList<TeacherAttendItemDepart> mTeacherDepartList;
		/**
		 * Shadows the outer inflater; TeacherAttendInfoAdapter, nested inside, resolves inflater
		 * to this one.
		 */
		private LayoutInflater inflater;
		private Context mContext;
		
		public DepartAdapter(ArrayList<TeacherAttendItemDepart> departList, Context context) {
			mContext = context;
			inflater = LayoutInflater.from(context);
			mTeacherDepartList = departList;
		}
		@Override
		public int getCount() {
			return mTeacherDepartList.size();
		}

		@Override
		public Object getItem(int position) {
			return mTeacherDepartList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DepartHoldView departHoldView;
			if(convertView == null) {
				departHoldView = new DepartHoldView();
				convertView = inflater.inflate(R.layout.teacher_attend_departname, null);
				departHoldView.departName = (TextView)convertView.findViewById(R.id.depart_name);
				departHoldView.departNameList = (MyListView)convertView.findViewById(R.id.depart_listview);
				convertView.setTag(departHoldView);
			} else {
				departHoldView = (DepartHoldView)convertView.getTag();
			}
			TeacherAttendItemDepart departItem = mTeacherDepartList.get(position);
			// Only a non-null department updates the name and installs a TeacherAttendInfoAdapter
			// over its records.
			if(departItem != null) {
				// Name and count join as name(count人); for example, department "Art" with 3
				// teachers shows "Art(3人)".
				departHoldView.departName.setText(departItem.getDepartName()+"("+departItem.getTeacherNum()+"人)");
				TeacherAttendInfoAdapter attendInfoAdapter = new TeacherAttendInfoAdapter(departItem.getTeacherRecordList());
				departHoldView.departNameList.setAdapter(attendInfoAdapter);
			}
			return convertView;
		}
		private class DepartHoldView {
			private TextView departName;
			private MyListView departNameList;
			
		}
		/**
		 * Innermost level: one row per teacher record with the name and the enter and leave times.
		 */
		private class TeacherAttendInfoAdapter extends BaseAdapter {
			private ArrayList<TeacherRecordItem> teacherRecordList;
			public TeacherAttendInfoAdapter(ArrayList<TeacherRecordItem> teacherList) {
				teacherRecordList = teacherList;
			}
			@Override
			public int getCount() {
				return teacherRecordList.size();
			}

			@Override
			public Object getItem(int position) {
				return teacherRecordList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TeacherInfoHoldView teacherInfoHoldView;
				if(convertView == null) {
					
					teacherInfoHoldView = new TeacherInfoHoldView();
					convertView = inflater.inflate(R.layout.item_teacher_attend_info, null);
					teacherInfoHoldView.teacherName= (TextView)convertView.findViewById(R.id.teacher_name_text);
					teacherInfoHoldView.enterTime = (TextView)convertView.findViewById(R.id.enter_time_text);
					teacherInfoHoldView.levaeTime = (TextView)convertView.findViewById(R.id.leave_time_text);
					convertView.setTag(teacherInfoHoldView);
				} else {
					teacherInfoHoldView = (TeacherInfoHoldView)convertView.getTag();
				}
				TeacherRecordItem recordItem = teacherRecordList.get(position);
				teacherInfoHoldView.teacherName.setText(recordItem.getTName());
				// TextUtils.isEmpty is true for both null and "", and either one shows the --:--
				// placeholder instead of calling Util.getHourMinTime. Enter and leave are checked
				// separately, so one can show a time while the other shows the placeholder.
				if(!TextUtils.isEmpty(recordItem.getEnterTime())) {
					teacherInfoHoldView.enterTime.setText("入园"+Util.getHourMinTime(recordItem.getEnterTime()));
				} else {
					teacherInfoHoldView.enterTime.setText("入园--:--");
				}
				if(!TextUtils.isEmpty(recordItem.getLeaveTime())) {
					teacherInfoHoldView.levaeTime.setText("离园"+Util.getHourMinTime(recordItem.getLeaveTime()));
				} else {
					teacherInfoHoldView.levaeTime.setText("离园--:--");
				}
				return convertView;
			}
			
			private class TeacherInfoHoldView {
				private TextView teacherName;
				private TextView enterTime;
				private TextView levaeTime;
			}
			
		}
	}


	class ViewHolder {
		MyListView tacherAttendList;
		LinearLayout teacherLayout;
	}

	class HeaderViewHolder {
		TextView time;
	}
}
