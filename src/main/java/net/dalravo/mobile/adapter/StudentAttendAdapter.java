/*
 * Builds one list row per attendance item, listing each absent class with its absent students laid
 * out four to a table row, plus a sticky date header per item. Student names arrive as one string
 * joined by "、" and are split into cells. Classes with more than eight names first show two rows
 * (eight names) and a "more" toggle that appends or removes the rest. The caller's isExpandList
 * holds the expanded flag per item and per class; the click handler writes it and getView reads it
 * back to restore the state on rebinding. Header ids come from each item's day time, and section
 * indexing maps each position to itself.
 */
package net.dalravo.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zentelin.sinian.AddressBook.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.Date;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ui.bean.AbsenceClassItem;
import net.dalravo.mobile.ui.bean.AttendanceInfoItem;
import net.dalravo.mobile.utils.Util;

public class StudentAttendAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {




	private Context context;
	private LayoutInflater inflater;
	private ArrayList<AttendanceInfoItem> mAttendanceInfoItemList;
	/**
	 * Indexed as [list position][absence class index]; every item with a class of more than eight
	 * names needs an inner entry for that class, or the get calls below throw. The adapter flips
	 * these flags in place, so the caller sees the changes.
	 */
	private ArrayList<ArrayList<Boolean>> isExpandList;
	private ArrayList<Long> sections;

	/**
	 * The lists are kept as passed in, so later changes to them by the caller show up after
	 * notifyDataSetChanged.
	 */
	public StudentAttendAdapter(Context context, ArrayList<AttendanceInfoItem> attendanceInfoItemList,
								ArrayList<ArrayList<Boolean>> isExpandList) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		mAttendanceInfoItemList = attendanceInfoItemList;
		this.isExpandList = isExpandList;
	}

	@Override
	public int getCount() {
		return mAttendanceInfoItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return mAttendanceInfoItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_attend_info, null);
			viewHolder.noRecordLine = (LinearLayout) convertView.findViewById(R.id.records);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final AttendanceInfoItem item = mAttendanceInfoItemList.get(position);
		ArrayList<AbsenceClassItem> absenceClassItems = item.getAbsenceClassItems();
		// A recycled row still holds the blocks of the item it showed before, so they must be
		// removed before adding this item's blocks.
		viewHolder.noRecordLine.removeAllViews();
		// 判断缺勤
		if (null != absenceClassItems && absenceClassItems.size() > 0) {
			final int size = absenceClassItems.size();
			
			for (int i = 0;i <absenceClassItems.size() ; i++) {
				// Copy of the loop index that the click listener can capture, since the listener
				// needs to know which class's flag to flip.
				final int index = i;

				View view = LayoutInflater.from(context).inflate(R.layout.list_item_attend_absence, null);
				TextView className = (TextView) view.findViewById(R.id.absence_class_name_and_total_num);
				className.setText(absenceClassItems.get(i).getClassName() + "(" + absenceClassItems.get(i)
						.getClassTotalSudetnCount() + "人)");
				TextView classTotalNum = (TextView) view.findViewById(R.id.absence_student_num);
				classTotalNum.setText("缺勤" + absenceClassItems.get(i).getCount() + "人:");
				TextView studentNameText = (TextView) view.findViewById(R.id.absence_student_name);
				
				//添加表格展示
				final TableLayout tableLayout = (TableLayout) view.findViewById(R.id.attendence_table);
				String[] studentNameList = absenceClassItems.get(i).getStudentName().split("、");
				if(studentNameList.length!=0){
					// Eight or fewer names are all shown, with no toggle. For example, 6 names
					// give a full row at j=3; at j=5 the pending list holds 2 names, is padded
					// with two empty strings and becomes the second row.
					if(studentNameList.length<=8){
						//展示layout
						ArrayList<String> addStudentNameList = new ArrayList<String>();
							int studentNum = 0;
							int studentNameListSize = studentNameList.length;
							for(int j=0;j<studentNameListSize;j++){
								addStudentNameList.add(studentNameList[j]);
								studentNum++;
									// A full row of four is emitted and the buffer reset; when the
									// count is an exact multiple of four, the last name lands here
									// and no padding is needed.
									if(studentNum==4){
										
										View mView = createTabRow(addStudentNameList.get(0),addStudentNameList.get(1),addStudentNameList.get(2),addStudentNameList.get(3));
										tableLayout.addView(mView);
										addStudentNameList.clear();
										studentNum=0;
									}else{
										// Only the final name flushes a partial row, after padding
										// it to four cells so createTabRow always gets four
										// values.
										if(j==studentNameListSize-1){
											// 最后一行不足四个时补空
											if(addStudentNameList.size()==1){
												addStudentNameList.add("");
												addStudentNameList.add("");
												addStudentNameList.add("");
											}else if(addStudentNameList.size()==2){
												addStudentNameList.add("");
												addStudentNameList.add("");
											}else if(addStudentNameList.size()==3){
												addStudentNameList.add("");
											}
											View mView = createTabRow(addStudentNameList.get(0),addStudentNameList.get(1),addStudentNameList.get(2),addStudentNameList.get(3));
											tableLayout.addView(mView);
										}
										
									}
							}
							
					}else {
						//展示加载更多
						int studentNum = 0;
						int studentNameListSize = studentNameList.length;
						ArrayList<String> addStudentNameList = new ArrayList<String>();
						
							// Only the first eight names are placed here, which always yields
							// exactly two rows; the toggle logic below relies on that count of
							// two.
							for(int j=0;j<8;j++){
								addStudentNameList.add(studentNameList[j]);
								studentNum++;
								if(studentNum==4){
									
									View mView = createTabRow(addStudentNameList.get(0),addStudentNameList.get(1),addStudentNameList.get(2),addStudentNameList.get(3));
									tableLayout.addView(mView);
									addStudentNameList.clear();
									studentNum=0;
								}else{
									if(j==studentNameListSize-1){
										
										if(addStudentNameList.size()==1){
											addStudentNameList.add("");
											addStudentNameList.add("");
											addStudentNameList.add("");
										}else if(addStudentNameList.size()==2){
											addStudentNameList.add("");
											addStudentNameList.add("");
										}else if(addStudentNameList.size()==3){
											addStudentNameList.add("");
										}
										View mView = createTabRow(addStudentNameList.get(0),addStudentNameList.get(1),addStudentNameList.get(2),addStudentNameList.get(3));
										tableLayout.addView(mView);
									}
									
								}
							}
							
							LinearLayout loadMore = (LinearLayout) view.findViewById(R.id.garden_attendence_load_more_linela);
							final ImageView loadMoreArror = (ImageView) view.findViewById(R.id.garden_attendence_load_more_text);
							final TextView loadMoreText = (TextView) view.findViewById(R.id.garden_attendence_load_more_iamgeview);
							// Saved expanded state for this class, used after the listener is set
							// to rebuild the table to match.
							boolean isExpand = isExpandList.get(position).get(i);

							loadMore.setVisibility(View.VISIBLE);
							loadMore.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Read again at click time rather than reusing isExpand,
									// because each click changes the stored value.
									boolean isExpandJubu = isExpandList.get(position).get(index);

									if(isExpandJubu){
										// Collapse keeps the first two rows (the first eight
										// names) and removes the rest, going from the last child
										// down to index 2.
										int count = tableLayout.getChildCount();
										if(count>2){
											for(int po = count-1;po>1;po--){
												tableLayout.removeViewAt(po);
											}
										}
										loadMoreArror.setImageResource(R.drawable.arrow_down);
										loadMoreText.setText("更多...");
									}else{
										int studentNum = 0;
										int studentNameListSize = studentNameList.length;
										ArrayList<String> addStudentNameList = new ArrayList<String>();
										
											// Expand appends names from index 8 on, four per row,
											// padding the last row. For example, 11 names give
											// j=8..10; at j=10 the buffer holds 3 names, gets one
											// empty cell, and forms one extra row.
											for(int j=8;j<studentNameListSize;j++){
												addStudentNameList.add(studentNameList[j]);
												studentNum++;
													if(studentNum==4){
														
														View mView = createTabRow(addStudentNameList.get(0),addStudentNameList.get(1),addStudentNameList.get(2),addStudentNameList.get(3));
														tableLayout.addView(mView);
														addStudentNameList.clear();
														studentNum=0;
													}else{
														if(j==studentNameListSize-1){
															
															if(addStudentNameList.size()==1){
																addStudentNameList.add("");
																addStudentNameList.add("");
																addStudentNameList.add("");
															}else if(addStudentNameList.size()==2){
																addStudentNameList.add("");
																addStudentNameList.add("");
															}else if(addStudentNameList.size()==3){
																addStudentNameList.add("");
															}
															View mView = createTabRow(addStudentNameList.get(0),addStudentNameList.get(1),addStudentNameList.get(2),addStudentNameList.get(3));
															tableLayout.addView(mView);
														}
														
													}
											}
											loadMoreArror.setImageResource(R.drawable.arrow_up);
											loadMoreText.setText("收起...");
											

										
									}
									// The flag is flipped after the table is changed, so the next
									// click reverses it and a later rebind restores the same
									// state.
									isExpandList.get(position).set(index,!isExpandJubu);
								}
							});
							// The view was just inflated with two rows, so when the saved state is
							// expanded the remaining names are appended here; the count==2 check
							// keeps them from being added twice.
							if(isExpand){

								int count = tableLayout.getChildCount();
								if(count==2){
									ArrayList<String> mAddStudentNameList = new ArrayList<String>();
									int mStudentNum = 0;
									int mStudentNameListSize = studentNameList.length;
									for(int j=8;j<mStudentNameListSize;j++){
										mAddStudentNameList.add(studentNameList[j]);
										mStudentNum++;
											if(mStudentNum==4){
												
												View mView = createTabRow(mAddStudentNameList.get(0),mAddStudentNameList.get(1),mAddStudentNameList.get(2),mAddStudentNameList.get(3));
												tableLayout.addView(mView);
												mAddStudentNameList.clear();
												mStudentNum=0;
											}else{
												if(j==mStudentNameListSize-1){

													if (mAddStudentNameList.size() == 1) {
														mAddStudentNameList.add("");
														mAddStudentNameList.add("");
														mAddStudentNameList.add("");
													} else if (mAddStudentNameList.size() == 2) {
														mAddStudentNameList.add("");
														mAddStudentNameList.add("");
													} else if (mAddStudentNameList.size() == 3) {
														mAddStudentNameList.add("");
													}
													View mView = createTabRow(mAddStudentNameList.get(0),mAddStudentNameList.get(1),mAddStudentNameList.get(2),mAddStudentNameList.get(3));
													tableLayout.addView(mView);
												}
												
											}
									}
								}
								loadMoreArror.setImageResource(R.drawable.arrow_up);
								loadMoreText.setText("收起...");
								
							}else{
								int count = tableLayout.getChildCount();
								if(count>2){
									for(int po = count-1;po>1;po--){
										tableLayout.removeViewAt(po);
									}
								}
								loadMoreArror.setImageResource(R.drawable.arrow_down);
								loadMoreText.setText("更多...");
							}

						
					}
				}

					// Each class block is added to the row even when it has no name rows.
					viewHolder.noRecordLine.addView(view);
			}
			return convertView;
		} 
		return convertView;
	}
	
	
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;

		if (convertView == null){
			holder = new HeaderViewHolder();
			convertView = inflater.inflate(R.layout.header, parent, false);
			holder.text = (TextView) convertView.findViewById(R.id.attend_info_absence_text);
			holder.time = (TextView) convertView.findViewById(R.id.attend_info_time);
			holder.totalNum = (TextView)convertView.findViewById(R.id.attend_info_total_num_text);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		final AttendanceInfoItem item = mAttendanceInfoItemList.get(position);
					holder.text.setText(item.getAbsenceCount());
					holder.totalNum.setText(item.getTotalNum()+"");
					if(position==0){
						
						holder.time.setText("今日");
					}else{
						
						Date date = Util.getMonthDate(mAttendanceInfoItemList.get(position).getDayTime());
						holder.time.setText((date.getMonth() + 1) + "月" + date.getDate() + "日");
					}
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {

		Date date = Util.getMonthDate(mAttendanceInfoItemList.get(position).getDayTime());
		return date.getTime();
	}


	@Override
	public int getPositionForSection(int section) {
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

	
	class ViewHolder{
		LinearLayout noRecordLine;
		TextView noRecordText;

	}
	class HeaderViewHolder {
		TextView text;
		TextView time;
		TextView totalNum;
	}




	
	  /**
	   * Callers always pass exactly four strings, padding with empty ones; fewer than four would
	   * throw at the missing index.
	   */
	  private TableRow createTabRow(String ...  text) {  
         
         
        TableRow tableRow= (TableRow) LayoutInflater.from(context).inflate(R.layout.garden_attendence_student_name, null);
         
          
        TextView name1=(TextView) tableRow.findViewById(R.id.garden_attendence_name1);  
        name1.setText(text[0]);  
          
        TextView name2=(TextView) tableRow.findViewById(R.id.garden_attendence_name2);  
        name2.setText(text[1]);  
          
        TextView name3=(TextView) tableRow.findViewById(R.id.garden_attendence_name3);  
        name3.setText(text[2]);  
          
        TextView name4=(TextView) tableRow.findViewById(R.id.garden_attendence_name4);  
        name4.setText(text[3]);
          
        return tableRow;  
  
    } 
	   


	

}
