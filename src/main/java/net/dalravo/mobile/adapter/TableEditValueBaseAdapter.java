/*
 * Shows an editable list where each row has a text field and a minus icon. The field can be edited
 * and the icon shown only when the item is marked editable. Tapping the icon calls the registered
 * callback, removes the item at the row's stored position from the shared list, and refreshes the
 * list.
 */
package net.dalravo.mobile.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.ArrayList;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.internal.ListValueSetInterface;
import net.dalravo.mobile.ui.bean.TableEditValueItem;
import net.dalravo.mobile.utils.LogHelper;

public class TableEditValueBaseAdapter extends BaseAdapter {
	private String TAG = "TableEditValueBaseAdapter";
	private ArrayList<TableEditValueItem> mTableEditValueItem;
	private LayoutInflater mInflater;
	private Activity mActivity;
	/**
	 * Must be set through setListValueInterface before any minus icon is tapped, since the click
	 * handler calls it without a null check.
	 */
	private ListValueSetInterface listValueSetInterface;
	public TableEditValueBaseAdapter(Activity activity,ArrayList<TableEditValueItem> listItem){
		this.mActivity											= activity;
		this.mInflater											= LayoutInflater.from(mActivity);
		this.mTableEditValueItem								= listItem;
	}
	
	@Override
	public int getCount() {
		return mTableEditValueItem.size();
	}

	@Override
	public Object getItem(int position) {
		return mTableEditValueItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {

		ValueHolder detailViewHolder = null;
		LogHelper.v(TAG, "position:"+position);
		
			if(convertView == null){
				convertView							= mInflater.inflate(R.layout.table_edit_value, arg2, false);
				detailViewHolder					= new ValueHolder();
				convertView.setTag(detailViewHolder);
				initHolder(convertView,detailViewHolder);
			}else{
				detailViewHolder					= (ValueHolder) convertView.getTag();
			}
			
			final TableEditValueItem valueItem 		= mTableEditValueItem.get(position);;
			if(!TextUtils.isEmpty(valueItem.getRowName())){
				detailViewHolder.name.setText(valueItem.getRowName());
			}else{
				detailViewHolder.name.setText("");
			}
			
			detailViewHolder.name.setTag(position);
			if(valueItem.getIsEdit()){
				detailViewHolder.minusImage.setVisibility(View.VISIBLE);
				detailViewHolder.name.setEnabled(true);
				
			}else{
				detailViewHolder.name.setEnabled(false);
				// INVISIBLE rather than GONE keeps the icon's space, so rows line up whether or
				// not they are editable.
				detailViewHolder.minusImage.setVisibility(View.INVISIBLE);
			}
			
			// Recycled rows move between positions, so the tag is reset on every bind and read
			// only when the icon is clicked.
			detailViewHolder.minusImage.setTag(position);
			setOnCListner(detailViewHolder.minusImage);
		
		return convertView;
	}
	
	/**
	 * Replaces the list without calling notifyDataSetChanged; the caller must refresh the view.
	 */
	public void setData(ArrayList<TableEditValueItem> item) {  
		mTableEditValueItem = item;  
    }  
	
	public void setListValueInterface(ListValueSetInterface listValueSetInterface){
		this.listValueSetInterface = listValueSetInterface;
	}
	
	private void setOnCListner(final ImageView minusImage){
		minusImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The callback runs before the item is removed, so at that moment it still sees
				// the list at its old size.
				listValueSetInterface.setListContent();
				int position = (Integer) minusImage.getTag();
				// The Integer tag is unboxed to int, so this removes by index, not by object
				// equality.
				mTableEditValueItem.remove(position);
				notifyDataSetChanged();
				
			}
		});
	}
	
	private void initHolder(View view, ValueHolder holder) {
		holder.name											= (EditText)view.findViewById(R.id.evaluate_project_minus_edit);
		holder.minusImage									= (ImageView)view.findViewById(R.id.evaluate_project_minus_image);
	}
	
	public class ValueHolder{
		private EditText name;
		
		private ImageView minusImage;
	}
}
