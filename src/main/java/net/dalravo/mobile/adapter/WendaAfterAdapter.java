/*
 * Lists the follow-up questions on a question, and each row shows the asker's avatar, a display
 * name, a relative creation time, the text and, when there are any, a nested list of follow-up
 * answers. The constructor reverses the caller's list in place, and addList and addQuestionAfter
 * append to its end, so rows show the first batch reversed followed by later additions in arrival
 * order. Each bind builds a new nested adapter and sets the padding based on whether answers
 * exist.
 */
package net.dalravo.mobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.bean.QuestionDetail;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.view.CircleImageBorderView;
import net.dalravo.mobile.widget.xml.MyListView;

public class WendaAfterAdapter extends BaseAdapter {
    private Context mContext;
    private MyApplication application;
    private ArrayList<QuestionDetail.DataBean.QuestionAftersBean> mList;


    public WendaAfterAdapter(Context context,
                             List<QuestionDetail.DataBean.QuestionAftersBean> mList) {
        super();
        mContext = context;
        // The cast keeps the caller's object, so the caller must pass an ArrayList (anything else
        // throws ClassCastException), and the reverse below reorders that same list for the caller
        // as well.
        this.mList = (ArrayList<QuestionDetail.DataBean.QuestionAftersBean>) mList;
        Collections.reverse(this.mList);
        // A non-null context must be an Activity whose application is a MyApplication, or these
        // casts throw.
        if (context != null) {
            this.application = ((MyApplication) ((Activity) context)
                    .getApplication());
        }
    }


    public void addList(ArrayList<QuestionDetail.DataBean.QuestionAftersBean> list) {
        // Appended entries are not reversed, unlike the list given to the constructor.
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void addQuestionAfter(QuestionDetail.DataBean.QuestionAftersBean questionAfterDetail) {
        // Inserting at index size is the same as appending, so the new entry becomes the last row.
        mList.add(mList.size(), questionAfterDetail);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        QuestionAfterHolder holder;
        if (convertView == null) {
            holder = new QuestionAfterHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.wendaafter_item, null);
            holder.questionAvatar = (CircleImageBorderView) convertView.findViewById(R.id.wenda_person_avatar);
            holder.questionUserName = (TextView) convertView.findViewById(R.id.person_userName);
            holder.questionCreateTime = (TextView) convertView.findViewById(R.id.wendaafter_createtime);
            holder.questionText = (TextView) convertView.findViewById(R.id.wenda_text);
            holder.answerafterListView = (MyListView) convertView.findViewById(R.id.answerafterslistview);
            holder.wendaafterLayout = (LinearLayout) convertView.findViewById(R.id.wendaafterlayout);
            holder.answerafterLayout = (LinearLayout) convertView.findViewById(R.id.answerafterlayout);
            convertView.setTag(holder);
        } else {
            holder = (QuestionAfterHolder) convertView.getTag();
        }
        ImageLoader.getInstance().displayImage(mList.get(position).getAvatar(), holder.questionAvatar, ImageViewOptions.getWendaPersonPicOptions());
        // User type 2 shows the name unchanged; any other type adds a suffix marking the writer as
        // a child's parent. A null or empty name falls back to the anonymous label under the same
        // type rule.
        if (mList.get(position).getUserName() != null && !TextUtils.isEmpty(mList.get(position).getUserName())) {
            if (mList.get(position).getUserType() == 2) {
                holder.questionUserName.setText(mList.get(position).getUserName());
            } else {
                holder.questionUserName.setText(mList.get(position).getUserName() + "的家长");
            }

        } else {
            if (mList.get(position).getUserType() == 2) {
                holder.questionUserName.setText("匿名用户");
            } else {
                holder.questionUserName.setText("匿名用户的家长");
            }
        }
        String originTime = mList.get(position).getCreateTime();
        if (originTime != null) {
            // Keeps the first 19 characters, the date and time to whole seconds of a value with a
            // T separator, and drops anything after them. A shorter string throws
            // StringIndexOutOfBoundsException. The T then becomes a space so Util.mDateFormat5 can
            // parse the result.
            originTime = originTime.substring(0, 19);
            originTime = originTime.replace("T", " ");
            try {
                long time = Util.mDateFormat5.parse(originTime).getTime();
                holder.questionCreateTime.setText(Util.getTimeAgoYuer(time, mContext));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        holder.questionText.setText(mList.get(position).getText());
        // getAnswerAfters must not return null here. With answers, the top and side padding is 16
        // dp and the bottom is 0; without answers, all four sides get 16 dp.
        if (mList.get(position).getAnswerAfters().size() > 0) {
            holder.answerafterLayout.setVisibility(View.VISIBLE);
            int paddingPx = Utils.Dp2Px(mContext, 16);
            holder.wendaafterLayout.setPadding(paddingPx, paddingPx, paddingPx, 0);
            // A new nested adapter is built on every bind, so a recycled row always shows the
            // current entry's answers.
            AnswerAfterAdapter adapter = new AnswerAfterAdapter(mContext, mList.get(position).getAnswerAfters());
            holder.answerafterListView.setAdapter(adapter);
        } else {
            holder.answerafterLayout.setVisibility(View.GONE);
            int paddingPx1 = Utils.Dp2Px(mContext, 16);
            holder.wendaafterLayout.setPadding(paddingPx1, paddingPx1, paddingPx1, paddingPx1);
        }
        return convertView;
    }

    /**
     * Filled once when a row is inflated and stored as its tag, so recycled rows skip the view
     * lookups.
     */
    class QuestionAfterHolder {
        CircleImageBorderView questionAvatar;
        TextView questionUserName;
        TextView questionCreateTime;
        TextView questionText;
        LinearLayout wendaafterLayout;
        MyListView answerafterListView;
        LinearLayout answerafterLayout;
    }

}
