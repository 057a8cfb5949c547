/*
 * Builds a selectable tree of notice receivers and turns the user's picks into ItemData items and
 * a comma-separated tag string. Three background requests run one after another, each started from
 * the previous task's onFinally: departments, then grades, then branch gardens, the last only for
 * a school account at a parent garden. Each request that returns data appends one group to five
 * parallel lists: group items, child items, group flags, child flags and selected-child counts.
 * Because of this, a list index names the same group in every list. The adapter reads those lists
 * directly, click handlers flip flags and counts in place, and getSelectedItems reads them back.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.ArrayList;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.ChildGardenListData;
import net.dalravo.mobile.ui.bean.ChildGardenListData.ChildGardenInfo;
import net.dalravo.mobile.ui.bean.DepartmentListData.DepartmentList;
import net.dalravo.mobile.ui.bean.GradeStructData.GradeStructItem;
import net.dalravo.mobile.ui.bean.ItemData;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.utils.SafeAsyncTask;

/**
 * Fragment whose layout holds a loading spinner, a content root with the expandable list, and a
 * no-content layout with a refresh image. The show methods switch which of these is visible.
 */
@EFragment(R.layout.notice_receiver_select)
public class NoticeReceiverSelecterFragment extends BaseFragment {

    @ViewById(R.id.root)
    protected LinearLayout mRoot;

    @ViewById(R.id.pb_loading)
    protected ProgressBar mProgressBar;

    /**
     * Injected application object. Its login info supplies the garden and user ids, and it also
     * caches the branch garden list between runs.
     */
    @App
    public MyApplication application;

    @ViewById(R.id.notice_receiver_expandlistview)
    protected ExpandableListView mExpandableListView;
    /**
     * Group rows in the order the chain appends them: teachers, parents, then branch heads. A
     * request that returns nothing leaves its group out, and the later groups shift down one
     * position.
     */
    private ArrayList<ItemData> mGroupsList = new ArrayList<ItemData>();
    /**
     * Child rows, one inner list per group, at the same index as the group in mGroupsList.
     */
    private ArrayList<ArrayList<ItemData>> mChildsList = new ArrayList<ArrayList<ItemData>>();

    /**
     * Created in showListData. Both click handlers call notifyDataSetChanged on it to redraw after
     * changing flags.
     */
    private ReceiverAdapter mReceiverAdapter = null;
    @ViewById(R.id.notice_receiver_no_content_layout)
    protected LinearLayout mNoContentRerfreshLayout;
    @ViewById(R.id.notice_receiver_refresh_imageview)
    protected ImageView mNoCOntentRefershImgeView;
    @Bean
    public MyServiceProvider serviceProvider;

    /**
     * Read from the login info in onActivityCreated. Of these, only gid is used, as the garden
     * number inside the tags built by getSelectedItems.
     */
    private String gid;
    private String classid;
    private String gradeid;
    private int departmentid;
    /**
     * One flag per group; true means the whole group is chosen. For the first two groups,
     * getSelectedItems then emits one group tag instead of per-child tags.
     */
    private ArrayList<Boolean> mIsGroupSelectList = new ArrayList<Boolean>();
    /**
     * One flag per child, shaped like mChildsList. Each loading loop adds exactly one flag per
     * child it adds, so the two lists stay aligned.
     */
    private ArrayList<ArrayList<Boolean>> mIsChildSelectList = new ArrayList<ArrayList<Boolean>>();
    /**
     * Number of true flags in each group's child list. ExpandChildListener compares it with the
     * child count to set the group flag.
     */
    private ArrayList<Integer> mChildSelectNumList = new ArrayList<Integer>();
    /**
     * Output of getSelectedItems. Entries are appended on each call and never removed here.
     */
    public ArrayList<ItemData> mSelectedItems = new ArrayList<ItemData>();
    /**
     * Items chosen earlier, taken from the "select_data" argument. Each load task matches its rows
     * against their type id and value to restore the ticks. Every use checks this list for null
     * first.
     */
    public ArrayList<ItemData> mHasSelectedItemList = new ArrayList<ItemData>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment was created without arguments, and this call
        // would then throw.
        mHasSelectedItemList = getArguments().getParcelableArrayList("select_data");
    }

    /**
     * Reads the login ids, then starts the load chain. When NetworkUtil.getNetworkType returns 0,
     * it shows the refresh layout instead.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        gid = application.getUser_2().getLoginInfo().getGardenID();
        classid = application.getUser_2().getLoginInfo().getClassID();
        gradeid = application.getUser_2().getLoginInfo().getGradeid();
        departmentid = application.getUser_2().getLoginInfo().getDepartmentID();

        // The refresh image repeats the same network check, shows the spinner and restarts the
        // chain from the department request.
        mNoCOntentRefershImgeView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (NetworkUtil.getNetworkType(getActivity()) != 0) {
                    showLoad();
                    new GetDepartmentList().execute();
                } else {
                    showError();
                }
            }
        });
        if (NetworkUtil.getNetworkType(getActivity()) != 0) {
            new GetDepartmentList().execute();
        } else {
            showError();
        }
    }

    /**
     * Shows only the spinner. Only the retry path calls it; the first load keeps the layout's
     * initial visibility.
     */
    private void showLoad() {
        mProgressBar.setVisibility(View.VISIBLE);
        mRoot.setVisibility(View.GONE);
        mNoContentRerfreshLayout.setVisibility(View.GONE);

    }

    private void showNoContent() {
        mProgressBar.setVisibility(View.GONE);
        mRoot.setVisibility(View.GONE);
        mNoContentRerfreshLayout.setVisibility(View.GONE);

    }

    /**
     * Leaves only the refresh layout visible; tapping its image retries the load.
     */
    private void showError() {
        mProgressBar.setVisibility(View.GONE);
        mRoot.setVisibility(View.GONE);
        mNoContentRerfreshLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Reveals the content root. It is reached only through showListData.
     */
    private void showContent() {
        mProgressBar.setVisibility(View.GONE);
        mNoContentRerfreshLayout.setVisibility(View.GONE);
        mRoot.setVisibility(View.VISIBLE);
    }

    /**
     * Runs at the end of the chain, whichever task ends it. The adapter is handed the fragment's
     * own list objects, so flag changes made later show up after notifyDataSetChanged.
     */
    private void showListData() {
        mReceiverAdapter = new ReceiverAdapter(getActivity(), mGroupsList, mChildsList);
        mExpandableListView.setAdapter(mReceiverAdapter);
        mExpandableListView.setOnChildClickListener(new ExpandChildListener());
        // Expands group 0 when there is one; if every request failed or came back empty, the
        // adapter has no groups.
        if (!mGroupsList.isEmpty()) {
            mExpandableListView.expandGroup(0);
        }
        showContent();
    }

    /**
     * Prepends an entry for the logged-in garden to the fetched branch list and caches the list on
     * the application. This is why getChildGardenInfo skips index 0 when it reads the cached copy.
     */
    public void saveChildGardenInfo(ChildGardenListData mChildGardenListData) {
        ChildGardenInfo cgi = new ChildGardenInfo();
        // Integer.parseInt throws NumberFormatException if the garden id string is not numeric.
        cgi.setGid(Integer.parseInt(application.getUser_2().getLoginInfo().getGardenID()));
        cgi.setGname(application.getUser_2().getLoginInfo().getGardenName());
        mChildGardenListData.getGardeninfos().add(0, cgi);
        application.setChildGardenListData(mChildGardenListData);
    }

    /**
     * Comma-separated receiver tags, each followed by a comma. getSelectedItems appends to it and
     * never clears it.
     */
    public String tag = "";
    /**
     * Walks the groups by position. When a group's flag is set, it adds the group item and one
     * group tag; otherwise it adds each ticked child with its own tag. Positions 0, 1 and 2 are
     * handled as teachers, parents and branch heads, the order the loaders append them in. Example
     * with gid "12": a whole teacher group gives "g12_j4,", while a single ticked department with
     * value "5" gives "g12_d5,".
     */
    public ArrayList<ItemData> getSelectedItems() {

        // The child-flag list has one entry per group, since each loader adds one entry to both
        // lists.
        int mIsChildSelectListSize = mIsChildSelectList.size();
        for (int i = 0; i < mIsChildSelectListSize; i++) {
            
            if (i == 0) {
                // 本园老师
                if (mIsGroupSelectList.get(i) == true) {
                    mSelectedItems.add(mGroupsList.get(i));
                    String childTag = "g" + gid + "_j4";
                    tag = tag + childTag + ",";
                }
                else {
                    
                    int mIsChildSelectListjSize = mIsChildSelectList.get(i).size();
                    for (int j = 0; j < mIsChildSelectListjSize; j++) {
                        if (mIsChildSelectList.get(i).get(j) == true) {
                            mSelectedItems.add(mChildsList.get(i).get(j));
                            String childTag = "g" + gid + "_d" + mChildsList.get(i).get(j).getTypeValue();
                            tag = tag + childTag + ",";
                        }
                    }
                }
                
            }

            else if (i == 1) {
                // 本园家长
                if (mIsGroupSelectList.get(i) == true) {
                    mSelectedItems.add(mGroupsList.get(i));
                    String childTag = "g" + gid + "_j2";
                    tag = tag + childTag + ",";
                }
                else {
                    
                    int mIsChildSelectListjSize = mIsChildSelectList.get(i).size();
                    for (int j = 0; j < mIsChildSelectListjSize; j++) {
                        if (mIsChildSelectList.get(i).get(j) == true) {
                            mSelectedItems.add(mChildsList.get(i).get(j));
                            // Example: grade value "3" with gid "12" gives "g12_gr3_j2,".
                            String childTag = "g" + gid + "_gr" + mChildsList.get(i).get(j).getTypeValue() + "_j2";
                            tag = tag + childTag + ",";
                        }
                    }
                }
            }

            else if (i == 2) {
                // Branch heads have no group-wide tag and their group flag is not read. Each
                // ticked branch adds "g" plus its own garden id plus "_j8", e.g. "g20_j8," for id
                // 20. Ticking the group ticks every child through childAllSelect, so all branches
                // are still emitted.
                int mIsChildSelectListjSize = mIsChildSelectList.get(i).size();
                // 分园园长
                for (int j = 0; j < mIsChildSelectListjSize; j++) {
                    if (mIsChildSelectList.get(i).get(j) == true) {
                        mSelectedItems.add(mChildsList.get(i).get(j));
                        String childTag = "g"+mChildsList.get(i).get(j).getTypeValue()+"_j8";
                        tag = tag + childTag + ",";
                    }
                }
            }

        }
        return mSelectedItems;
    }

    /**
     * Expandable adapter over the shared group and child lists. The tick state of each row comes
     * from the fragment's flag lists at the same positions, so those lists must be as long as
     * groups and childs.
     */
    public class ReceiverAdapter extends BaseExpandableListAdapter {
        // 定义组列表和子列表
        private ArrayList<ItemData> groups = null;
        private ArrayList<ArrayList<ItemData>> childs = null;
        private LayoutInflater inflater;
        private Context context;

        public ReceiverAdapter(Context context, ArrayList<ItemData> groups, ArrayList<ArrayList<ItemData>> childs) {
            this.context = context;
            this.groups = groups;
            this.childs = childs;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // 获取子列表里的内容
            return childs.get(groupPosition).get(childPosition);
        }

        /**
         * Ids are just positions and hasStableIds returns false, so the list view does not track
         * rows by id across data changes.
         */
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // 获取子内容的Id
            return childPosition;

        }

        /**
         * Reuses the row view and its ChildHolder tag; ExpandChildListener reads that tag to
         * update the tick image at once. The name and tick views are looked up again on every
         * call, and the tick drawable is finally chosen from the child flag.
         */
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // 相当于BaseAdapter中的getView()方法

            ChildHolder holder = null;

            if (convertView == null) {
                holder = new ChildHolder();
                convertView = inflater.inflate(R.layout.notice_receive_child, parent, false);
                convertView.setTag(holder);
            } else

            {
                holder = (ChildHolder) convertView.getTag();
            }

            String kind = ((ItemData) getChild(groupPosition, childPosition)).getTitle();
            holder.child_name = (TextView) convertView.findViewById(R.id.notice_receiver_child_name);
            holder.child_select = (ImageView) convertView.findViewById(R.id.notice_receiver_child_select);
            holder.child_name.setText(kind);
            holder.child_select.setImageResource(R.drawable.rece_group_select);

            boolean isSelected = mIsChildSelectList.get(groupPosition).get(childPosition);
            holder.child_select.setImageResource(isSelected ? R.drawable.rece_group_select : R.drawable.reci_not_select);

            return convertView;

        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // 获取子列表的个数
            return childs.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            // 获取组列表里的内容
            return groups.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            // 获取组列表里的个数
            return groups.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            // 获取组列表的ID
            return groupPosition;
        }

        /**
         * The arrow and title colour follow isExpanded, and the tick follows the group flag. A new
         * click listener is bound on every call so that a recycled view captures the current
         * groupPosition.
         */
        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // 获取组视图
            View mView = null;
            GroupHolder holder = null;
            if (convertView == null) {
                mView = inflater.inflate(R.layout.notice_receiver_group, parent, false);
                holder = new GroupHolder();
                mView.setTag(holder);
            } else {
                mView = convertView;
                holder = (GroupHolder) mView.getTag();
            }

            holder.group_expand = (ImageView) mView.findViewById(R.id.notice_receiver_group_expand);
            holder.group_kind = (TextView) mView.findViewById(R.id.notice_receiver_group_kind);
            holder.group_select = (ImageView) mView.findViewById(R.id.notice_receiver_group_select);
            holder.group_select_layout = (LinearLayout) mView.findViewById(R.id.notice_receiver_group_select_layout);
            // 集体的种类
            String kind = ((ItemData) getGroup(groupPosition)).getTitle();
            holder.group_kind.setText(kind);

            if (isExpanded) {
                holder.group_expand.setImageResource(R.drawable.setting_more_turn);
                holder.group_kind.setTextColor(getResources().getColor(R.color.expand_blue));
            } else {
                holder.group_expand.setImageResource(R.drawable.setting_more);
                holder.group_kind.setTextColor(getResources().getColor(R.color.expand_black));
            }

            holder.group_select.setImageResource(R.drawable.rece_group_select);
            Boolean isGroupSelected = mIsGroupSelectList.get(groupPosition);
            holder.group_select.setImageResource(isGroupSelected ? R.drawable.rece_group_select : R.drawable.reci_not_select);
            // Only the select area toggles the group. It then sets every child flag and the count
            // to match the new group flag.
            holder.group_select_layout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // 组被选中
                    boolean isGroupSelected = !mIsGroupSelectList.get(groupPosition);
                    mIsGroupSelectList.set(groupPosition, isGroupSelected);
                    if (isGroupSelected) {
                        // 全选每一个子列表元素
                        childAllSelect(groupPosition);
                    } else {
                        // 全不选
                        childAllNotSelect(groupPosition);
                    }

                    // After showListData has run, mReceiverAdapter is this adapter, so the redraw
                    // applies the new flags to every visible row.
                    mReceiverAdapter.notifyDataSetChanged();

                }
            });

            return mView;
        }

        @Override
        public boolean hasStableIds() {
            // ID是否稳定
            return false;
        }

        @Override
        // 子条目是否可选中，如果要设置子条目的点击事件，需要返回true
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        public class GroupHolder {
            public ImageView group_expand;
            public TextView group_kind;
            public ImageView group_select;
            public LinearLayout group_select_layout;
        }

        public class ChildHolder {
            public TextView child_name;
            public ImageView child_select;
        }

    }

    /**
     * Sets the count to the list size, so a single later untick drops it below the size and clears
     * the group flag.
     */
    private void childAllSelect(int groupPosition) {
        // 全选
        int groupListSize = mIsChildSelectList.get(groupPosition).size();
        for (int i = 0; i < groupListSize; i++) {
            mIsChildSelectList.get(groupPosition).set(i, true);
        }
        mChildSelectNumList.set(groupPosition, groupListSize);
    }

    /**
     * Counterpart of childAllSelect: all child flags false and the count back to 0.
     */
    private void childAllNotSelect(int groupPosition) {
        // 全部不选
        int groupListSize = mIsChildSelectList.get(groupPosition).size();
        for (int i = 0; i < groupListSize; i++) {
            mIsChildSelectList.get(groupPosition).set(i, false);
        }
        mChildSelectNumList.set(groupPosition, 0);
    }
    /**
     * Toggles one child and rederives the group flag from the running count. Example: in a group
     * of 3 with 2 ticked, ticking the third raises the count to 3, equal to the size, so the group
     * flag turns true. Unticking any one then drops the count to 2 and the flag back to false.
     */
    private class ExpandChildListener implements OnChildClickListener {

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

            // The tag is the ChildHolder set in getChildView, so the tick image can change before
            // the redraw.
            ReceiverAdapter.ChildHolder holder = (ReceiverAdapter.ChildHolder) v.getTag();

            boolean isSelected = mIsChildSelectList.get(groupPosition).get(childPosition);
            // 设置子列表中每一项是否选中
            isSelected = !isSelected;
            holder.child_select.setImageResource(isSelected ? R.drawable.rece_group_select : R.drawable.reci_not_select);
            mIsChildSelectList.get(groupPosition).set(childPosition, isSelected);
            
            int selectedNum = mChildSelectNumList.get(groupPosition);

            // 当前列表项被选择\取消，选择的个数增加\减少
            if (isSelected) {
                selectedNum++;
            }
            else {
                selectedNum--;
            }

            mChildSelectNumList.set(groupPosition, selectedNum);
            
            int childsListSize = mChildsList.get(groupPosition).size();
            
            // The non-zero test keeps a group with no children from counting as fully chosen.
            if ((selectedNum == childsListSize) && (!(selectedNum == 0))) {
                mIsGroupSelectList.set(groupPosition, true);
            }
            else {
                mIsGroupSelectList.set(groupPosition, false);
            }
            mReceiverAdapter.notifyDataSetChanged();
            // Returns false, reporting the click as not consumed.
            return false;
        }

    }
    /**
     * First request of the chain. It builds the teacher group (type id 4, garden id as value) with
     * one child per department (type id 9, department id as value).
     */
    private class GetDepartmentList extends SafeAsyncTask<ArrayList<DepartmentList>> {
        @Override
        protected void onPreExecute() throws Exception {
            super.onPreExecute();
        }

        @Override
        public ArrayList<DepartmentList> call() throws Exception {
            return serviceProvider.getMyService(application).getDepartmentList();
        }

        @Override
        protected void onSuccess(ArrayList<DepartmentList> departmentList) throws Exception {
            super.onSuccess(departmentList);
            // A null or empty list adds no group at all, so the later groups take lower positions.
            if (null != departmentList && departmentList.size() > 0) {
                ItemData mDepartmentNameItem = new ItemData();
                mDepartmentNameItem.setTypeId(4);
                mDepartmentNameItem.setTypeValue(application.getUser_2().getLoginInfo().getGardenID());
                mDepartmentNameItem.setTitle("本园老师");

                // The scan adds exactly one group flag. Entries before the last add true only on a
                // type 4 match and then break; the last entry adds true or false. Example: [type
                // 9, type 4] adds true at the last index, while [type 4, type 9] adds true at the
                // first and stops.
                boolean selected = false;
                if (mHasSelectedItemList != null && mHasSelectedItemList.size() > 0) {
                    int mHasSelectedItemListSize = mHasSelectedItemList.size();
                    for (int j = 0; j < mHasSelectedItemListSize; j++) {
                        if (j == mHasSelectedItemListSize - 1) {
                            if (mHasSelectedItemList.get(j).getTypeId() == 4) {
                                mIsGroupSelectList.add(true);
                                selected = true;
                            }
                            else {
                                mIsGroupSelectList.add(false);
                            }
                        }
                        else {
                            if (mHasSelectedItemList.get(j).getTypeId() == 4) {
                                mIsGroupSelectList.add(true);
                                selected = true;
                                break;
                            }
                        }
                    }
                }
                else {
                    mIsGroupSelectList.add(false);
                }

                mGroupsList.add(mDepartmentNameItem);
                ArrayList<Boolean> mSecondSelectList = new ArrayList<Boolean>();
                ArrayList<ItemData> mGroupList = new ArrayList<ItemData>();
                int mSelectedDepartmentListCount = 0;

                int departmentListSize = departmentList.size();
                for (int k = 0; k < departmentListSize; k++) {
                    DepartmentList mDepartmentList = departmentList.get(k);
                    ItemData mTypeDepartment = new ItemData();
                    mTypeDepartment.setTitle(mDepartmentList.getDname());
                    mTypeDepartment.setTypeId(9);
                    mTypeDepartment.setTypeValue(mDepartmentList.getDid());

                    mGroupList.add(mTypeDepartment);

                    // When the whole group came in selected, every department is ticked without
                    // comparing values.
                    if (selected) {
                        mSecondSelectList.add(true);
                    }
                    else {
                    // Same one-flag scan as for the group, matching type 9 and value against this
                    // department's id, and counting only matches. Example: saved items [type 9
                    // "7"] against departments "7" and "8" give flags true and false and a count
                    // of 1.
                    if (mHasSelectedItemList != null && mHasSelectedItemList.size() > 0) {
                        int mHasSelectedItemListSize = mHasSelectedItemList.size();
                        for (int j = 0; j < mHasSelectedItemListSize; j++) {
                            if (j == mHasSelectedItemListSize - 1) {
                                // The child is matched by its type and value, so only an earlier
                                // department selection marks it. One flag is added per child, which
                                // keeps the flag list the same length as the child list.
                                if (mHasSelectedItemList.get(j).getTypeId() == 9 && mHasSelectedItemList.get(j).getTypeValue().equals(mDepartmentList.getDid())) {
                                    mSecondSelectList.add(true);
                                    mSelectedDepartmentListCount++;
                                }
                                else {
                                    mSecondSelectList.add(false);
                                }
                            }
                            else {
                                if (mHasSelectedItemList.get(j).getTypeId() == 9 && mHasSelectedItemList.get(j).getTypeValue().equals(mDepartmentList.getDid())) {
                                    mSecondSelectList.add(true);
                                    mSelectedDepartmentListCount++;
                                    break;
                                }
                            }
                        }
                    }
                    else {
                        mSecondSelectList.add(false);
                    }
                    }
                }
                // Child items and flags are added together, so their positions line up with the
                // group added above.
                mIsChildSelectList.add(mSecondSelectList);
                mChildsList.add(mGroupList);
                // The count agrees with the flags: all departments when the group came in
                // selected, otherwise the matches counted above. The group flag stays false even
                // when every department matched one by one.
                if(selected){
                    mChildSelectNumList.add(departmentListSize);
                }else{
                    mChildSelectNumList.add(mSelectedDepartmentListCount);
                }
            }
        }

        @Override
        protected void onFinally() throws RuntimeException {
            super.onFinally();
            // The grade request starts here rather than in onSuccess, so the chain goes on when
            // the department list is empty.
            new GetGradeStructs().execute();
        }
    }

    /**
     * Second request of the chain. It builds the parent group (type id 3, garden id as value) with
     * one child per grade (type id 8, grade value as text), using the same pre-selection scans as
     * the department task.
     */
    private class GetGradeStructs extends SafeAsyncTask<ArrayList<GradeStructItem>> {
        @Override
        protected void onPreExecute() throws Exception {
            super.onPreExecute();
        }

        @Override
        public ArrayList<GradeStructItem> call() throws Exception {
            return serviceProvider.getMyService(application).GetGradeStruct();
        }

        @Override
        protected void onSuccess(ArrayList<GradeStructItem> gradeStructItemList) throws Exception {
            super.onSuccess(gradeStructItemList);
            if (null != gradeStructItemList && gradeStructItemList.size() > 0) {
                for (int i = 0; i < gradeStructItemList.size(); i++) {
                    // Removes a grade named "毕业班" before building rows. The break stops after the
                    // first match, so a second grade of that name would stay.
                    if (gradeStructItemList.get(i).getName().equals("毕业班")) {
                        gradeStructItemList.remove(i);
                        break;
                    }
                }

                ItemData mDepartmentNameItem = new ItemData();
                mDepartmentNameItem.setTypeId(3);
                mDepartmentNameItem.setTypeValue(application.getUser_2().getLoginInfo().getGardenID());
                mDepartmentNameItem.setTitle("本园家长");
                mGroupsList.add(mDepartmentNameItem);

                boolean selected = false;
                if (mHasSelectedItemList != null && mHasSelectedItemList.size() > 0) {
                    int mHasSelectedItemListSize = mHasSelectedItemList.size();
                    for (int i = 0; i < mHasSelectedItemListSize; i++) {
                        if (i == mHasSelectedItemListSize - 1) {
                            if (mHasSelectedItemList.get(i).getTypeId() == 3) {
                                mIsGroupSelectList.add(true);
                                selected = true;
                            }
                            else {
                                mIsGroupSelectList.add(false);
                            }
                        }
                        else {
                            if (mHasSelectedItemList.get(i).getTypeId() == 3) {
                                mIsGroupSelectList.add(true);
                                selected = true;
                                break;
                            }
                        }
                    }
                }
                else {
                    mIsGroupSelectList.add(false);
                }

                int mSelectedDepartmentListCount = 0;
                ArrayList<Boolean> mSecondSelectList = new ArrayList<Boolean>();
                ArrayList<ItemData> mGroupList = new ArrayList<ItemData>();

                int gradeStructItemListSize = gradeStructItemList.size();
                for (int i = 0; i < gradeStructItemListSize; i++) {
                    GradeStructItem mDepartmentList = gradeStructItemList.get(i);
                    ItemData mTypeDepartment = new ItemData();
                    mTypeDepartment.setTitle(mDepartmentList.getName());
                    mTypeDepartment.setTypeId(8);
                    // The value is stored as a string, so it can be compared with equals against
                    // saved items and placed into the tag text.
                    mTypeDepartment.setTypeValue(mDepartmentList.getValue() + "");
                    mGroupList.add(mTypeDepartment);
                    if (selected) {
                        mSecondSelectList.add(true);
                    }
                    else {
                    if (mHasSelectedItemList != null && mHasSelectedItemList.size() > 0) {
                        int mHasSelectedItemListSize = mHasSelectedItemList.size();
                        for (int j = 0; j < mHasSelectedItemListSize; j++) {
                            if (j == mHasSelectedItemListSize - 1) {
                                if (mHasSelectedItemList.get(j).getTypeId() == 8 && mHasSelectedItemList.get(j).getTypeValue().equals(mDepartmentList.getValue() + "")) {
                                    mSecondSelectList.add(true);
                                    mSelectedDepartmentListCount++;
                                }
                                else {
                                    mSecondSelectList.add(false);
                                }
                            }
                            else {
                                if (mHasSelectedItemList.get(j).getTypeId() == 8 && mHasSelectedItemList.get(j).getTypeValue().equals(mDepartmentList.getValue() + "")) {
                                    mSecondSelectList.add(true);
                                    mSelectedDepartmentListCount++;
                                    break;
                                }
                            }
                        }
                    }
                    else {
                        mSecondSelectList.add(false);
                    }
                }
                }
                // Here the child list is added before its flags, the reverse of the department
                // task. Either order keeps positions aligned, because both are added before the
                // next task runs.
                mChildsList.add(mGroupList);
                mIsChildSelectList.add(mSecondSelectList);
                if(selected){
                    mChildSelectNumList.add(gradeStructItemListSize);
                    
                }else{
                    mChildSelectNumList.add(mSelectedDepartmentListCount);
                }
            }
        }

        @Override
        protected void onFinally() throws RuntimeException {
            super.onFinally();
            // Only a school account whose login marks a parent garden goes on to load branch
            // gardens. Every other path ends the chain by showing the list.
            if (Role.SCHOOL.equals(application.getAccountRole())) {
                if (application.getUser_2().getLoginInfo().isParentGarden()) {
                    new getChildGardenInfo().execute();
                }
                else {
                    showListData();
                }
            }
            else {
                showListData();
            }
        }
    }

    /**
     * Third, optional request of the chain. It loads the branch gardens, from the application's
     * cached copy when there is one, and builds the branch-head group (type id 11, garden id as
     * value).
     */
    private class getChildGardenInfo extends SafeAsyncTask<ChildGardenListData> {
        /**
         * Set in call() and read in onSuccess. It is true when the data came from the cache, whose
         * first entry is the current garden added by saveChildGardenInfo.
         */
        private boolean isExist = false;

        @Override
        public ChildGardenListData call() throws Exception {
            ChildGardenListData mChildGardenListData;
            if (application.getChildGardenListData() != null && application.getChildGardenListData().getGardeninfos() != null) {
                isExist = true;
                mChildGardenListData = application.getChildGardenListData();
            }
            else {
                isExist = false;
                // Only a freshly fetched list is cached afterwards, by saveChildGardenInfo in
                // onSuccess.
                mChildGardenListData = serviceProvider.getMyService(application).getChildGardenInfos();
            }
            return mChildGardenListData;
        }

        @Override
        protected void onSuccess(ChildGardenListData mChildGardenListData) throws Exception {
            super.onSuccess(mChildGardenListData);
            ArrayList<ChildGardenInfo> mInfoList = mChildGardenListData.getGardeninfos();

            ArrayList<ChildGardenInfo> tempList = new ArrayList<ChildGardenInfo>();
            // Cached data skips index 0, the garden that saveChildGardenInfo put first, while
            // fetched data is used whole. The rows are built from this copy, so the entry
            // saveChildGardenInfo prepends later does not reach them.
            if (isExist == true) {
                for (int i = 1; i < mInfoList.size(); i++) {
                    tempList.add(mInfoList.get(i));
                }
            }
            else {
                for (int i = 0; i < mInfoList.size(); i++) {
                    tempList.add(mInfoList.get(i));
                }
            }
            if (null != tempList && tempList.size() > 0) {
                // This group item gets only a title. getSelectedItems tags branch heads per child,
                // so the group item needs no type id or value.
                ItemData mDepartmentNameItem = new ItemData();
                mDepartmentNameItem.setTitle("分园园长");
                mGroupsList.add(mDepartmentNameItem);
                int mSelectedDepartmentListCount = 0;
                ArrayList<Boolean> mSecondSelectList = new ArrayList<Boolean>();
                ArrayList<ItemData> mGroupList = new ArrayList<ItemData>();
                int tempListSize = tempList.size();
                for (int i = 0; i < tempListSize; i++) {
                    ChildGardenInfo mDepartmentList = tempList.get(i);
                    ItemData mTypeDepartment = new ItemData();
                    mTypeDepartment.setTitle(mDepartmentList.getGname());
                    mTypeDepartment.setTypeId(11);
                    mTypeDepartment.setTypeValue(mDepartmentList.getGid() + "");
                    mGroupList.add(mTypeDepartment);
                    // Unlike the other two groups, there is no whole-group pre-selection here.
                    // Each branch is matched only by type 11 and its garden id.
                    if (mHasSelectedItemList != null && mHasSelectedItemList.size() > 0) {
                        int mHasSelectedItemListSize = mHasSelectedItemList.size();
                        for (int j = 0; j < mHasSelectedItemListSize; j++) {
                            if (j == mHasSelectedItemListSize - 1) {
                                if (mHasSelectedItemList.get(j).getTypeId() == 11 && mHasSelectedItemList.get(j).getTypeValue().equals(mDepartmentList.getGid() + "")) {
                                    mSecondSelectList.add(true);
                                    mSelectedDepartmentListCount++;
                                }
                                else {
                                    mSecondSelectList.add(false);
                                }
                            }
                            else {
                                if (mHasSelectedItemList.get(j).getTypeId() == 11 && mHasSelectedItemList.get(j).getTypeValue().equals(mDepartmentList.getGid() + "")) {
                                    mSecondSelectList.add(true);
                                    mSelectedDepartmentListCount++;
                                    break;
                                }
                            }
                        }
                    }
                    else {
                        mSecondSelectList.add(false);
                    }

                }
                mChildsList.add(mGroupList);
                mIsChildSelectList.add(mSecondSelectList);
                mChildSelectNumList.add(mSelectedDepartmentListCount);
               
                // Here the group flag follows the matches: it is true when every branch matched,
                // e.g. both of 2 branches found among the saved items. tempListSize is above 0
                // inside this block, so an empty group is never flagged.
                if(mSelectedDepartmentListCount == tempListSize){
                    mIsGroupSelectList.add(true);
                }else{
                    mIsGroupSelectList.add(false);
                }
            }

            // Caching happens after the rows are built, so the entry prepended by
            // saveChildGardenInfo does not appear as a branch on this run.
            if (isExist == false) {
                saveChildGardenInfo(mChildGardenListData);
            }
        }

        @Override
        protected void onFinally() throws RuntimeException {
            super.onFinally();
            // Last step of the longest chain. The list is shown whether or not a branch group was
            // added.
            showListData();
        }
    }
}
