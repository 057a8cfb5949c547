/*
 * Binds each TopicInfoContent row of a topic table to a list item whose controls depend on the
 * topic's type: a row of stars for TableScore, a length-limited text box with a character counter
 * for TableAssess, and both for TableMultiple. getView reuses recycled items through the
 * TableHolder kept in the view tag, writes the row name, then builds stars (through setListener or
 * inline) and attaches a counting watcher through setTextListener. Star clicks go to starChange
 * and text edits go to the watcher, and both write back into the TopicInfoContent objects of the
 * list passed in. mTextWatchers keeps the one live watcher per EditText so the next bind can
 * detach it.
 */
package net.dalravo.mobile.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.model.TopicInfo;
import net.dalravo.mobile.model.TopicInfoContent;

public class TopicTableBaseAdapter extends BaseAdapter{
    
    private Context mContext;
    private LayoutInflater mInflater;
    private TopicInfo mTopicInfo;
    /**
     * Replaced by the caller's list in the constructor; the watchers and star clicks write the
     * user's answers into that list's items.
     */
    private ArrayList<TopicInfoContent> mTopicInfoContentList = new ArrayList<TopicInfoContent>();
    /**
     * Maps each EditText to the watcher added at its latest bind, so a recycled view can have that
     * watcher removed before it gets a new one.
     */
    private HashMap<EditText, TextWatcher> mTextWatchers = new HashMap<EditText, TextWatcher>();
    
    
    /**
     * The topic type in topicInfo is read on every bind and applies to all rows alike.
     */
    public TopicTableBaseAdapter(Context context, ArrayList<TopicInfoContent> list, TopicInfo topicInfo) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mTopicInfoContentList = list;
        mTopicInfo = topicInfo;
    }

    @Override
    public int getCount() {
        return mTopicInfoContentList.size();
    }

    @Override
    public Object getItem(int position) {
        return mTopicInfoContentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final View childView;
        final TableHolder tableHolder;
        // A new item is inflated only when there is no recycled view, and its holder is filled
        // once here.
        if(view == null){
            childView = mInflater.inflate(R.layout.list_item_assessment_content, parent, false);
            tableHolder = new TableHolder();
            childView.setTag(tableHolder);
            initHolder(childView,tableHolder);
        }else{
            childView = view;
            tableHolder  = (TableHolder)childView.getTag();
        }
        
        final TopicInfoContent topicInfoContent = mTopicInfoContentList.get(position);
        tableHolder.theme.setText(topicInfoContent.getROW_NAME());
        // The watcher reads this tag to find which row to update, so it must hold the position of
        // the row now shown, not the one bound earlier.
        tableHolder.content.setTag(position);
        // This removal happens before setText below and the new watcher is added only after it, so
        // loading this row's text fires no watcher.
        TextWatcher oldWatcher = mTextWatchers.remove(tableHolder.content);
        if (oldWatcher != null) {
            tableHolder.content.removeTextChangedListener(oldWatcher);
        }
        switch (TopicInfo.TopicInfoType.StringToEnum(mTopicInfo.getTopicType())) {
            case TableScore:
                    tableHolder.valueLayout.setVisibility(View.VISIBLE);
                    tableHolder.content.setVisibility(View.GONE);
                    // setListener only adds stars, so stars from an earlier bind of this view are
                    // cleared first.
                    tableHolder.starLayout.removeAllViews();
                    tableHolder.countText.setVisibility(View.GONE);
                    setListener(tableHolder, position, parent,topicInfoContent);
                break;
            case TableAssess:
                    tableHolder.valueLayout.setVisibility(View.GONE);
                    tableHolder.content.setVisibility(View.VISIBLE);
                    // Example: MAXLENGTH "10" with 4 characters shows all of them and "4 / 10";
                    // with 12 characters only the first 10 are shown and the counter reads "10 /
                    // 10".
                    int length = 0;
                    if(!TextUtils.isEmpty(topicInfoContent.getROW_CONTENT())){
                        length = topicInfoContent.getROW_CONTENT().length();
                    }
                    int mexLegnth = Integer.parseInt(topicInfoContent.getMAXLENGTH())  ;
                    if(length < mexLegnth){
                        tableHolder.content.setText(topicInfoContent.getROW_CONTENT());
                        tableHolder.countText.setText( length + " / "+ topicInfoContent.getMAXLENGTH());
                    }else{
                        tableHolder.content.setText(topicInfoContent.getROW_CONTENT().substring(0, mexLegnth));
                        tableHolder.countText.setText(topicInfoContent.getMAXLENGTH() + " / "+ topicInfoContent.getMAXLENGTH());
                    }
                    // Each bind adds one watcher to the EditText. The watcher from an earlier bind
                    // of a recycled view is removed first.
                    setTextListener(tableHolder.content,mexLegnth,tableHolder.countText);
                break;
            // Shows both the stars and the text box, using the same truncation and counter as
            // TableAssess.
            case TableMultiple:
                tableHolder.valueLayout.setVisibility(View.VISIBLE);
                tableHolder.content.setVisibility(View.VISIBLE);
                tableHolder.starLayout.removeAllViews();
                int len = 0;
                if(!TextUtils.isEmpty(topicInfoContent.getROW_CONTENT())){
                    len = topicInfoContent.getROW_CONTENT().length();
                }
                int maxLen = Integer.parseInt(topicInfoContent.getMAXLENGTH())  ;
                if(len < maxLen){
                    tableHolder.content.setText(topicInfoContent.getROW_CONTENT());
                    tableHolder.countText.setText( len + " / "+ topicInfoContent.getMAXLENGTH());
                }else{
                    tableHolder.content.setText(topicInfoContent.getROW_CONTENT().substring(0, maxLen));
                    tableHolder.countText.setText(topicInfoContent.getMAXLENGTH() + " / "+ topicInfoContent.getMAXLENGTH());
                }
                setTextListener(tableHolder.content,maxLen,tableHolder.countText);
                final LinearLayout starScoreLayout = tableHolder.starLayout;
                // The same star building as setListener, inlined here.
                int scoreCount = mTopicInfoContentList.get(position).getTOTAL_SCORE();
                int selectCount = Integer.parseInt(mTopicInfoContentList.get(position).getSCORE());
                for (int i = 0; i < scoreCount; i++) {
                    final View view2 = mInflater.inflate(R.layout.topic_table_star,
                            parent, false);
                    final ImageView starIg = (ImageView) view2.findViewById(R.id.topic_table_star_add);
                    if(i<selectCount) {
                        starIg.setImageResource(R.drawable.star_baby_select);
                    } else {
                        starIg.setImageResource(R.drawable.star_baby_not_select);
                    }
                    starScoreLayout.addView(view2);
                    // The index stored here is read back on click to tell starChange which star
                    // was tapped.
                    view2.setTag(i);
                    view2.setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            int position = (Integer) view2.getTag();
                            // topicInfoContent is the row captured at this bind.
                            starChange(position, starScoreLayout, topicInfoContent);
                        }
                    });
                }
                break;
            default:
                break;
        }
        
        return childView;
    }
    
    
    /**
     * 绑定多文本输入框显示当前字数
     * @param contentEditText
     * @param maxLen
     * @param countText
     */
    private void setTextListener(final EditText contentEditText, final int maxLen, final TextView countText) {
        // onTextChanged also runs for programmatic setText calls, including the one inside it.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int lengthAfter) {
                /** 得到输入框的内容*/
                Editable editable = contentEditText.getText(); 
                int len = editable.length(); 
                // Example: with maxLen 10, pasting up to 13 characters with the cursor at 13 cuts
                // the text to 10, moves the cursor to 10 and shows "10 / 10".
                if (len > maxLen) { 
                    int selEndIndex = Selection.getSelectionEnd(editable); 
                    String str = editable.toString();
                    /** 截取新字符串*/
                    String newStr = str.substring(0, maxLen);
                    // This setText re-enters onTextChanged with exactly maxLen characters, which
                    // takes the else branch and updates the counter and the row before this call
                    // goes on.
                    contentEditText.setText(newStr); 
                    // Read again because setText replaced the text object that editable pointed
                    // to.
                    editable = contentEditText.getText();
                  /** 新字符串的长度*/
                    int newLen = editable.length(); 
                    /** 旧光标位置超过字符串长度*/
                    if(selEndIndex > newLen) {
                        selEndIndex = editable.length(); 
                    }
                    /** 设置新光标所在的位置 */
                    Selection.setSelection(editable, selEndIndex); 
                    countText.setText(newLen + " / "+ maxLen);
                }else {
                    countText.setText(len + " / "+ maxLen);
                }
                // Stores the text after any cut into the row named by the EditText's tag.
                mTopicInfoContentList.get((Integer) contentEditText.getTag()).setROW_CONTENT(contentEditText.getText().toString());
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        contentEditText.addTextChangedListener(watcher);
        // Recorded so that getView can remove this watcher when the view is bound again.
        mTextWatchers.put(contentEditText, watcher);
    }

    /**
     * 设置考核标准
     * @param tableHolder
     * @param position
     * @param parent
     */
    private void setListener(TableHolder tableHolder, final int position, ViewGroup parent,final TopicInfoContent topicInfoContent) {
        // Adds TOTAL_SCORE star views and fills the first SCORE of them; the caller clears the
        // layout first.
        final LinearLayout starScoreLayout = tableHolder.starLayout;
        
        int scoreCount = mTopicInfoContentList.get(position).getTOTAL_SCORE();
        // SCORE is kept as a string and parsed here. Example: TOTAL_SCORE 5 and SCORE "2" fill
        // stars 0 and 1 and leave 2 to 4 empty.
        int selectCount = Integer.parseInt(mTopicInfoContentList.get(position).getSCORE());
        for (int i = 0; i < scoreCount; i++) {
            final View view = mInflater.inflate(R.layout.topic_table_star,
                    parent, false);
            final ImageView starIg = (ImageView) view.findViewById(R.id.topic_table_star_add);
            tableHolder.starLayout.addView(view);
            if(i<selectCount) {
                starIg.setImageResource(R.drawable.star_baby_select);
            } else {
                starIg.setImageResource(R.drawable.star_baby_not_select);
            }
            view.setTag(i);
            view.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // This is the star's index from its tag, not the list position.
                    int position = (Integer) view.getTag();
                    starChange(position, starScoreLayout, topicInfoContent);
                }
            });
        }
    }

    /**
     * 评分改变
     * @param position
     * @param starScoreLayout
     * @param topicInfoContent 当前显示的数据
     */
    private void starChange(int position,LinearLayout starScoreLayout,TopicInfoContent topicInfoContent) {
        // Tapping the star that equals the current score lowers the score by one, and tapping any
        // other star sets the score to that star. Example with TOTAL_SCORE 5 and SCORE "3":
        // tapping index 2 fills stars 0 and 1 and stores "2", while tapping index 4 fills all five
        // and stores "5".
        if(Integer.parseInt(topicInfoContent.getSCORE()) == position+1){
            if(position == 0){
                // This loop runs to TOTAL_SCORE inclusive; getChildAt returns null past the last
                // child, and the null check skips it.
                for(int j=0;j <= topicInfoContent.getTOTAL_SCORE();j++){
                    View childView = starScoreLayout.getChildAt(j);
                    if(childView != null){
                        ImageView starSelectIg = (ImageView)childView.findViewById(R.id.topic_table_star_add);
                        starSelectIg.setImageResource(R.drawable.star_baby_not_select);
                    }
                }
                // Tapping the only filled star clears the rating to zero.
                topicInfoContent.setSCORE("0");
            }else{
                for(int j=0;j <= position-1;j++){
                    View childView = starScoreLayout.getChildAt(j);
                    if(childView != null){
                        ImageView starSelectIg = (ImageView)childView.findViewById(R.id.topic_table_star_add);
                        starSelectIg.setImageResource(R.drawable.star_baby_select);
                    }
                }
                for(int i=position;i<topicInfoContent.getTOTAL_SCORE();i++){
                    View childView = starScoreLayout.getChildAt(i);
                    if(childView != null){
                        ImageView starSelectIg = (ImageView)childView.findViewById(R.id.topic_table_star_add);
                        starSelectIg.setImageResource(R.drawable.star_baby_not_select);
                    }
                }
                // position equals the old score minus one here, so this stores the lowered score.
                topicInfoContent.setSCORE(position+"");
            }
        }else{
            for(int i=0;i<= position;i++){
                View childView = starScoreLayout.getChildAt(i);
                if(childView != null){
                    ImageView starSelectIg = (ImageView)childView.findViewById(R.id.topic_table_star_add);
                    starSelectIg.setImageResource(R.drawable.star_baby_select);
                }
            }
            // When the last star is tapped there are no stars after it to empty.
            if(position +1 < topicInfoContent.getTOTAL_SCORE()){
                for(int i=position+1;i<topicInfoContent.getTOTAL_SCORE();i++){
                    View childView = starScoreLayout.getChildAt(i);
                    if(childView != null){
                        ImageView starSelectIg = (ImageView)childView.findViewById(R.id.topic_table_star_add);
                        starSelectIg.setImageResource(R.drawable.star_baby_not_select);
                    }
                }
            }
            // The new score is stored as text, matching how SCORE is parsed at bind time.
            topicInfoContent.setSCORE((position+1)+"");
        }
    }

    /**
     * 初始化布局
     * @param childView
     * @param tableHolder
     */
    private void initHolder(View childView, TableHolder tableHolder) {
        // The lookups run once per inflated view, and recycled views reuse the references stored
        // in the holder.
        tableHolder.theme = (TextView)childView.findViewById(R.id.topic_table_theme);
        tableHolder.valueLayout = (LinearLayout)childView.findViewById(R.id.topic_table_value_layout);
        tableHolder.starLayout = (LinearLayout)childView.findViewById(R.id.topic_table_star_layout);
        tableHolder.content = (EditText)childView.findViewById(R.id.topic_table_edittext);
        tableHolder.countText = (TextView)childView.findViewById(R.id.topic_table_count);
    }

    /**
     * Stored as the item view's tag so that getView can skip findViewById when it rebinds a
     * recycled view.
     */
    public class TableHolder{
        public TextView theme;
        private LinearLayout valueLayout;
        private LinearLayout starLayout;
        private EditText content;
        private TextView countText;
    }
}
