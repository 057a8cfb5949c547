/*
 * Binds a list of students into rows with an avatar, a name and a selected or unselected marker.
 * The selection state for each row comes from a second list at the same index. Both lists are held
 * by reference, so the caller can change them and then refresh the view.
 */
package net.dalravo.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ui.bean.StudentTopicInfoData.StudentTopicInfo;

public class FinishBaseAdapter extends BaseAdapter{
	
	private Context mContext;
	private ArrayList<StudentTopicInfo> mFinishList=new ArrayList<StudentTopicInfo>();
	private ArrayList<Boolean> mFinishSelectList=new ArrayList<Boolean>();
	private LayoutInflater mInflater;
	
	protected DisplayImageOptions options;

	public FinishBaseAdapter(Context context, ArrayList<StudentTopicInfo> mList, ArrayList<Boolean> mSelectList) {
		mContext=context;
		mInflater=LayoutInflater.from(context);
		this.mFinishList=mList;
		this.mFinishSelectList=mSelectList;
		
		// Every image state, loading, empty URI and failure, falls back to the default avatar;
		// images are cached in memory and on disk and fade in over 200 ms.
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		DisplayImageOptions options = builder.showStubImage(R.drawable.message_avatar)
				.showImageForEmptyUri(R.drawable.message_avatar)
				.showImageOnFail(R.drawable.message_avatar).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(200)).build();
		this.options = options;
	}

	@Override
	public int getCount() {
		return mFinishList.size();
	}

	@Override
	public Object getItem(int position) {
		return mFinishList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view=convertView;
		
		FinishSendHolder holder=null;
		
		if(view ==null){
			view = mInflater.inflate(R.layout.receiver_expand_child, parent, false);
			
			holder=new FinishSendHolder();
			
			view.setTag(holder);
		}else{
			holder=(FinishSendHolder) view.getTag();
		}
		// Child views are looked up on every bind, reused rows included, so the holder only
		// carries them between these lines.
		holder.finishAvatar=(ImageView) view.findViewById(R.id.receiver_child_avatar);
		holder.finishName=(TextView) view.findViewById(R.id.receiver_child_name);
		holder.finishSelectState=(ImageView) view.findViewById(R.id.receiver_child_select);
		
		StudentTopicInfo info=mFinishList.get(position);
		ImageLoader.getInstance().displayImage(info.getLogo(), holder.finishAvatar, options);
		holder.finishName.setText(info.getStudentName());
		
		//设置选中状态
		boolean isSelect=mFinishSelectList.get(position);
		if(isSelect){
			holder.finishSelectState.setImageResource(R.drawable.rece_group_select);
		}else{
			holder.finishSelectState.setImageResource(R.drawable.reci_not_select);
		}
		return view;
	}
	
	public class FinishSendHolder{
		private ImageView finishAvatar;
		private TextView finishName;
		private ImageView finishSelectState;
	}

}
