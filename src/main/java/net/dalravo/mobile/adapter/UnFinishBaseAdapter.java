/*
 * Shows each student who has not finished as a row with an avatar loaded through Universal Image
 * Loader, the student's name and a selected or unselected mark. The student list and the Boolean
 * selection list from the caller are read at the same position, so they must be the same length.
 * getView only reads the flags, so a changed selection shows after the row is bound again.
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
import net.dalravo.mobile.ui.bean.StudentTopicInfoData;

/**
 * Description: [未完成下发的基类Adapter]
 */
public class UnFinishBaseAdapter extends BaseAdapter {

    private ArrayList<StudentTopicInfoData.StudentTopicInfo> mUnFinishList = new ArrayList<StudentTopicInfoData.StudentTopicInfo>();

    /**
     * Parallel to mUnFinishList: the flag at index i tells whether the student at index i is
     * marked as selected.
     */
    private ArrayList<Boolean> mUnFinishSelectList = new ArrayList<Boolean>();

    private LayoutInflater mInflater;

    protected DisplayImageOptions options;
    private Context mContext;
    
    public UnFinishBaseAdapter(Context context, ArrayList<StudentTopicInfoData.StudentTopicInfo> unFinishList,
            ArrayList<Boolean> arrayList) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mUnFinishList = unFinishList;
        mUnFinishSelectList = arrayList;
        // The avatar drawable covers the loading, empty-URI and failed cases alike; images are
        // cached in memory and on disk and fade in over 200 ms.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.message_avatar)
                .showImageForEmptyUri(R.drawable.message_avatar)
                .showImageOnFail(R.drawable.message_avatar).cacheInMemory(true)
                .cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(200))
                .build();
    }

    @Override
    public int getCount() {
        return mUnFinishList.size();
    }

    @Override
    public Object getItem(int position) {
        return mUnFinishList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final View childView;
        final UnFinishSendHolder unFinishSendHolder;

        if (view == null) {
            childView = mInflater.inflate(R.layout.receiver_expand_child,
                    parent, false);
            unFinishSendHolder = new UnFinishSendHolder();
            childView.setTag(unFinishSendHolder);
        } else {
            childView = view;
            unFinishSendHolder = (UnFinishSendHolder) childView.getTag();
        }
        
        // These lookups repeat on every bind, even when the holder comes from a recycled view.
        unFinishSendHolder.unFinishAvatar = (ImageView)childView.findViewById(R.id.receiver_child_avatar);
        unFinishSendHolder.unFinishName = (TextView)childView.findViewById(R.id.receiver_child_name);
        unFinishSendHolder.unFinishSelectState = (ImageView)childView.findViewById(R.id.receiver_child_select);
        
        StudentTopicInfoData.StudentTopicInfo info = mUnFinishList.get(position);
        ImageLoader.getInstance().displayImage(info.getLogo(), unFinishSendHolder.unFinishAvatar, options);
        
        unFinishSendHolder.unFinishName.setText(info.getStudentName());
        // This throws if the selection list is shorter than the student list.
        boolean isSelect = mUnFinishSelectList.get(position);
        unFinishSendHolder.unFinishSelectState.setImageResource(isSelect ? R.drawable.rece_group_select : R.drawable.reci_not_select);
        return childView;
    }

    public class UnFinishSendHolder {
        private ImageView unFinishAvatar;
        private TextView unFinishName;
        private ImageView unFinishSelectState;
    }

}
