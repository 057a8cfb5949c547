/*
 * Shows the logged-in user's order history. On create, on a pull-down, or on a tap on the retry
 * image, it posts the user id to GetUserOrderPackList and parses the JSON reply with Gson. Only
 * records whose APStatus is TRADE_SUCCESS are kept, and MyAdapter binds them to the list. Four
 * areas share the screen: the loading layout, the no-content layout, its retry image and the
 * pull-to-refresh list. Each reply outcome sets its own mix of these and then calls
 * onRefreshSuccess so the pull-down header stops. The application must already hold a logged-in
 * user, since every request reads its id through getUser_2().getLoginInfo().
 */
package net.dalravo.mobile.businessorder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrivo.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase;
import com.fenrivo.cehomesdk.uicomp.pulltorefresh.PullToRefreshListView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.api.Constants;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.myself.IntegralUtil;
import net.dalravo.mobile.ui.bean.AppRecordListInfo;
import net.dalravo.mobile.utils.Util;

/**
 * 订购历史
 */
public class OrderBusinessActivity extends Activity {
    private ActionBar mActionBar;
    private PullToRefreshListView refreshView;
    private ListView listView;
    /**
     * Loading area shown while a first or retry request is pending; both callbacks hide it.
     */
    private LinearLayout mLoadLayout;
    /**
     * Empty or error area: on a network failure it shows together with the retry image, and on an
     * empty result it shows with the empty image while the retry image is hidden.
     */
    private LinearLayout mNoContentLayout;
    protected ImageView mRefreshImageview;
    protected ImageView mNoContentImageView;
    private MyApplication application;
    private IntegralUtil integralUtil;
    protected boolean isLoading = false;
    protected TextView mNetWorkError;

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_buiness);
        application = (MyApplication) getApplication();
        integralUtil = new IntegralUtil(application);
        initView();
    }

    private void initView() {
        mActionBar = (ActionBar) findViewById(R.id.action_bar);
        mActionBar.setHomeLeftBackAction(new ActionBar.IntentAction(this) {
            @Override
            public void performAction(View view) {
                OrderBusinessActivity.this.onBackPressed();
            }
        });
        mActionBar.setTitle("订购历史");
        refreshView = (PullToRefreshListView) findViewById(R.id.order_business_refreshview);
        refreshView.setVisibility(View.VISIBLE);
        refreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH); // PULL_DOWN_TO_REFRESH:只可下拉刷新
        // A pull-down reloads without showing the loading layout; the list stays visible and the
        // library's header shows progress until onRefreshSuccess ends it.
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                GetAPRecordList(application.getUser_2()
                        .getLoginInfo().getUserid(), 2);
            }
        });

        listView = refreshView.getRefreshableView();
        refreshView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);

        mLoadLayout = (LinearLayout) findViewById(R.id.order_business_load_linela);
        mNoContentLayout = (LinearLayout) findViewById(R.id.order_business_nocontent_linela);
        mNoContentImageView = (ImageView) findViewById(R.id.order_business_empty_image);
        mRefreshImageview = (ImageView) findViewById(R.id.order_business_refresh_imageview);
        // A retry tap hides the list and the empty area first, so only the loading layout shows
        // until the reply arrives.
        mRefreshImageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshView.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                mNoContentLayout.setVisibility(View.GONE);
                mLoadLayout.setVisibility(View.VISIBLE);
                GetAPRecordList(application.getUser_2()
                        .getLoginInfo().getUserid(), 2);
            }
        });
        mNetWorkError = (TextView) findViewById(R.id.order_business_error_text);

        // Starts the first load as soon as the views are bound, so every field used by the
        // callbacks is already set.
        GetAPRecordList(application.getUser_2().getLoginInfo().getUserid(), 2);

    }

    /**
     * Each call sends its own asynchronous POST and returns at once. The callbacks reset the views
     * when the reply arrives, so if several requests overlap, the last reply decides what is
     * shown.
     */
    public void GetAPRecordList(int uId, int uType) {
        String URL = Constants.Http.URL_BASE + "GetUserOrderPackList";
        HttpUtils_2 httpUtils = new HttpUtils_2();
        RequestParams params = new RequestParams();
        try {
            // The id is sent as a decimal string, for example 42 becomes "42"; the type field is
            // sent as the fixed string "2".
            params.addBodyParameter("uId", uId + "");
            params.addBodyParameter("uType", "2");
        } catch (Exception e) {
        }

        httpUtils.send(HttpRequest.HttpMethod.POST, URL, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // On failure a toast is shown and the list is hidden. The empty area
                        // appears with the retry image, which is the only way back to a reload
                        // besides pulling.
                        if (getApplicationContext() != null) {
                            Toast.makeText(getApplicationContext(), "网络异常",
                                    Toast.LENGTH_SHORT).show();
                            mLoadLayout.setVisibility(View.GONE);
                            refreshView.setVisibility(View.GONE);
                            listView.setVisibility(View.GONE);
                            mNoContentLayout.setVisibility(View.VISIBLE);
                            mRefreshImageview.setVisibility(View.VISIBLE);
                            onRefreshSuccess();
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (!TextUtils
                                .isEmpty(responseInfo.result)) {
                            // The whole body is mapped to AppRecordListInfo; getData() is read
                            // straight away, so the reply must carry a data list.
                            AppRecordListInfo bean = new Gson().fromJson(
                                    responseInfo.result,
                                    AppRecordListInfo.class);
                            ArrayList<AppRecordListInfo.DataBean> arrayList = new ArrayList<>();
                            // Example: three records with statuses TRADE_SUCCESS, WAIT,
                            // TRADE_SUCCESS give a list of two rows, in server order.
                            for (int i = 0; i < bean.getData().size(); i++) {
                                if (bean.getData().get(i).getAPStatus()
                                        .equals("TRADE_SUCCESS")) {
                                    arrayList.add(bean.getData().get(i));
                                }
                            }

                            // If no record passes the filter, the empty image shows and the retry
                            // image is hidden, so only a pull-down can reload from this state.
                            if (arrayList.size() == 0) {
                                ToastFactory.showToast(getApplicationContext(),
                                        "没有订购业务记录");
                                mLoadLayout.setVisibility(View.GONE);
                                mNoContentImageView.setVisibility(View.VISIBLE);
                                mNoContentLayout.setVisibility(View.VISIBLE);
                                refreshView.setVisibility(View.GONE);
                                listView.setVisibility(View.GONE);
                                mRefreshImageview.setVisibility(View.GONE);

                            } else {
                                refreshView.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.VISIBLE);
                                mNoContentLayout.setVisibility(View.GONE);
                            }
                            // The adapter is replaced in both branches, so an empty result also
                            // clears rows left from an earlier load.
                            listView.setAdapter(new MyAdapter(getApplicationContext(),arrayList));
                            mLoadLayout.setVisibility(View.GONE);
                        } else {
                            // An empty body only hides the loading layout and shows the empty
                            // area; the list and the retry image keep the visibility they had
                            // before.
                            mLoadLayout.setVisibility(View.GONE);
                            mNoContentLayout.setVisibility(View.VISIBLE);
                            mNoContentImageView.setVisibility(View.VISIBLE);

                        }
                        // Runs after both branches so a pull-down spinner stops whatever the reply
                        // held.
                        onRefreshSuccess();
                    }
                });
    }

    /**
     * Read-only adapter over the filtered records; the list it holds is the one built in onSuccess
     * and is not changed afterwards.
     */
    public class MyAdapter extends BaseAdapter {
        private Context context;
        ArrayList<AppRecordListInfo.DataBean> arrayList;

        public MyAdapter(Context context, ArrayList<AppRecordListInfo.DataBean> arrayList) {
            this.context = context;
            this.arrayList = arrayList;
        }

        @Override
        public int getCount() {

            return arrayList.size();
        }

        @Override
        public Object getItem(int i) {

            return arrayList.get(i);
        }

        @Override
        public long getItemId(int i) {

            // The row position doubles as the id, since records carry no id used here.
            return i;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            ViewHolder viewHolder;
            // Inflates a row only when the ListView has none to recycle; a recycled row reuses the
            // ViewHolder kept in its tag, which saves four findViewById calls.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(
                        context).inflate(
                        R.layout.order_business_listview_item, null);
                viewHolder.name = (TextView) view
                        .findViewById(R.id.order_business_lv_item_name);
                viewHolder.status = (TextView) view
                        .findViewById(R.id.order_business_lv_item_status);

                viewHolder.price = (TextView) view
                        .findViewById(R.id.order_business_lv_item_price);
                viewHolder.time = (TextView) view
                        .findViewById(R.id.order_business_lv_item_time);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // Visibility is reset on every bind because rows are recycled.
            viewHolder.status.setVisibility(View.VISIBLE);
            viewHolder.name.setText(arrayList
                    .get(i).getPayObjectName());
            // Shows the validity period as "有效期:" plus the start date, "至" and the end date, each
            // date formatted by Util.getNoticeSendTime.
            viewHolder.status
                    .setText("有效期:"
                            + Util.getNoticeSendTime(arrayList.get(i)
                            .getStartDate())
                            + "至"
                            + Util.getNoticeSendTime(arrayList.get(i)
                            .getEndDate()));
            // The amount is shown as returned, after a yuan sign, with no number formatting.
            viewHolder.price.setText("¥" + arrayList.get(i).getAPValue());
            viewHolder.time.setText("订购时间:"
                    + Util.getordertime1(arrayList.get(i)
                    .getAPPayTime()));
            return view;
        }
    }

    /**
     * Caches a row's four text views so getView can rebind a recycled row directly.
     */
    public class ViewHolder {
        TextView name;
        TextView price;
        TextView status;
        TextView time;
    }

    /**
     * Ends the pull-down animation only if one is running, so calls after a first load or a retry
     * tap do nothing to it. The last-updated label is still set to the current time each time.
     */
    public void onRefreshSuccess() {
        if (refreshView.isRefreshing()) {
            refreshView.onRefreshComplete();
        }
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                "更新于 " + Util.getFormatDate("MM月dd日 HH时mm分"));
    }

}
