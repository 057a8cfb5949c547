/*
 * Shows tags as toggle buttons and tracks which tag ids are selected, allowing at most three.
 * Selection is keyed by tag id, not by position, so it carries over when changeList swaps in a new
 * list holding the same ids. Each tap updates the tapped view and both sparse arrays directly.
 * getTags turns the selection into a comma-separated string of ids for the caller.
 */
package net.dalravo.mobile.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.bean.TagsBean;

public class TagsAdapter extends BaseAdapter {

    private Context context;
    private List<TagsBean.DataBean> tags;

    public TagsAdapter(Context context,List<TagsBean.DataBean> tagList) {

        this.context = context;
        this.tags = tagList;


    }

    /**
     * Replaces the tags but keeps the current selection, since selection is stored by id.
     */
    public void changeList(List<TagsBean.DataBean> list){
        this.tags=list;
        this.notifyDataSetChanged();

    }

    /**
     * Tag id to selected flag; deselected ids stay in with false, which get reads the same as a
     * missing key.
     */
    private SparseBooleanArray selectStatus = new SparseBooleanArray();
    /**
     * Holds each selected id mapped to itself; its size is the selection count that getTagCount
     * returns.
     */
    private SparseIntArray selectTagSparseArray = new SparseIntArray(); //存选中的ID

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder ;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.tag_item, null);
            holder.tagBtn = (TextView) convertView
                    .findViewById(R.id.tagbtn);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Styling is applied from the saved state on every bind because recycled views keep the
        // previous tag's look.
        if (selectStatus.get(tags.get(position).getTagId())) {

            holder.tagBtn.setBackground(context.getResources().getDrawable(R.drawable.sel_label_selected));
            holder.tagBtn.setTextColor(context.getResources().getColor(R.color.color_white));

        } else {
            holder.tagBtn.setBackground(context.getResources().getDrawable(R.drawable.sel_label_unselected));
            holder.tagBtn.setTextColor(context.getResources().getColor(R.color.boy_color));

        }

        holder.tagBtn.setText(tags.get(position).getTagName());

        holder.tagBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The limit only stops adding a fourth tag; tapping one of the three selected tags
                // still falls through and deselects it.
                if(3 == getTagCount() && !selectStatus.get(tags.get(position).getTagId())) {
                    ToastFactory.showToast(context,"最多只能选3个标签");
                }else{

                    if (!selectStatus.get(tags.get(position).getTagId())) {

                        selectStatus.put(tags.get(position).getTagId(), true);
                        selectTagSparseArray.put(tags.get(position).getTagId(), tags.get(position).getTagId());

                        // The tapped view is restyled directly, without notifyDataSetChanged, so
                        // the rest of the list is not rebound.
                        view.setBackground(context.getResources().getDrawable(R.drawable.sel_label_selected));
                        ((TextView) view).setTextColor(context.getResources().getColor(R.color.color_white));


                    }
                    else {
                        selectStatus.put(tags.get(position).getTagId(), false);
                        selectTagSparseArray.delete(tags.get(position).getTagId());

                        view.setBackground(context.getResources().getDrawable(R.drawable.sel_label_unselected));
                        ((TextView) view).setTextColor(context.getResources().getColor(R.color.boy_color));
                    }
                }

            }
        });


        return convertView;
    }
    private String tagIdstr;
    /**
     * Returns "" when nothing is selected and the bare id when one is. Otherwise ids come out in
     * ascending key order, since SparseIntArray keeps keys sorted: selecting 7 and then 3 gives
     * "3,7".
     */
    public String getTags() {
        tagIdstr="";
        if(1==selectTagSparseArray.size()){
            tagIdstr=selectTagSparseArray.valueAt(0)+"";
        }else{
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < selectTagSparseArray.size(); i++) {
            if (i<selectTagSparseArray.size()-1){
                builder.append(selectTagSparseArray.valueAt(i) + ",");
            }else {
                builder.append(selectTagSparseArray.valueAt(i));

            }
            // The string is rebuilt on each pass, and the value after the last pass is the full
            // list.
            tagIdstr = builder.toString();
        }
        }
        return tagIdstr;
    }

    public int getTagCount() {
        return selectTagSparseArray.size();
    }

    class ViewHolder {
        TextView tagBtn;
    }

}
