/*
 * Lists the service packages a user can still buy and starts payment for a chosen one. onCreate
 * calls GetAPRecordList, which keeps the user's records with status TRADE_SUCCESS in arrayList and
 * only then calls GetPackageListByGid, so the overlap filter runs against paid periods that are
 * already loaded. The filter puts the ids of packages whose dates overlap a paid period into list
 * and copies every other package into newinfos, which BusinessAdapter renders. A price tap goes
 * through jsonToAprecord to APRecord, which posts the order and, when the server creates one,
 * starts Pay; mHandler then acts on the payment status.
 */
package net.dalravo.mobile.businessorder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.markupartist.android.widget.ActionBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.api.Constants;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.BaseActivity;
import net.dalravo.mobile.ui.bean.AppRecordListInfo;
import net.dalravo.mobile.ui.bean.AppRecordRestultInfo;
import net.dalravo.mobile.ui.bean.ProOrderResult;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.utils.ali.Pay;
import net.dalravo.mobile.utils.ali.PayResult;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.OrderSucessDialog;
import net.dalravo.umeng.UmengAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessOrderActivity extends BaseActivity {
    /**
     * Page label passed to the analytics start call in onResume and the end call in onPause, so
     * both calls name the same page.
     */
    private static final String UmengPage = "业务订购： BusinessOrderActivity";
    private MyApplication application;
    private ListView listView;
    /**
     * Packages from the latest GetPackageListByGid response; the whole list is replaced by the
     * response's data.
     */
    private ArrayList<BusinessOrderBean.PackageInfo> infos = new ArrayList<BusinessOrderBean.PackageInfo>();
    /**
     * Packages left after the overlap filter; BusinessAdapter takes its count, items and click
     * data from this list, so row positions index into it, not into infos.
     */
    ArrayList<BusinessOrderBean.PackageInfo> newinfos = new ArrayList<BusinessOrderBean.PackageInfo>();
    private Context mContext;
    private ActionBar mActionBar;
    /**
     * Holds only the user's records whose APStatus is TRADE_SUCCESS, filled by GetAPRecordList
     * before the package request is sent.
     */
    private ArrayList<AppRecordListInfo.DataBean> arrayList = new ArrayList<>();
    /**
     * Ids of packages that overlap a paid record; an id can appear once per overlapping record,
     * which does no harm because only membership is checked later.
     */
    private ArrayList<Integer> list = new ArrayList<>();
    protected ImageView mNoContentImageView;
    private LinearLayout mNoContentLayout;
    /**
     * Defaults to true, so the history action shows when the launching intent carries no extras.
     */
    private boolean isshow = true;
    @Override
    protected void afterViews() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_businessorder);
        application = (MyApplication) getApplication();
        mContext = this;
        mNoContentLayout = (LinearLayout) findViewById(R.id.order_business_nocontent_linela);
        mNoContentImageView = (ImageView) findViewById(R.id.order_business_empty_image);
        // Bundle.getBoolean returns false when the key is absent, so extras without isshow hide
        // the history action.
        if (getIntent().getExtras()!=null){
            isshow=getIntent().getExtras().getBoolean("isshow");
        }
        initview();
        // Starts the request chain; the package list is requested from inside this call's success
        // callback.
        GetAPRecordList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, marking when this page becomes visible.
        UmengAnalytics.onPageStart(UmengPage);
        UmengAnalytics.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengAnalytics.onPageEnd(UmengPage);
        UmengAnalytics.onPause(this);
    }

    public void initview() {


        addBackAction();
        mActionBar = (ActionBar) getMyActionBar();
        mActionBar.setTitle("订购业务");
        // When isshow is false the action bar keeps only the back action and the title.
        if (isshow){
        mActionBar.addEnableAction(new ActionBar.IntentAction(this, R.drawable.actionbar_menu_selector, "历史记录") {

            @Override
            public void performAction(View view) {
                super.performAction(view);
                Intent intent = new Intent(mContext, OrderBusinessActivity.class);
                startActivity(intent);

            }
        });}
        listView = (ListView) findViewById(R.id.businessorder_lv);

    }

    /**
     * 获取业务包列表
     */
    public void GetPackageListByGid() {
        HttpUtils_2 httputils = new HttpUtils_2(15000);
        httputils.configCurrentHttpCacheExpiry(5000);
        RequestParams params = new RequestParams();
        params.addHeader("Content-Type", "application/json");
        httputils.send(HttpRequest.HttpMethod.GET, getPackageListByGid(), new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException exception, String msg) {
                ToastFactory.showToast(mContext, "网络异常");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                // A null body leaves the screen unchanged: neither the list nor the empty-state
                // views are updated.
                if (result != null) {
                    Gson gson = new Gson();
                    BusinessOrderBean bean = gson.fromJson(result, BusinessOrderBean.class);
                    infos = bean.getData();
                    // Package dates carry only a day, while paid record dates also carry a time,
                    // so each side is parsed with its own pattern; text that can't be parsed
                    // throws ParseException.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
                    String format1 = "yyyy/MM/dd hh:mm:ss";
                    SimpleDateFormat formats = new SimpleDateFormat(format1);
                    // ca1 and ca3 hold a package's start and end, and ca2 and ca4 hold a paid
                    // record's start and end; setTime resets them for every pair below.
                    GregorianCalendar ca1 = new GregorianCalendar();
                    GregorianCalendar ca2 = new GregorianCalendar();
                    GregorianCalendar ca3 = new GregorianCalendar();
                    GregorianCalendar ca4 = new GregorianCalendar();

                    long num = (ca2.getTimeInMillis() - ca1.getTimeInMillis()) / 86400000L;


                    // Compares every package against every paid record; with no paid records the
                    // inner loop never runs and every package passes the filter.
                    for (int i = 0; i < infos.size(); i++) {
                        for (int j = 0; j < arrayList.size(); j++) {
                            try {
                                Date strDate = format.parse(infos.get(i).startDate);
                                Date apStartDate = formats.parse(arrayList.get(j).getStartDate());
                                Date strEndDate = format.parse(infos.get(i).endDate);
                                Date apEndDate = formats.parse(arrayList.get(j).getEndDate());
                                // Worked case for the first branch: a package running from day 10
                                // to day 20 against a paid record from day 5 to day 15 gives
                                // ca1=10 >= ca2=5 and ca4=15 >= ca1=10, so its id is added.
                                ca1.setTime(strDate);
                                ca2.setTime(apStartDate);
                                ca3.setTime(strEndDate);
                                ca4.setTime(apEndDate);

                                //业务包时间段与已开通业务时间段重叠时，记下该业务包
                                if (ca1.getTimeInMillis() >= ca2.getTimeInMillis() &&
                                        ca4.getTimeInMillis() >= ca1.getTimeInMillis()) {
                                    list.add(infos.get(i).getId());

                                } else if (ca4.getTimeInMillis() >= ca3.getTimeInMillis() &&
                                        ca3.getTimeInMillis() >= ca2.getTimeInMillis()) {
                                    // Here the package ends inside the paid period: a package from
                                    // day 1 to 8 against a paid record from day 5 to 15 fails the
                                    // first test (1 < 5) but passes this one (15 >= 8 >= 5).
                                    list.add(infos.get(i).getId());
                                } else if (ca2.getTimeInMillis() >= ca1.getTimeInMillis() &&
                                        ca3.getTimeInMillis() >= ca4.getTimeInMillis()) {
                                    // Here the paid period lies inside the package: paid days 12
                                    // to 14 within package days 10 to 20 give 12 >= 10 and 20 >=
                                    // 14.
                                    list.add(infos.get(i).getId());
                                }
                            } catch (ParseException e) {

                                // A date that fails to parse only skips this package-record pair,
                                // so that pair never marks the package as taken.
                                e.printStackTrace();
                            }
                        }
                    }
                    // Keeps, in server order, every package whose id never appears in list.
                    for (int i = 0; i < infos.size(); i++) {
                        boolean isadd = false;
                        for (int j = 0; j < list.size(); j++) {
                            if (infos.get(i).getId() == list.get(j)) {
                                isadd = true;
                            }
                        }
                        if (!isadd) {
                            newinfos.add(infos.get(i));
                        }
                    }
                    // With nothing left to order, the list is hidden and the empty-state image and
                    // layout are shown instead of an adapter.
                    if (newinfos == null || newinfos.size() < 1) {
                        Toast toast =Toast.makeText(mContext, "没有可订购业务包", 3000);
                        toast.show();
                        listView.setVisibility(View.GONE);
                        mNoContentImageView.setVisibility(View.VISIBLE);
                        mNoContentLayout.setVisibility(View.VISIBLE);

                    } else {
                        // The adapter reads newinfos directly, so it is attached only after the
                        // filter has finished filling it.
                        BusinessAdapter adapter = new BusinessAdapter();
                        listView.setAdapter(adapter);
                    }

                }
            }
        });
    }

    /**
     * 拼接获取业务包的网址
     */
    private String getPackageListByGid() {
        String url = "http://api.service.example/photo.asmx/GetPackageListByGid?";
        // For example, user id 7 in garden 3 gives the query uId=7&uType=2&Gid=3; the user type is
        // fixed at 2, the same as in GetAPRecordList and jsonToAprecord.
        String uid = "uId=" + application.getUser_2().LoginInfo.getUserid() + "&";
        String uType = "uType=2&";
        String gid = "Gid=" + application.getUser_2().LoginInfo.getGardenID();

        return url + uid + uType + gid;
    }

    /**
     * 业务订购页面显示的item适配器
     */
    class BusinessAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return newinfos.size();
        }

        @Override
        public Object getItem(int position) {
            return newinfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row on each call instead of reusing convertView, so hiding the
            // description on one row never carries over to another.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_businessorder, null);
            TextView name_businessorder = (TextView) view.findViewById(R.id.name_businessorder);
            TextView date_businessorder = (TextView) view.findViewById(R.id.date_businessorder);
            TextView desc_businessorder = (TextView) view.findViewById(R.id.desc_businessorder);
            Button btn_orderprice = (Button) view.findViewById(R.id.btn_orderprice);
            name_businessorder.setText(newinfos.get(position).PackName);
            date_businessorder.setText("有效期：" + Util.getordertime(newinfos.get(position).startDate) + "至" + Util.getordertime(newinfos.get(position).endDate));
            btn_orderprice.setText("¥" + newinfos.get(position).price);
            // Rows without a description collapse that TextView; the others show the package's
            // text.
            if (TextUtils.isEmpty(newinfos.get(position).getPackDesc())) {
                desc_businessorder.setVisibility(View.GONE);

            } else {
                desc_businessorder.setText(newinfos.get(position).getPackDesc());
            }
            // position is final so the listener, which runs later, orders the package shown in
            // this row, passing its price, id and name.
            btn_orderprice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jsonToAprecord(newinfos.get(position).price, newinfos.get(position).getId(), newinfos.get(position).getPackName());
                }
            });

            return view;
        }
    }

    /**
     * Builds the order record for APRecord. The logged-in user's id fills both APUserId and
     * APStudentId, and the type fields are fixed (APUserType 2, APType 6, APStatus 0). APValue,
     * PayObjectId and PayObjectName come from the tapped package, while APNo, APGoods, APDesc and
     * APCreatetime are sent as empty strings.
     */
    private void jsonToAprecord(float price, int id, String name) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("APUserId", application.getUser_2().getLoginInfo().getUserid());
            jsonObject.put("APUserType", 2);
            jsonObject.put("APNo", "");
            jsonObject.put("APType", 6);
            jsonObject.put("APUserName", application.getUser_2().getLoginInfo().getUserName());
            jsonObject.put("APClient", "示例应用");
            jsonObject.put("APStudentId", application.getUser_2().getLoginInfo().getUserid());
            jsonObject.put("APGid", application.getUser_2().getLoginInfo().getGardenID());
            jsonObject.put("APGname", application.getUser_2().getLoginInfo().getGardenName());
            jsonObject.put("ProvinceId", application.getProvinceId());
            jsonObject.put("CityId", 0);
            jsonObject.put("DistrictId", 0);
            jsonObject.put("APValue", price);
            jsonObject.put("APGoods", "");
            jsonObject.put("APDesc", "");
            jsonObject.put("APStatus", 0);
            jsonObject.put("APName", "业务开通");
            jsonObject.put("APCreatetime", "");
            jsonObject.put("PayObjectId", id);
            jsonObject.put("PayObjectName", name);
            jsonObject.put("PayUserLogo", application.getUser_2().getLoginInfo().getLogo());
        } catch (JSONException e) {
            // If a put throws, the fields added up to that point are still serialized and sent.
            e.printStackTrace();
        }
        // The uid and user type 2 are also sent as separate form fields next to the JSON record.
        APRecord(application.getUser_2().getLoginInfo().getUserid(), 2, jsonObject.toString(), price);
    }


    /**
     * 请求增值服务支付订单接口
     *
     * @param uid
     * @param utype
     * @param recordInfo
     */
    public void APRecord(int uid, int utype, String recordInfo, float price) {
        // Copied into a final local so the anonymous callback below can pass the tapped package's
        // price to Pay.
        final float finalPrice = price;
        String url = Constants.Http.URL_BASE + "APRecord";
        HttpUtils_2 httpUtils = new HttpUtils_2();
        RequestParams requestParams = new RequestParams();
        try {
            // Any exception while adding parameters is swallowed, so the request is still sent
            // with whatever was added.
            requestParams.addBodyParameter("uid", uid + "");
            requestParams.addBodyParameter("utype", utype + "");
            requestParams.addBodyParameter("recordInfo", recordInfo);
        } catch (Exception e) {
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                if (mContext != null) {
                    Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> objectResponseInfo) {
                // An empty body and a response with is_create_order false both end with the same
                // no-order toast.
                if (!TextUtils.isEmpty(objectResponseInfo.result)) {
                    Gson gson = new Gson();
                    AppRecordRestultInfo restultInfo = gson.fromJson(objectResponseInfo.result, AppRecordRestultInfo.class);
                    if (restultInfo.isIs_create_order()) {
                        ProOrderResult orderResult = new ProOrderResult();

                        // The cash price comes from the garden mode value held by the application,
                        // while the amount given to Pay is the package price.
                        orderResult.setCashPrice(application.getPersonModeInfo().getGardenModeValue() + "");

                        orderResult.setNotifyURL(restultInfo.getNotify_url());

                        // The order id is fixed at 0, and the server-assigned APNo is passed on as
                        // the transaction number.
                        orderResult.setOrderId(0);
                        orderResult.setPartner(restultInfo.getPartner());
                        orderResult.setProName("业务服务");
                        orderResult.setSeller(restultInfo.getSeller_email());
                        orderResult.setTranSendNo(restultInfo.getAPNo());
                        // Pay receives this activity, mHandler and the price as a string, so a
                        // price of 9.9f is passed as "9.9".
                        Pay pay = new Pay(BusinessOrderActivity.this, mHandler, "业务服务", "业务服务", finalPrice + "", orderResult);
                        pay.pay();
                    } else {
                        if (mContext != null) {
                            Toast.makeText(mContext, "未生成订单", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    if (mContext != null) {
                        Toast.makeText(mContext, "未生成订单", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Message code that mHandler acts on; any other what value only stops the progress dialog.
     */
    private static final int ALIPAY_RESULT = 11001;

    /**
     * Created with the no-argument Handler constructor while the activity is being built, so it is
     * bound to that thread's Looper and can show dialogs and toasts.
     */
    public Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The progress dialog is stopped for every message, before the code is checked.
            CustomProgressDialog.stopProgressDialog();
            switch (msg.what) {
                case ALIPAY_RESULT:
                    // msg.obj must be the raw result string; any other object type throws
                    // ClassCastException here.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        if (mContext != null) {
                            // Only status 9000 sets the shared mode flag to 1; status 8000 and
                            // failures leave it unchanged.
                            application.getPersonModeInfo().setIsOpenMode(1);
                            OrderSucessDialog sucessDialog = new OrderSucessDialog(mContext);
                            sucessDialog.setCanceledOnTouchOutside(true);
                            sucessDialog.show();
                            ActivityCollector.addActivity(BusinessOrderActivity.this);

                        }
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            if (mContext != null) {
                                Toast.makeText(mContext, "支付结果确认中", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            if (mContext != null) {
                                Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 获取终端开通的业务包
     */
    public void GetAPRecordList() {
        // Posts the user id with user type 2; only records whose APStatus equals TRADE_SUCCESS
        // count as paid periods in the overlap filter.
        String path = Constants.Http.URL_BASE + "GetUserOrderPackList";
        HttpUtils_2 httpUtils = new HttpUtils_2();
        RequestParams requestParams = new RequestParams();
        try {
            requestParams.addBodyParameter("uId", application.getUser_2().LoginInfo.getUserid() + "");
            requestParams.addBodyParameter("uType", "2");
        } catch (Exception e) {
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, path, requestParams, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException e, String s) {
                // Uses the application context for the toast; after a failure the package list is
                // never requested.
                Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> objectResponseInfo) {
                // GetPackageListByGid runs only after a non-empty response, so on failure or an
                // empty body the screen shows neither packages nor the empty state.
                if (!TextUtils.isEmpty(objectResponseInfo.result)) {
                    Gson gson = new Gson();
                    AppRecordListInfo info = gson.fromJson(objectResponseInfo.result, AppRecordListInfo.class);
                    for (int i = 0; i < info.getData().size(); i++) {
                        if (info.getData().get(i).getAPStatus().equals("TRADE_SUCCESS")) {
                            arrayList.add(info.getData().get(i));
                        }
                    }
                    GetPackageListByGid();

                }
            }
        });
    }

}
