/*
 * Shows the signed-in user's contacts as expandable lists of class groups, each group holding its
 * contacts. GetContactList fetches a list of ContactInfo entries from the service method chosen by
 * the account role. Entry 0 fills the fixed main list. Each later entry gets its own inflated
 * block, with a name and an expandable list, appended to mContactContentLayout. Tapping a contact
 * opens the message screen with the contact packed into a bundle, and tapping an avatar opens the
 * profile screen. Pull-to-refresh reruns the fetch, and onActivityResult copies a chat-refresh
 * flag from the message screen into a static on MainActivity.
 */
package net.dalravo.mobile.ui.protal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenrivo.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase;
import com.fenrivo.cehomesdk.uicomp.pulltorefresh.PullToRefreshScrollView;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.db.MessageData;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.SubjectFragmentAcvitity_;
import net.dalravo.mobile.ui.bean.ClassData;
import net.dalravo.mobile.ui.bean.ContactInfo;
import net.dalravo.mobile.ui.bean.ContactInfoParcelable;
import net.dalravo.mobile.ui.bean.ContactUserItem;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.Util;

@EFragment(R.layout.tab_contacts)
public class TabContact extends Fragment
{
    /**
     * Tag passed to every LogHelper call in this class.
     */
    private static final String TAG = "TabContact";

    @ViewById(R.id.contact_content_layout)
    protected LinearLayout mContactContentLayout;

    @ViewById(R.id.network_error_contact_layout)
    protected LinearLayout mContactNetworkErrorLayout;

    @ViewById(R.id.contact_load_layout)
    protected LinearLayout mContactLoadLayout;

    @ViewById(R.id.contact_expandlistview_layout)
    protected LinearLayout mContactExpandableListLayout;

    @ViewById(R.id.contact_expandlistview)
    protected ExpandableListView mExpandableListView;

    /* 下拉刷新控件 */
    @ViewById(R.id.refresh_scrollview)
    protected PullToRefreshScrollView mPullToRefreshScrollView;

    @ViewById(R.id.contact_garden_name_linela)
    protected LinearLayout mContactGardenNameLayout;

    @ViewById(R.id.contacts_subject_layout)
    protected LinearLayout mContactSubjectLayout;

    /**
     * Adapter of the main list, built from entry 0. A new one is created on every render, and the
     * adapters of the extra entries are held only by their own list views.
     */
    private ReceiverAdapter mReceiverAdapter = null;

    /**
     * Group rows of entry 0. Index i here heads the contact list at mChilds.get(i), and
     * ExpandChildListener reads both by position. Keep them replaced together with the adapter so
     * a click never indexes stale data.
     */
    private ArrayList<ContactUserItem> mGroups = new ArrayList<ContactUserItem>();

    /**
     * Per-group contact lists of entry 0, parallel to mGroups. Each group needs exactly one inner
     * list, or getChildrenCount and the click listener index past the end.
     */
    private ArrayList<ArrayList<ContactUserItem>> mChilds = new ArrayList<ArrayList<ContactUserItem>>();

    private ArrayList<ClassData.Clazz> mClassList = new ArrayList<ClassData.Clazz>();

    /** 联系人list */
    private ArrayList<ContactInfo> mContactInfoList = new ArrayList<ContactInfo>();

    /**
     * Kept so refreshActivity can replay onActivityCreated with the same bundle the framework
     * passed the first time.
     */
    private Bundle savedInstanceState;

    /**
     * Injected application object. It supplies the account role and the logged-in user, and it
     * receives every non-empty contact list fetched here.
     */
    @App
    public MyApplication application;

    /**
     * Injected provider whose service performs the two contact requests in GetContactList.call.
     */
    @Bean
    public MyServiceProvider serviceProvider;

    /**
     * Display from server option
     */
    protected DisplayImageOptions options;

    /**
     * Builds the avatar display options once. They are shared by every child row of every adapter
     * this fragment creates.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Avatars show message_avatar while loading, for an empty URL and on failure. They are
        // cached in memory and on disk, and fade in over 200 ms.
        super.onCreate(savedInstanceState);
        // 头像
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.message_avatar).showImageForEmptyUri(R.drawable.message_avatar).showImageOnFail(R.drawable.message_avatar).cacheInMemory(true)
                .cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(200)).build();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        LogHelper.i(TAG, " onCreateView");
        // Passing false leaves the inflated view unattached, because the fragment manager attaches
        // the view returned here.
        return inflater.inflate(R.layout.tab_contacts, container, false);
    }

    /**
     * Wires pull-to-refresh every time it runs, but renders contacts only while
     * MainActivity.isFirstInTabContact is true. It runs once from the framework and again each
     * time refreshActivity is called.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        this.savedInstanceState = savedInstanceState;

        // A detached fragment has no context for inflating views, starting activities or checking
        // the network, so it stops here.
        if (null == this.getActivity())
            return;

        // Refresh is triggered only by pulling down from the top of the scroll view.
        mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        // The listener is replaced rather than added, so replaying this method through
        // refreshActivity does not stack several refresh handlers.
        mPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>()
        {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView)
            {
                // Each pull starts a fresh task. The spinner is stopped again in the task's
                // onException and onFinally.
                new GetContactList().execute();
            }
        });

        // When the MainActivity flag is false, only the refresh listener above is set up and
        // nothing is rendered or fetched.
        if (MainActivity.isFirstInTabContact)
        {
            if (null == this.getActivity())
                return;

            // Opens the subject screen. The listener is set inside the flag check, so it is absent
            // if the flag was false on every call.
            mContactSubjectLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(TabContact.this.getActivity(), SubjectFragmentAcvitity_.class);
                    startActivity(intent);
                }
            });

            // The SCHOOL, TEACHER, HEALTHCARE and TEACHER_LEADER roles show the garden-name row
            // and STUDENT hides it. Any other role leaves the row as the layout defines it.
            // GetContactList.call uses the same role split.
            if (Role.SCHOOL.equals(application.getAccountRole()) || Role.TEACHER.equals(application.getAccountRole()) || Role.HEALTHCARE.equals(application.getAccountRole())
                    || Role.TEACHER_LEADER.equals(application.getAccountRole()))
            {
                mContactGardenNameLayout.setVisibility(View.VISIBLE);
            }
            else if (Role.STUDENT.equals(application.getAccountRole()))
            {
                mContactGardenNameLayout.setVisibility(View.GONE);
            }

            // The list starts empty and is filled only by a successful fetch. This branch
            // therefore renders cached data without a request when refreshActivity replays this
            // method after an earlier load.
            if (null != mContactInfoList && mContactInfoList.size() > 0)
            {
                // 如果联系人存在,直接显示
                ContactInfo contactInfo = mContactInfoList.get(0);
                mChilds = contactInfo.getContacArrayLists();
                mGroups = contactInfo.getClassNames();

                mContactLoadLayout.setVisibility(View.GONE);
                mContactExpandableListLayout.setVisibility(View.VISIBLE);
                mReceiverAdapter = new ReceiverAdapter(this.getActivity(), mGroups, mChilds);
                mExpandableListView.setAdapter(mReceiverAdapter);
                // Opens the first class group by default. The extra entries' lists below start
                // collapsed.
                mExpandableListView.expandGroup(0);
                mExpandableListView.setOnChildClickListener(new ExpandChildListener());

                // Extra blocks are built only when there is more than one entry. This block
                // matches the one in onSuccess, so a change to one must be made in both.
                if (mContactInfoList.size() > 1)
                {
                    // Children 0 and 1 of the content layout are kept, and every view from index 2
                    // on, left by an earlier render, is removed. Example: 5 children removes
                    // indices 4, 3 and 2, leaving 2. Removing from the end keeps the remaining
                    // indices valid during the loop.
                    int childViewCount = mContactContentLayout.getChildCount();
                    if (childViewCount > 2)
                    {
                        for (int i = childViewCount - 1; i > 1; i--)
                        {
                            mContactContentLayout.removeViewAt(i);
                        }
                    }

                    int contactInfoListSize = mContactInfoList.size();
                    // Starts at 1 because entry 0 already fills the main list. Example: 3 entries
                    // add two blocks, for entries 1 and 2, in list order.
                    for (int i = 1; i < contactInfoListSize; i++)
                    {
                        ContactInfo ontherGardenContactInfo = mContactInfoList.get(i);
                        // Inflated with a null parent and then added. The root layout parameters
                        // written in contact_other_garden are ignored, and the LinearLayout's
                        // default parameters apply.
                        View view = LayoutInflater.from(this.getActivity()).inflate(R.layout.contact_other_garden, null);
                        mContactContentLayout.addView(view);
                        TextView otherGardenName = (TextView) view.findViewById(R.id.contact_other_garden_name);
                        otherGardenName.setText(ontherGardenContactInfo.getGardenName());
                        ExpandableListView otherExpandableListView = (ExpandableListView) view.findViewById(R.id.contact_other_expandlistview);
                        ArrayList<ContactUserItem> otherGroups = new ArrayList<ContactUserItem>();
                        ArrayList<ArrayList<ContactUserItem>> otherChilds = new ArrayList<ArrayList<ContactUserItem>>();
                        otherGroups = ontherGardenContactInfo.getClassNames();
                        otherChilds = ontherGardenContactInfo.getContacArrayLists();

                        // 添加监听,跳转到聊天系界面
                        otherExpandableListView.setOnChildClickListener(new OhterGardenExpandChildListener(otherGroups, otherChilds));
                        // This local name shadows the field, so the field still points at the main
                        // list's adapter.
                        ReceiverAdapter mReceiverAdapter = new ReceiverAdapter(this.getActivity(), otherGroups, otherChilds);
                        otherExpandableListView.setAdapter(mReceiverAdapter);
                    }
                }

            }
            else if (NetworkUtil.getNetworkType(this.getActivity()) == 0)
            {
                mContactLoadLayout.setVisibility(View.GONE);

                if (null != mContactInfoList && mContactInfoList.size() > 0)
                {
                    mContactNetworkErrorLayout.setVisibility(View.VISIBLE);
                    mContactExpandableListLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    mContactNetworkErrorLayout.setVisibility(View.GONE);
                    mContactExpandableListLayout.setVisibility(View.GONE);
                }
            }
            else
            {
                // Any other network type starts a fetch, and the load layout stays visible until
                // onSuccess or onException hides it.
                new GetContactList().execute();
            }
        }
    }

    /**
     * Public hook that switches the error bar on the UI thread with the same rule as onException.
     * It shows only when the network type is 0 and contacts from an earlier load are still on
     * screen.
     */
    public void refreshError()
    {
        getActivity().runOnUiThread(new Runnable()
        {
            public void run()
            {
                if (NetworkUtil.getNetworkType(TabContact.this.getActivity()) == 0)
                {
                    if (mContactInfoList.size() > 0)
                    {
                        mContactNetworkErrorLayout.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        mContactNetworkErrorLayout.setVisibility(View.GONE);
                    }
                }
                else
                {
                    mContactNetworkErrorLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Re-renders by replaying onActivityCreated with the stored bundle. It uses cached contacts if
     * any were loaded, and otherwise fetches or hides depending on the network type. It does
     * nothing beyond the refresh wiring unless MainActivity.isFirstInTabContact is true.
     */
    public void refreshActivity()
    {
        onActivityCreated(this.savedInstanceState);
        LogHelper.e(TAG, "refreshActivity------");
    }

    /**
     * Two-level adapter in which groups.get(i) is the header row for childs.get(i). It stores the
     * lists it is given, so later changes to them show up after the list view redraws.
     */
    public class ReceiverAdapter extends BaseExpandableListAdapter
    {
        private Context context;

        private ArrayList<ContactUserItem> groups = null;

        private ArrayList<ArrayList<ContactUserItem>> childs = null;

        private LayoutInflater inflater;

        public ReceiverAdapter(Context context, ArrayList<ContactUserItem> groups, ArrayList<ArrayList<ContactUserItem>> childs)
        {
            this.context = context;
            this.groups = groups;
            this.childs = childs;

            inflater = LayoutInflater.from(context);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition)
        {
            // Positions come straight from the list view and are used as indices into both levels,
            // with no bounds check.
            return childs.get(groupPosition).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition)
        {
            // The child's position is used as its id, and hasStableIds reports false to match.
            return childPosition;
        }

        /**
         * Reuses a recycled row through the ChildHolder kept in its tag, but looks the views up
         * again on every bind. The avatar listener is also reattached on every bind with the
         * current positions, so a recycled row never opens the contact it showed before.
         */
        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
        {
            ChildHolder childHolder;

            if (convertView == null)
            {
                childHolder = new ChildHolder();
                convertView = inflater.inflate(R.layout.contact_expandlistview_child, parent, false);
                convertView.setTag(childHolder);
            }
            else
            {
                childHolder = (ChildHolder) convertView.getTag();
            }

            String childName = ((ContactUserItem) getChild(groupPosition, childPosition)).getContactName();
            childHolder.child_name = (TextView) convertView.findViewById(R.id.contact_child_name);
            childHolder.child_name.setText(childName);

            String contactUrl = ((ContactUserItem) getChild(groupPosition, childPosition)).getContactAvatarUrl();
            childHolder.child_avatar = (ImageView) convertView.findViewById(R.id.contact_avatar);
            // Loads the avatar URL into the row through the shared ImageLoader with this
            // fragment's options. An empty or failing URL falls back to message_avatar.
            ImageLoader.getInstance().displayImage(contactUrl, childHolder.child_avatar, options);

            childHolder.child_avatar.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    ContactUserItem contactUserItem = (ContactUserItem) getChild(groupPosition, childPosition);

                    ContactInfoParcelable contactInfoParcelable = new ContactInfoParcelable();
                    // The contact id is parsed as an int, so a non-numeric id throws
                    // NumberFormatException and no profile screen opens.
                    contactInfoParcelable.setUserId(Integer.parseInt(contactUserItem.getContactId()));
                    contactInfoParcelable.setAvatarUrl(contactUserItem.getContactAvatarUrl());
                    contactInfoParcelable.setContactName(contactUserItem.getContactName());
                    contactInfoParcelable.setMemberId(contactUserItem.getMemberId());
                    contactInfoParcelable.setTMobile(contactUserItem.getTMobile());
                    contactInfoParcelable.setTPos(contactUserItem.getTPos());

                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // Passed under the same key and with the same fields that the two click
                    // listeners use for the message screen.
                    bundle.putParcelable("key_data_contact", contactInfoParcelable);
                    intent.putExtras(bundle);
                    intent.setClass(TabContact.this.getActivity(), MyProfileFragmentActivity_.class);

                    startActivity(intent);

                }
            });

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition)
        {
            // Needs an inner list at groupPosition, and throws if childs has fewer lists than
            // groups has rows.
            return childs.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition)
        {
            return groups.get(groupPosition);
        }

        @Override
        public int getGroupCount()
        {
            return groups.size();
        }

        @Override
        public long getGroupId(int groupPosition)
        {
            return groupPosition;
        }

        /**
         * Binds a class header row from the recycled-view holder. The arrow image and the text
         * colour follow the group's expanded state.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
        {
            GroupHolder groupHolder = null;

            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.contact_expandlistview_group, parent, false);
                groupHolder = new GroupHolder();
                convertView.setTag(groupHolder);
            }
            else
            {
                groupHolder = (GroupHolder) convertView.getTag();
            }

            groupHolder.group_expand = (ImageView) convertView.findViewById(R.id.contact_group_expand);
            groupHolder.group_kind = (TextView) convertView.findViewById(R.id.contact_group_kind);
            groupHolder.groupStudentNum = (TextView) convertView.findViewById(R.id.contact_group_student_number);

            String groupName = ((ContactUserItem) getGroup(groupPosition)).getClassName();

            ContactUserItem group = (ContactUserItem) getGroup(groupPosition);

            groupHolder.group_kind.setText(groupName);

            // Expanded groups get the turned arrow and blue-gray text, and collapsed ones get the
            // plain arrow and expand_black text.
            if (isExpanded)
            {

                groupHolder.group_expand.setImageResource(R.drawable.setting_more_turn);
                groupHolder.group_kind.setTextColor(TabContact.this.getResources().getColor(R.color.color_blue_gray));
            }
            else
            {
                groupHolder.group_expand.setImageResource(R.drawable.setting_more);
                groupHolder.group_kind.setTextColor(TabContact.this.getResources().getColor(R.color.expand_black));
            }

            // The count is turned into a string first, because TextView.setText(int) would treat a
            // bare number as a string resource id.
            groupHolder.groupStudentNum.setText(((ContactUserItem) getGroup(groupPosition)).getSutdentNum() + "");

            return convertView;
        }

        @Override
        public boolean hasStableIds()
        {
            // Ids are positions, which change whenever a new contact list replaces the data, so
            // they are reported as unstable.
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition)
        {
            // Must stay true for child taps to reach ExpandChildListener and
            // OhterGardenExpandChildListener.
            return true;
        }

        /**
         * Holder cached in a child row's tag. Its fields are reassigned on every bind.
         */
        public class ChildHolder
        {
            public TextView child_name;

            public ImageView child_avatar;
        }

        /**
         * Holder cached in a group row's tag, holding the arrow, the class name and the student
         * count.
         */
        public class GroupHolder
        {
            public TextView group_kind;

            public ImageView group_expand;

            public TextView groupStudentNum;
        }

    }

    // 我的桌面-消息-通讯录-联系人
    private class ExpandChildListener implements ExpandableListView.OnChildClickListener
    {
        /**
         * Reads the fragment's current mGroups and mChilds when clicked, so it always matches the
         * main adapter set up beside it. Builds a MessageData for the current user's exchange with
         * the tapped contact and opens the message screen.
         */
        @Override
        public boolean onChildClick(ExpandableListView parent, View v,
                                    int groupPosition, int childPosition, long id)
        {
            ContactUserItem contactUserItem = mChilds.get(groupPosition).get(childPosition);

            {
                Intent intent = new Intent(TabContact.this.getActivity(), SendMessageFragmentActivity_.class);
                MessageData messageData = new MessageData();
                // The logged-in user is the receiver and the tapped contact is the sender of the
                // conversation record.
                String receiverId = application.getUser_2().getLoginInfo().getUserid() + "";
                messageData.setReceiverID(receiverId);
                messageData.setReceiverName(application.getUser_2().getLoginInfo().getUserName());
                messageData.setSendID(contactUserItem.getContactId());
                messageData.setSendName(contactUserItem.getContactName());
                // The parent id is the contact id followed by the user id as text. Example:
                // contact "12" and user 34 give "1234".
                messageData.setParentId(contactUserItem.getContactId() + receiverId);

                Bundle bundle = new Bundle();
                bundle.putSerializable("data", messageData);
                // These two flags and the data object make up the bundle read by
                // SendMessageFragmentActivity_. OhterGardenExpandChildListener builds the same
                // bundle.
                bundle.putBoolean("Is_Get_Message", true);
                bundle.putBoolean("key_is_from_contact", true);

                ContactUserItem classNameContactUserItem = mGroups.get(groupPosition);
                // Both branches pass the contact's TPos; only the source of the class name differs
                // between them.
                if (classNameContactUserItem.getKind() != 3)
                {
                    bundle.putString("key_t_pos", contactUserItem.getTPos());
                    bundle.putString("key_class_name", contactUserItem.getClassName());
                }
                else
                {
                    // kind 3: the class name is taken from the group
                    bundle.putString("key_t_pos", contactUserItem.getTPos());
                    bundle.putString("key_class_name", classNameContactUserItem.getClassName());
                }

                ContactInfoParcelable contactInfoParcelable = new ContactInfoParcelable();
                // Parsed the same way as in the avatar click, so a non-numeric contact id throws
                // here before the screen opens.
                contactInfoParcelable.setUserId(Integer.parseInt(contactUserItem.getContactId()));
                contactInfoParcelable.setAvatarUrl(contactUserItem.getContactAvatarUrl());
                contactInfoParcelable.setContactName(contactUserItem.getContactName());
                contactInfoParcelable.setMemberId(contactUserItem.getMemberId());
                contactInfoParcelable.setTMobile(contactUserItem.getTMobile());
                contactInfoParcelable.setTPos(contactUserItem.getTPos());
                bundle.putParcelable("key_data_contact", contactInfoParcelable);

                intent.putExtras(bundle);
                // Request code 10012 is the one onActivityResult handles. The method returns
                // false, so the click is reported as not consumed.
                startActivityForResult(intent, 10012);// 退出后刷新
            }
            return false;
        }
    }

    // 其他园联系人中的点击跳转
    private class OhterGardenExpandChildListener implements ExpandableListView.OnChildClickListener
    {
        /**
         * These fields shadow the fragment's mGroups and mChilds, so clicks index into this
         * entry's own lists rather than entry 0.
         */
        private ArrayList<ContactUserItem> mGroups = new ArrayList<ContactUserItem>();

        private ArrayList<ArrayList<ContactUserItem>> mChilds = new ArrayList<ArrayList<ContactUserItem>>();

        /**
         * Takes the same group and contact lists that its block's adapter is built from.
         */
        public OhterGardenExpandChildListener(ArrayList<ContactUserItem> mGroups, ArrayList<ArrayList<ContactUserItem>> mChilds)
        {
            this.mGroups = mGroups;
            this.mChilds = mChilds;
        }

        /**
         * Builds the same message bundle as ExpandChildListener.onChildClick, including kind 3's
         * class-name rule. Only the lists it reads from differ.
         */
        @Override
        public boolean onChildClick(ExpandableListView parent, View v,
                                    int groupPosition, int childPosition, long id)
        {
            ContactUserItem contactUserItem = mChilds.get(groupPosition).get(childPosition);

            Intent intent = new Intent(TabContact.this.getActivity(), SendMessageFragmentActivity_.class);
            MessageData messageData = new MessageData();
            String receiverId = application.getUser_2().getLoginInfo().getUserid() + "";
            messageData.setReceiverID(receiverId);
            messageData.setReceiverName(application.getUser_2().getLoginInfo().getUserName());
            messageData.setSendID(contactUserItem.getContactId());
            messageData.setSendName(contactUserItem.getContactName());
            // Same parent id rule as in the main list: contact id followed by the user id as text.
            messageData.setParentId(contactUserItem.getContactId() + receiverId);

            Bundle bundle = new Bundle();
            bundle.putSerializable("data", messageData);
            bundle.putBoolean("Is_Get_Message", true);
            bundle.putBoolean("key_is_from_contact", true);

            ContactUserItem classNameContactUserItem = mGroups.get(groupPosition);
            if (classNameContactUserItem.getKind() != 3)
            {
                bundle.putString("key_t_pos", contactUserItem.getTPos());
                bundle.putString("key_class_name", contactUserItem.getClassName());
            }
            else
            {
                // kind 3: the class name is taken from the group
                bundle.putString("key_t_pos", contactUserItem.getTPos());
                bundle.putString("key_class_name", classNameContactUserItem.getClassName());
            }

            ContactInfoParcelable contactInfoParcelable = new ContactInfoParcelable();
            contactInfoParcelable.setUserId(Integer.parseInt(contactUserItem.getContactId()));
            contactInfoParcelable.setAvatarUrl(contactUserItem.getContactAvatarUrl());
            contactInfoParcelable.setContactName(contactUserItem.getContactName());
            contactInfoParcelable.setMemberId(contactUserItem.getMemberId());
            contactInfoParcelable.setTMobile(contactUserItem.getTMobile());
            contactInfoParcelable.setTPos(contactUserItem.getTPos());
            bundle.putParcelable("key_data_contact", contactInfoParcelable);

            intent.putExtras(bundle);
            // Uses the same request code, so returning from either list is handled by the same
            // case in onActivityResult.
            startActivityForResult(intent, 10012);// 退出后刷新
            return false;
        }
    }

    /**
     * Fetches the contact entries. call returns the value that onSuccess receives, and onException
     * and onFinally reset the view state after a failure or on every run.
     */
    private class GetContactList extends SafeAsyncTask<ArrayList<ContactInfo>>
    {
        @Override
        protected void onPreExecute() throws Exception
        {
            super.onPreExecute();

        }

        /**
         * The choice of service method matches the role split used for the garden-name row. A role
         * outside those five returns null, which onSuccess handles like an empty result.
         */
        @Override
        public ArrayList<ContactInfo> call() throws Exception
        {
            ArrayList<ContactInfo> contactInfoList = null;
            if (Role.SCHOOL.equals(application.getAccountRole()) || Role.HEALTHCARE.equals(application.getAccountRole()) || Role.TEACHER.equals(application.getAccountRole())
                    || Role.TEACHER_LEADER.equals(application.getAccountRole()))
            {
                // 获取多园联系人
                contactInfoList = serviceProvider.getMyService(application).getNewContacts();
            }
            else if (Role.STUDENT.equals(application.getAccountRole()))
            {
                contactInfoList = serviceProvider.getMyService(application).getContactsByParent();
            }

            return contactInfoList;
        }

        @Override
        protected void onSuccess(ArrayList<ContactInfo> contactInfoList) throws Exception
        {
            super.onSuccess(contactInfoList);

            // A null or empty result hides the load, error and list layouts but leaves
            // mContactInfoList holding whatever an earlier load put there.
            if (null != contactInfoList && contactInfoList.size() > 0)
            {
                // Stored both on the application and in the field. The field feeds the cached
                // render in onActivityCreated and the error-bar checks.
                application.setContactInfoList(contactInfoList);
                mContactInfoList = contactInfoList;

                ContactInfo contactInfo = contactInfoList.get(0);
                mChilds = contactInfo.getContacArrayLists();
                mGroups = contactInfo.getClassNames();

                mContactLoadLayout.setVisibility(View.GONE);
                // A successful load always clears any error bar shown after an earlier failure.
                mContactNetworkErrorLayout.setVisibility(View.GONE);
                mContactExpandableListLayout.setVisibility(View.VISIBLE);

                mReceiverAdapter = new ReceiverAdapter(TabContact.this.getActivity(), mGroups, mChilds);
                mExpandableListView.setAdapter(mReceiverAdapter);
                mExpandableListView.expandGroup(0);
                mExpandableListView.setOnChildClickListener(new ExpandChildListener());

                // Must stay in step with the matching block in onActivityCreated: keep children 0
                // and 1, drop the rest, then add one block per entry from index 1 on.
                if (contactInfoList.size() > 1)
                {
                    int childViewCount = mContactContentLayout.getChildCount();
                    if (childViewCount > 2)
                    {
                        for (int i = childViewCount - 1; i > 1; i--)
                        {
                            mContactContentLayout.removeViewAt(i);
                        }
                    }

                    int contactInfoListSize = contactInfoList.size();
                    for (int i = 1; i < contactInfoListSize; i++)
                    {
                        ContactInfo ontherGardenContactInfo = contactInfoList.get(i);
                        View view = LayoutInflater.from(TabContact.this.getActivity()).inflate(R.layout.contact_other_garden, null);
                        mContactContentLayout.addView(view);
                        TextView otherGardenName = (TextView) view.findViewById(R.id.contact_other_garden_name);
                        otherGardenName.setText(ontherGardenContactInfo.getGardenName());
                        ExpandableListView otherExpandableListView = (ExpandableListView) view.findViewById(R.id.contact_other_expandlistview);
                        ArrayList<ContactUserItem> otherGroups = new ArrayList<ContactUserItem>();
                        ArrayList<ArrayList<ContactUserItem>> otherChilds = new ArrayList<ArrayList<ContactUserItem>>();
                        otherGroups = ontherGardenContactInfo.getClassNames();
                        otherChilds = ontherGardenContactInfo.getContacArrayLists();

                        // 添加监听,跳转到聊天系界面
                        otherExpandableListView.setOnChildClickListener(new OhterGardenExpandChildListener(otherGroups, otherChilds));
                        ReceiverAdapter mReceiverAdapter = new ReceiverAdapter(TabContact.this.getActivity(), otherGroups, otherChilds);
                        otherExpandableListView.setAdapter(mReceiverAdapter);
                    }
                }
            }
            else
            {
                mContactLoadLayout.setVisibility(View.GONE);
                mContactNetworkErrorLayout.setVisibility(View.GONE);
                mContactExpandableListLayout.setVisibility(View.GONE);

            }
        }

        /**
         * Hides the loader. The error bar shows only when the network type is 0 and earlier
         * contacts exist, and whatever list was shown before stays visible.
         */
        @Override
        protected void onException(Exception e) throws RuntimeException
        {
            super.onException(e);

            mContactLoadLayout.setVisibility(View.GONE);

            if (NetworkUtil.getNetworkType(TabContact.this.getActivity()) == 0)
            {
                if (mContactInfoList.size() > 0)
                {
                    mContactNetworkErrorLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    mContactNetworkErrorLayout.setVisibility(View.GONE);
                }
            }
            else
            {
                mContactNetworkErrorLayout.setVisibility(View.GONE);
            }

            // 刷新列表计时停止
            if (mPullToRefreshScrollView.isRefreshing())
            {
                mPullToRefreshScrollView.onRefreshComplete();
            }
        }

        /**
         * Ends any refresh still in progress, then sets the pull header's last-updated label to
         * the current time, formatted as month, day, hour and minute.
         */
        @Override
        protected void onFinally() throws RuntimeException
        {
            super.onFinally();

            if (mPullToRefreshScrollView.isRefreshing())
            {
                mPullToRefreshScrollView.onRefreshComplete();
            }

            // 列表更新时间显示
            mPullToRefreshScrollView.getLoadingLayoutProxy().setLastUpdatedLabel("更新于 " + Util.getFormatDate("MM月dd日 HH时mm分"));
        }
    }

    /**
     * Handles only request 10012 from the message screen. With RESULT_OK and a result intent, it
     * copies is_chat_refresh (false when absent) into the static MainActivity.mIsChatRefresh. Any
     * other outcome leaves that flag unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode)
        {
            case 10012:
                LogHelper.i(TAG, "onActivityResult Contact_message--");

                if (resultCode == Activity.RESULT_OK)
                {
                    LogHelper.i(TAG, "onActivityResult RESULT_OK--");
                    if (data != null)
                    {
                        // An absent extra reads as false, which clears any true value an earlier
                        // return left in the static.
                        boolean isChatRefresh = data.getBooleanExtra("is_chat_refresh", false);
                        MainActivity.mIsChatRefresh = isChatRefresh;

                        LogHelper.i(TAG, "MainActivity.isChatRefresh:" + MainActivity.mIsChatRefresh);
                    }
                }

                break;
        }
    }
}
