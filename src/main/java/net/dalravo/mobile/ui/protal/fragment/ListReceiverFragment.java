/*
 * Shows the contacts a message can go to as one expandable list per garden, with classes as groups
 * and contacts as children, and lets the user tick whole classes or single contacts. The
 * GetContactList task fetches the gardens for the account's role and builds the selection state
 * through initGroupSelect. It then binds the first garden to the layout's own list and inflates a
 * further list for each other garden. All selection state lives in fragment-level lists indexed by
 * garden position, then class, then contact, and each adapter and click listener reads and writes
 * its own garden's slice by that position. Contacts whose ids arrive in the receive_id_list
 * argument start ticked, and getSelectedItems turns the ticked contacts into ItemData objects.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Arrays;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.ContactInfo;
import net.dalravo.mobile.ui.bean.ContactUserItem;
import net.dalravo.mobile.ui.bean.ItemData;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.widget.xml.MyExpandableListView;

@EFragment(R.layout.expand_item_list)
public class ListReceiverFragment extends BaseFragment
{

    @App
    public MyApplication application;

    /**
     * Shows the first garden in contactInfoList, always with gardenPosition 0; the other gardens
     * get lists inflated from contact_other_garden.
     */
    @ViewById(R.id.expandlistview)
    public MyExpandableListView mExpandableListView = null;
    private ReceiverAdapter mReceiverAdapter = null;
    /**
     * Adapters in garden order: index 0 is the first garden's, then one per further garden, so an
     * index here equals the gardenPosition given to that adapter and its listener. Click handlers
     * look up their adapter here by that position to refresh it.
     */
    private ArrayList<ReceiverAdapter> mReceiverAdapterList = new ArrayList<ReceiverAdapter>();
    /**
     * Expandable lists kept in the same garden order as mReceiverAdapterList.
     */
    private ArrayList<MyExpandableListView> mMyExpandableListViewList = new ArrayList<MyExpandableListView>();

    @Bean
    public MyServiceProvider serviceProvider;
    // ---------------------存储添加联系人相关的内容-----------------
    public ArrayList<ItemData> mSelectedItems = new ArrayList<ItemData>();
    /**
     * One entry per garden, in contactInfoList order, holding that garden's class header items.
     */
    private ArrayList<ArrayList<ContactUserItem>> mGroupsList = new ArrayList<ArrayList<ContactUserItem>>();
    /**
     * One entry per garden; inside it, one contact list per class, so [garden][class][contact]
     * here lines up index for index with mIsChildSelectList.
     */
    private ArrayList<ArrayList<ArrayList<ContactUserItem>>> mChildsList = new ArrayList<ArrayList<ArrayList<ContactUserItem>>>();

    /**
     * Walks the tick flags garden by garden, class by class and contact by contact, and for each
     * true flag reads the contact at the same three indices in mChildsList. This depends on both
     * lists having the same shape, which initGroupSelect guarantees by building the flags from
     * mChildsList itself.
     */
    public ArrayList<ItemData> getSelectedItems()
    {
        int gardenNum = mIsChildSelectList.size();
        for (int s = 0; s < gardenNum; s++)
        {
            ArrayList<ArrayList<Boolean>> mIsChildSelect = (ArrayList<ArrayList<Boolean>>) mIsChildSelectList
                    .get(s);
            int gourpSize = mIsChildSelect.size();
            for (int i = 0; i < gourpSize; i++)
            {
                ArrayList<Boolean> childSelect = (ArrayList<Boolean>) mIsChildSelect
                        .get(i);
                int childSelectSize = childSelect.size();
                for (int j = 0; j < childSelectSize; j++)
                {
                    Boolean isSelect = childSelect.get(j);
                    if (isSelect)
                    {
                        // The same s, i and j that located the flag locate the contact, because
                        // each flag list was built with one entry per contact in that class.
                        ContactUserItem contactUserItem = (ContactUserItem) mChildsList
                                .get(s).get(i).get(j);
                        ItemData itemData = new ItemData();
                        itemData.setId(contactUserItem.getContactId());
                        itemData.setTitle(contactUserItem.getContactName());
                        itemData.setUrl(contactUserItem.getContactAvatarUrl());
                        itemData.setTPos(contactUserItem.getTPos());
                        itemData.setClassName(contactUserItem.getClassName());
                        // Adds to the public field mSelectedItems, and that same field is what the
                        // method returns.
                        mSelectedItems.add(itemData);
                    }
                }
            }
        }
        return mSelectedItems;
    }

    @ViewById(R.id.contact_receive_expandlistview_layout)
    public LinearLayout mContentParendLayout;

    @ViewById(R.id.contact_receive_expandlistview_name)
    public TextView mSelfGardenName;
    /**
     * Image options for contact avatars, built once in onCreate and passed to every displayImage
     * call in getChildView.
     */
    protected DisplayImageOptions options;

    /* ***************第一阶段参数********************* */
    private ArrayList<ArrayList<Integer>> mFirstTotalCountList = new ArrayList<ArrayList<Integer>>();
    /* **********第二阶段参数返回数据***************** */
    private ArrayList<ArrayList<Integer>> mSecondSelectedCountList = new ArrayList<ArrayList<Integer>>();

    /* ********第三阶段参数************* */
    private ArrayList<ArrayList<Boolean>> mIsGroupSelectList = new ArrayList<ArrayList<Boolean>>();
    /**
     * Tick flag for every contact, shaped like mChildsList, read by getChildView and
     * getSelectedItems and flipped by the click handlers. The fields above hold per-class data:
     * mIsGroupSelectList has the class ticks, mFirstTotalCountList the contacts per class, and
     * mSecondSelectedCountList a running count that child clicks change.
     */
    private ArrayList<ArrayList<ArrayList<Boolean>>> mIsChildSelectList = new ArrayList<ArrayList<ArrayList<Boolean>>>();
    /* ********第三阶段参数************* */
    private ArrayList<String> receiveIdList = new ArrayList<String>();
    /**
     * Prefix for the LogHelper lines written by both click handlers.
     */
    private String TAG = "ListReceiverFragment ";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Stub, empty-URI and failure cases all show message_avatar, and loaded images are cached
        // in memory and on disc and fade in over 200 ms. After this, receiveIdList is read from
        // the arguments; Bundle returns null for a missing key, and initGroupSelect then ticks
        // nothing.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.message_avatar)
                .showImageForEmptyUri(R.drawable.message_avatar)
                .showImageOnFail(R.drawable.message_avatar).cacheInMemory(true)
                .cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(200))
                .build();
        // 获取已经显示在记录区域的联系人列表
        receiveIdList = getArguments().getStringArrayList("receive_id_list");
    }

    @ViewById(R.id.root)
    protected ScrollView mRoot;

    @ViewById(R.id.contact_receive_nocontent_iamgeview)
    protected ImageView mNoContentTipImageView;
    @ViewById(R.id.contact_receive_nocontent_linela)
    protected LinearLayout mNoContentLayout;
    @ViewById(R.id.contact_receive_refresh_imageview)
    protected ImageView mNoContentRefreshImageView;
    @ViewById(R.id.contact_receive_refresh_layout)
    protected LinearLayout mNoContentRefreshLayout;

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Staff roles see the own garden's name; the STUDENT role hides it. Any other role leaves
        // the visibility as the layout set it.
        if (Role.SCHOOL.equals(application.getAccountRole())
                || Role.TEACHER.equals(application.getAccountRole())
                || Role.HEALTHCARE.equals(application.getAccountRole())
                || Role.TEACHER_LEADER.equals(application.getAccountRole()))
        {
            mSelfGardenName.setVisibility(View.VISIBLE);
        } else if (Role.STUDENT.equals(application.getAccountRole()))
        {
            // 家长隐藏园所名
            mSelfGardenName.setVisibility(View.GONE);
        }

        // The refresh button appears only after a failed load (see onException). Tapping it hides
        // the empty-state block and the content, shows the inherited progressBar, and fetches
        // again.
        mNoContentRefreshImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                mNoContentLayout.setVisibility(View.GONE);
                mRoot.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                // A fresh task each time; the onSuccess or onException callback decides which
                // views end up visible.
                new GetContactList().execute();
            }
        });

        // First load as soon as the activity exists, because the task touches views and the
        // activity.
        new GetContactList().execute();
    }

    /**
     * Entry point for building the selection state; callers pass a non-empty list, since call only
     * invokes it when the list has entries.
     */
    private void initCheckBox(ArrayList<ContactInfo> contactInfoList)
    {
        // 第一阶段初始化相关参数
        initGroupSelect(contactInfoList);
    }

    /**
     * 初始化每个group需要存放的信息
     *
     * @param contactInfoList
     */
    private void initGroupSelect(ArrayList<ContactInfo> contactInfoList)
    {
        // First pass: copies each garden's class headers and contact lists into the shared lists,
        // so garden index m here becomes the gardenPosition used everywhere else.
        for (int m = 0; m < contactInfoList.size(); m++)
        {
            ContactInfo contactInfo = contactInfoList.get(m);
            ArrayList<ArrayList<ContactUserItem>> mChilds = contactInfo
                    .getContacArrayLists();
            ArrayList<ContactUserItem> mGroups = contactInfo.getClassNames();
            mGroupsList.add(mGroups);
            mChildsList.add(mChilds);
        }

        int mGroupsListSize = mGroupsList.size();
        // Second pass: for each garden s builds its class flags, contact flags, contact totals and
        // running counts, one entry per class, in class order.
        for (int s = 0; s < mGroupsListSize; s++)
        {
            ArrayList<ContactUserItem> mGroups = (ArrayList<ContactUserItem>) mGroupsList
                    .get(s);
            int groupSize = mGroups.size();
            ArrayList<Boolean> mIsGroupSelect = new ArrayList<Boolean>();
            ArrayList<ArrayList<Boolean>> mIsChildSelect = new ArrayList<ArrayList<Boolean>>();

            ArrayList<Integer> mFirstTotalCount = new ArrayList<Integer>();

            ArrayList<Integer> mSecondSelectedCount = new ArrayList<Integer>();

            for (int i = 0; i < groupSize; i++)
            {
                // Class ticks always start false, even when every contact in the class is
                // preselected below.
                mIsGroupSelect.add(false);
                ArrayList<Boolean> isChildSelect = new ArrayList<Boolean>();
                ArrayList<ContactUserItem> child = (ArrayList<ContactUserItem>) mChildsList
                        .get(s).get(i);// 存放每个班级的各个学生。
                int childCount = child.size();

                // ---------------------因为需要判断该子项是否是已经选中的----------------------------

                for (int j = 0; j < childCount; j++)
                {
                    String userid = child.get(j).getContactId();
                    // A null or empty id list means no contact starts ticked, so each contact gets
                    // exactly one false.
                    if (receiveIdList != null && receiveIdList.size() > 0)
                    {
                        int receiveIdListSize = receiveIdList.size();
                        for (int m1 = 0; m1 < receiveIdListSize; m1++)
                        {
                            // Only the last entry may add false, so each child gets exactly one flag:
                            // true from the first entry that lists its contact id, otherwise false
                            // once every entry has been checked.
                            if (m1 == receiveIdListSize - 1)
                            {
                                String receiveId = (String) receiveIdList
                                        .get(m1);
                                // Each entry is a comma-joined batch of ids, so the child is
                                // selected when its contact id is one of them.
                                if (Arrays.asList(receiveId.split(",")).contains(userid))
                                {
                                    isChildSelect.add(true);// 如果是跟第一次进来的联系人相同，那么就把对应存放联系人是否被选择类型中的相应项设置为true
                                } else
                                {
                                    isChildSelect.add(false);// 如果不相同，则都默认为false
                                }
                            } else
                            {
                                String receiveId = (String) receiveIdList
                                        .get(m1);
                                // For example, with entries "12,15" and "20", contact 15 matches
                                // the first entry and stops the loop with true. Contact 20 misses
                                // the first entry and matches at the last, so it gets true.
                                // Contact 7 misses both and gets false at the last entry.
                                if (Arrays.asList(receiveId.split(",")).contains(userid))
                                {
                                    isChildSelect.add(true);// 如果是跟第一次进来的联系人相同，那么就把对应存放联系人是否被选择类型中的相应项设置为true
                                    // Stopping here keeps a single flag per contact even when
                                    // several entries list the same id.
                                    break;
                                }
                            }

                        }
                    } else
                    {
                        isChildSelect.add(false);
                    }

                }

                mIsChildSelect.add(isChildSelect);

                // Class size, compared in onChildClick with the running count to decide whether
                // the whole class is ticked.
                mFirstTotalCount.add(childCount);

                // The running count starts at 0 whatever was preselected; only later clicks move
                // it.
                mSecondSelectedCount.add(0);
            }
            mIsGroupSelectList.add(mIsGroupSelect);

            mIsChildSelectList.add(mIsChildSelect);

            mFirstTotalCountList.add(mFirstTotalCount);

            mSecondSelectedCountList.add(mSecondSelectedCount);
        }

    }

    /**
     * Fetches the gardens, builds selection state in call, then updates the views from onSuccess
     * or onException.
     */
    private class GetContactList extends SafeAsyncTask<ArrayList<ContactInfo>>
    {

        @Override
        protected void onPreExecute() throws Exception
        {
            super.onPreExecute();
        }

        @Override
        public ArrayList<ContactInfo> call() throws Exception
        {
            ArrayList<ContactInfo> contactInfoList = new ArrayList<ContactInfo>();
            // School, healthcare, teacher and teacher-leader accounts use getNewContacts and
            // STUDENT uses getContactsByParent. Any other role keeps the empty list and ends in
            // the no-content view.
            if (Role.SCHOOL.equals(application.getAccountRole())
                    || Role.HEALTHCARE.equals(application.getAccountRole())
                    || Role.TEACHER.equals(application.getAccountRole())
                    || Role.TEACHER_LEADER.equals(application.getAccountRole()))
            {
                contactInfoList = serviceProvider.getMyService(application)
                        .getNewContacts();
            } else if (Role.STUDENT.equals(application.getAccountRole()))
            {
                contactInfoList = serviceProvider.getMyService(application)
                        .getContactsByParent();
            }

            // Building state here, before the result is returned, means every tick list already
            // exists when onSuccess creates adapters that index into it.
            if (contactInfoList != null && contactInfoList.size() > 0)
            {
                initCheckBox(contactInfoList);
            }
            return contactInfoList;
        }

        @Override
        protected void onSuccess(ArrayList<ContactInfo> contactInfoList)
                throws Exception
        {
            super.onSuccess(contactInfoList);

            // A non-null, non-empty result hides the progress and empty-state views and shows the
            // scrolling content; otherwise the no-content tip is shown.
            if (contactInfoList != null && contactInfoList.size() > 0)
            {
                progressBar.setVisibility(View.GONE);
                mNoContentRefreshLayout.setVisibility(View.GONE);
                mNoContentTipImageView.setVisibility(View.GONE);
                mNoContentLayout.setVisibility(View.GONE);
                mRoot.setVisibility(View.VISIBLE);

                // 默认只展开本园的联系人
                ContactInfo contactInfo = contactInfoList.get(0);
                ArrayList<ArrayList<ContactUserItem>> mChilds = contactInfo
                        .getContacArrayLists();
                ArrayList<ContactUserItem> mGroups = contactInfo
                        .getClassNames();
                // Garden position 0 ties this adapter to the first slice of every selection list,
                // matching the order initGroupSelect used.
                mReceiverAdapter = new ReceiverAdapter(getActivity(), 0, // 第一个参数用来表示园所的参数。
                        mGroups,// 放置班级的ArrayList
                        mChilds);// 每个班级中的学生列表。
                mExpandableListView.setAdapter(mReceiverAdapter);// 设置按组归类的相关内容
                // Opens the first class of the first garden; the other gardens' lists start
                // collapsed.
                mExpandableListView.expandGroup(0);// 属性扩展指定组，默认显示第一组
                mExpandableListView.setOnChildClickListener(new ExpandChildListener(
                        0, mGroups, mChilds));
                // Added first so that it sits at index 0, the position its listener passes when
                // looking up the adapter to refresh.
                mReceiverAdapterList.add(mReceiverAdapter);
                mMyExpandableListViewList.add(mExpandableListView);
                if (contactInfoList.size() > 1)
                {// 说明有其他园所的内容
                    // Removes every child of the container except the one at index 0, so
                    // other-garden views from an earlier load are dropped before new ones are
                    // added.
                    int childViewCount = mContentParendLayout.getChildCount();
                    if (childViewCount > 1)
                    {
                        for (int m = (childViewCount - 1); m > 0; m--)
                        {
                            mContentParendLayout.removeViewAt(m);
                        }
                    }
                    int contactInfoListSize = contactInfoList.size();
                    // Starts at 1 because garden 0 is already shown above; each further garden
                    // gets its own inflated name label and list.
                    for (int i = 1; i < contactInfoListSize; i++)
                    {
                        ContactInfo ontherGardenContactInfo = (ContactInfo) contactInfoList
                                .get(i);
                        View view = LayoutInflater.from(getActivity()).inflate(
                                R.layout.contact_other_garden, null);
                        mContentParendLayout.addView(view);// 添加园所名称
                        TextView otherGardenName = (TextView) view
                                .findViewById(R.id.contact_other_garden_name);
                        otherGardenName.setText(ontherGardenContactInfo
                                .getGardenName());
                        MyExpandableListView otherExpandableListView = (MyExpandableListView) view
                                .findViewById(R.id.contact_other_expandlistview);
                        ArrayList<ArrayList<ContactUserItem>> otherChilds = new ArrayList<ArrayList<ContactUserItem>>();
                        ArrayList<ContactUserItem> otherGroups = new ArrayList<ContactUserItem>();

                        otherGroups = ontherGardenContactInfo.getClassNames();
                        otherChilds = ontherGardenContactInfo
                                .getContacArrayLists();
                        otherExpandableListView
                                .setOnChildClickListener(new ExpandChildListener(
                                        i, otherGroups, otherChilds));
                        // Passing i keeps this adapter, its listener and its slot in
                        // mReceiverAdapterList all pointing at the same slice of the selection
                        // lists.
                        ReceiverAdapter receiverAdapter = new ReceiverAdapter(
                                getActivity(), i, otherGroups, otherChilds);
                        otherExpandableListView.setAdapter(receiverAdapter);
                        // Appended in loop order, right after index 0, so list position i holds
                        // garden i's adapter.
                        mReceiverAdapterList.add(receiverAdapter);
                        mMyExpandableListViewList.add(otherExpandableListView);
                    }
                }
            } else
            {
                // Empty result: hides content and refresh, and shows the no-content block with its
                // tip image but no refresh button.
                progressBar.setVisibility(View.GONE);
                mRoot.setVisibility(View.GONE);

                mNoContentRefreshLayout.setVisibility(View.GONE);
                // 显示没有内容提示
                mNoContentLayout.setVisibility(View.VISIBLE);
                mNoContentTipImageView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onException(Exception e) throws RuntimeException
        {
            // On failure the content is hidden and the no-content block is shown with the refresh
            // button instead of the tip image, so the user can retry through the listener set in
            // onActivityCreated.
            super.onException(e);
            progressBar.setVisibility(View.GONE);
            mRoot.setVisibility(View.GONE);

            // 重新请求联系人----------------------
            mNoContentTipImageView.setVisibility(View.GONE);
            mNoContentLayout.setVisibility(View.VISIBLE);
            mNoContentRefreshLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onFinally() throws RuntimeException
        {
            super.onFinally();

        }

    }

    /**
     *
     * 数据适配
     */
    public class ReceiverAdapter extends BaseExpandableListAdapter
    {

        private Context context = null;
        private LayoutInflater inflater = null;
        // 里面存放的是组列表
        private ArrayList<ContactUserItem> groups = null;
        // 里面存放的是子项列表
        private ArrayList<ArrayList<ContactUserItem>> childs = null;
        /**
         * Index of this adapter's garden in the fragment's shared lists; every read of selection
         * state in this class goes through it.
         */
        private int gardenPosition;

        public ReceiverAdapter(Context context, int gardenPosition,
                ArrayList<ContactUserItem> groups,
                ArrayList<ArrayList<ContactUserItem>> childs)
        {
            this.context = context;
            this.gardenPosition = gardenPosition;
            this.groups = groups;
            this.childs = childs;
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * 从childs中取值
         *
         * @param groupPosition组的位置
         * @param childPosition子项的位置
         */
        @Override
        public Object getChild(int groupPosition, int childPosition)
        {
            // Positions index straight into the class's contact list, so they must be within the
            // sizes given by getGroupCount and getChildrenCount.
            return childs.get(groupPosition).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition)
        {
            // Ids are plain positions, matching hasStableIds returning false.
            return childPosition;
        }

        /**
         * 获取显示指定组中的指定子元素数据视图
         */
        @Override
        public View getChildView(final int groupPosition,
                final int childPosition, final boolean islastChild,
                View convertView, final ViewGroup parent)
        {
            ChildHolder childViewHolder;
            // Reuses a recycled row's holder from its tag; a new row gets a new holder stored in
            // its tag, which onChildClick later reads back.
            if (convertView == null)
            {
                childViewHolder = new ChildHolder();

                convertView = inflater.inflate(R.layout.receiver_expand_child,
                        parent, false);
                convertView.setTag(childViewHolder);
            } else
            {
                childViewHolder = (ChildHolder) convertView.getTag();
            }
            String childName = ((ContactUserItem) getChild(groupPosition,
                    childPosition)).getContactName();
            // The holder's views are looked up again on every bind, whether the row is new or
            // reused.
            childViewHolder.child_name = (TextView) convertView
                    .findViewById(R.id.receiver_child_name);
            childViewHolder.child_select = (ImageView) convertView
                    .findViewById(R.id.receiver_child_select);
            childViewHolder.child_avatar = (ImageView) convertView
                    .findViewById(R.id.receiver_child_avatar);
            childViewHolder.child_name.setText(childName);// 需要将contentView绑定数据
            // The tick icon comes from the shared flag at this adapter's garden and the given
            // class and contact, so redrawing the list reflects any change made by the click
            // handlers.
            Boolean isSelected = ((ArrayList<Boolean>) mIsChildSelectList
                    .get(gardenPosition).get(groupPosition))
                    .get(childPosition);
            childViewHolder.child_select
                    .setImageResource(isSelected ? R.drawable.rece_group_select
                            : R.drawable.reci_not_select);// 对应项的是否选中。

            String contactUrl = ((ContactUserItem) getChild(groupPosition,
                    childPosition)).getContactAvatarUrl();
            // Loads the avatar into the row's image view with the options from onCreate, so a
            // missing or failing URL shows message_avatar.
            ImageLoader.getInstance().displayImage(contactUrl,
                    childViewHolder.child_avatar, options);
            return convertView;
        }

        /**
         * 获取指定组中的子元素个数
         */
        @Override
        public int getChildrenCount(int groupPosition)
        {
            // Contact count for one class, from the same nested list that getChild reads.
            return childs.get(groupPosition).size();
        }

        /**
         * 获取指定组中的数据
         */
        @Override
        public Object getGroup(int groupPosition)
        {
            return groups.get(groupPosition);
        }

        /**
         * 获取组的个数
         */
        @Override
        public int getGroupCount()
        {
            return groups.size();
        }

        /**
         * 获取指定组的ID，这个组ID必须是唯一的
         */
        @Override
        public long getGroupId(int groupPosition)
        {
            return groupPosition;
        }

        /**
         * 获取显示指定组的数据视图
         */
        @Override
        public View getGroupView(final int groupPosition, final boolean isExpand,
                View convertView, final ViewGroup parent)
        {
            GroupHolder groupViewHolder;
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.receiver_expand_group,
                        parent, false);
                groupViewHolder = new GroupHolder();
                convertView.setTag(groupViewHolder);
            } else
            {
                groupViewHolder = (GroupHolder) convertView.getTag();
            }
            groupViewHolder.group_expand = (ImageView) convertView
                    .findViewById(R.id.receiver_group_expand);
            groupViewHolder.group_kind = (TextView) convertView
                    .findViewById(R.id.receiver_group_kind);
            groupViewHolder.group_select = (ImageView) convertView
                    .findViewById(R.id.receiver_group_select);
            groupViewHolder.group_select_layout = (LinearLayout) convertView
                    .findViewById(R.id.receiver_group_select_layout);

            String groupName = ((ContactUserItem) getGroup(groupPosition))
                    .getClassName();
            final ContactUserItem group = ((ContactUserItem) getGroup(groupPosition));
            groupViewHolder.group_kind.setText(groupName);
            // Expanded classes show the turned arrow and blue text; collapsed ones show the plain
            // arrow and black text.
            if (isExpand)
            {
                groupViewHolder.group_expand
                        .setImageResource(R.drawable.setting_more_turn);
                groupViewHolder.group_kind
                        .setTextColor(getResources().getColor(
                                R.color.expand_blue));
            } else
            {
                groupViewHolder.group_expand
                        .setImageResource(R.drawable.setting_more);
                groupViewHolder.group_kind
                        .setTextColor(getResources().getColor(
                                R.color.expand_black));
            }

            int firstTotalCount = (Integer) ((ArrayList<Integer>) mFirstTotalCountList
                    .get(gardenPosition)).get(groupPosition);
            // 第三阶段，设置本对应项是否被选中。
            Boolean isGroupSelected = ((ArrayList<Boolean>) mIsGroupSelectList
                    .get(gardenPosition)).get(groupPosition);
            // The class tick icon mirrors the shared class flag, which both this group's listener
            // and onChildClick update.
            groupViewHolder.group_select
                    .setImageResource(isGroupSelected ? R.drawable.rece_group_select
                            : R.drawable.reci_not_select);

            // 类名点击，改变其选中状态
            groupViewHolder.group_select_layout
                    .setOnClickListener(new View.OnClickListener()
                    {

                        @Override
                        public void onClick(final View v)
                        {
                            // A new listener is set on every bind, capturing this adapter's garden
                            // and the bound class position.
                            LogHelper.i(TAG, "gardenPosition:" + gardenPosition
                                    + " groupPosition:" + groupPosition);
                            // --------第一阶段，点击班级名称时改变班级级别选中项信息--
                            Boolean isgroupSelected = ((ArrayList<Boolean>) mIsGroupSelectList
                                    .get(gardenPosition)).get(groupPosition);
                            // Flips the class flag and stores it back, then ticks or unticks every
                            // contact in the class to match.
                            isgroupSelected = !isgroupSelected;
                            ((ArrayList<Boolean>) mIsGroupSelectList
                                    .get(gardenPosition)).set(groupPosition,
                                    isgroupSelected);

                            if (isgroupSelected)
                            {
                                // 改变所有的child的选中项
                                childAllSelect(gardenPosition, groupPosition);
                            } else
                            {
                                childAllNotSelect(gardenPosition, groupPosition);
                            }
                            // The running count is set to match the class: for a class of 4
                            // contacts it becomes 4 when ticked and 0 when unticked. This keeps
                            // later single-contact clicks counting from the right value.
                            int selectedCount = isgroupSelected ? (Integer) ((ArrayList<Integer>) mFirstTotalCountList
                                    .get(gardenPosition)).get(groupPosition) : 0;
                            ((ArrayList<Integer>) mSecondSelectedCountList
                                    .get(gardenPosition)).set(groupPosition,
                                    selectedCount);
                            ReceiverAdapter receiverAdapter = mReceiverAdapterList
                                    .get(gardenPosition);
                            // Looks up the adapter by garden position rather than using this one;
                            // both refer to the same garden because of the ordering set in
                            // onSuccess.
                            receiverAdapter.notifyDataSetChanged();
                        }
                    });

            return convertView;
        }

        /**
         * 是否具有稳定的ID
         */
        @Override
        public boolean hasStableIds()
        {
            // Ids are only positions, so the list cannot treat them as stable across data changes.
            return false;
        }

        /**
         * 指定位置上的子元素是否可选中
         */
        @Override
        public boolean isChildSelectable(final int groupPosition,
                final int childPosition)
        {
            // Returning true lets ExpandableListView deliver child clicks to ExpandChildListener.
            return true;
        }

        // ---------------------定义内部类，该类的对象用来盛放对应项的view，以达到提高listview效率的方
        public class GroupHolder
        {
            public ImageView group_expand;// 是否展开时的效果
            public TextView groupStudentNum;// 该组的人数
            public TextView group_kind;// 该组的班级名称
            public ImageView group_select;// 是否有选中效果
            public LinearLayout group_select_layout;

        }

        // --------------------定义内部类ChildHolder 该类的对象用来盛放对应项的view，以达到提高listview效率的方法
        public class ChildHolder
        {
            public ImageView child_select;
            public TextView child_name;
            public ImageView child_avatar;
        }
    }

    /**
     * 设置指定班级里第一阶段所有选中项。
     *
     * @param gardenPostion
     * @param position
     */
    private void childAllSelect(final int gardenPostion, final int position)
    {
        // Sets every contact flag in one class to true in place, inside the shared list that the
        // adapters read.
        ArrayList<Boolean> isChildSelect = (ArrayList<Boolean>) mIsChildSelectList
                .get(gardenPostion).get(position);
        int isChildSize = isChildSelect.size();
        for (int i = 0; i < isChildSize; i++)
        {
            if (!isChildSelect.get(i))
            {
                isChildSelect.set(i, true);
            }
        }
    }

    private void childAllNotSelect(final int gardenPostion, final int position)
    {
        // Sets every contact flag in one class to false in place; the caller resets that class's
        // running count to 0.
        ArrayList<Boolean> isChildSelect = (ArrayList<Boolean>) mIsChildSelectList
                .get(gardenPostion).get(position);
        int isChildSize = isChildSelect.size();
        for (int i = 0; i < isChildSize; i++)
        {
            if (isChildSelect.get(i))
            {
                isChildSelect.set(i, false);
            }
        }
    }

    /**
     * Handles taps on single contacts for one garden, flipping the contact's tick and recomputing
     * whether the whole class counts as ticked.
     */
    private class ExpandChildListener implements ExpandableListView.OnChildClickListener
    {
        private ArrayList<ArrayList<ContactUserItem>> mChilds = new ArrayList<ArrayList<ContactUserItem>>();
        private ArrayList<ContactUserItem> mGroups = new ArrayList<ContactUserItem>();
        private int gardenPosition;

        public ExpandChildListener(final int gardenPosition,
                final ArrayList<ContactUserItem> mGroups,
                final ArrayList<ArrayList<ContactUserItem>> mChilds)
        {
            this.gardenPosition = gardenPosition;
            this.mGroups = mGroups;
            this.mChilds = mChilds;
        }

        @Override
        public boolean onChildClick(final ExpandableListView parent,
                final View v, final int groupPosition, final int childPosition,
                final long id)
        {
            LogHelper.i(TAG, "gardenPosition:" + gardenPosition
                    + " groupPosition:" + groupPosition);

            // The tapped row's tag is the ChildHolder stored by getChildView, which gives direct
            // access to the tick icon.
            ReceiverAdapter.ChildHolder childViewHolder = (ReceiverAdapter.ChildHolder) v.getTag();

            // 第三阶段设置，当组里面的信息改变的时候，我们设置本类别的选中项。// 设置子项是否被选中的图标变化；
            boolean isSelect;
            isSelect = ((ArrayList<Boolean>) mIsChildSelectList
                    .get(gardenPosition).get(groupPosition)).get(childPosition);
            isSelect = !isSelect;
            // Updates the icon at once, before the shared flag is written and the adapter redraws.
            childViewHolder.child_select
                    .setImageResource(isSelect ? R.drawable.rece_group_select
                            : R.drawable.reci_not_select);
            // 将是否选择中放置进去,在执行这个动作时候，同时我们可以判断是否某班级已经全选，
            // 根据相应的值将相应项设置 如果已经全选，则将该班级类别选择项置为选中，否则置为未选中。--
            ((ArrayList<Boolean>) mIsChildSelectList.get(gardenPosition)
                    .get(groupPosition)).set(childPosition, isSelect);

            // 第二阶段，当有改变的时候，判断是否为全选项，以此来设置是否改变本类别的字项改变，根据相关的内容来改变第一阶段设置的参数，
            int secondSelectCount = (Integer) ((ArrayList<Integer>) mSecondSelectedCountList
                    .get(gardenPosition)).get(groupPosition);
            // Each tick adds one and each untick subtracts one from the class's running count.
            if (isSelect)
            {
                secondSelectCount++;
            } else
            {
                secondSelectCount--;
            }
            ((ArrayList<Integer>) mSecondSelectedCountList.get(gardenPosition))
                    .set(groupPosition, secondSelectCount);

            // 第一阶段，操作最终的外层SetList
            int firstSelectCount = (Integer) ((ArrayList<Integer>) mFirstTotalCountList
                    .get(gardenPosition)).get(groupPosition);
            // For a class of 3 contacts starting from 0, the third tick makes the count 3, equal
            // to the total and non-zero, so the class is marked ticked. Any later untick drops it
            // to 2 and clears the class tick.
            if ((secondSelectCount == firstSelectCount)
                    && (secondSelectCount != 0))
            {
                ((ArrayList<Boolean>) mIsGroupSelectList.get(gardenPosition))
                        .set(groupPosition, true);

            } else
            {
                ((ArrayList<Boolean>) mIsGroupSelectList.get(gardenPosition))
                        .set(groupPosition, false);
            }
            ReceiverAdapter receiverAdapter = mReceiverAdapterList
                    .get(gardenPosition);
            // Redraws this garden's list so the class header icon follows the new class flag.
            receiverAdapter.notifyDataSetChanged();

            Boolean mClassSelectdValue = ((ArrayList<Boolean>) mIsGroupSelectList
                    .get(gardenPosition)).get(groupPosition);

            // Returning false reports the click as not handled.
            return false;
        }

    }

}
