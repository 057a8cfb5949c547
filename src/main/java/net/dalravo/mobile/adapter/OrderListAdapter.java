/*
 * Shows a list of orders, one row per OrderKListItem. getView inflates a row or reuses one, fills
 * it from the item at that position, and uses the status code to choose between the pay/cancel
 * button area (status 0) and a receipt tip (statuses 1–3). The pay button copies the order's
 * payment fields into a ProOrderResult and hands it to Pay. The cancel button opens a confirmation
 * dialog, which calls AliService.cancelOrder. Both paths use the Handler passed in by the caller,
 * so their results reach the caller through it.
 */
package net.dalravo.mobile.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.service.AliService;
import net.dalravo.mobile.ui.bean.OrderKListItem;
import net.dalravo.mobile.ui.bean.ProOrderResult;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.utils.ali.Pay;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.DialogStyleThree;

public class OrderListAdapter extends BaseAdapter {

	// 订单未付款
	private static final int toBePayed = 0;
	// 订单已付款
	private static final int payed = 1;

	// 订单是否收货 （未收货）
	private static final int notReceive = 0;
	// 订单是否收货 (已收货)
	private static final int hasReceiver = 1;

	// 订单交易关闭
	private static final int orderFinish = 3;
	// 订单交易成功
	private static final int orderSuccess = 2;

	private android.app.Activity activity;
	private LayoutInflater mInflater;
	/**
	 * The caller's own list, kept by reference; getCount, getView and both click handlers all read
	 * it directly.
	 */
	private ArrayList<OrderKListItem> mOrderList;
	private Handler mHandler;

	private Jacksons jacksons;

	/**
	 * Shows the avatar drawable while loading, for an empty URI and on failure, caches in memory
	 * and on disk, and fades images in over 200 ms.
	 */
	protected DisplayImageOptions options;

	/**
	 * Passed through unchanged to AliService.cancelOrder when an order is cancelled.
	 */
	private int personId;

	public OrderListAdapter(Activity activity,
			ArrayList<OrderKListItem> orderList, Handler handler,
			Jacksons jacksons, int personId) {
		super();
		this.activity = activity;
		this.mInflater = LayoutInflater.from(activity);
		this.mOrderList = orderList;
		this.mHandler = handler;
		this.jacksons = jacksons;
		this.options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.message_avatar)
				.showImageForEmptyUri(R.drawable.message_avatar)
				.showImageOnFail(R.drawable.message_avatar).cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new FadeInBitmapDisplayer(200)).build();
		this.personId = personId;
	}

	@Override
	public int getCount() {
		return mOrderList.size();
	}

	@Override
	public Object getItem(int position) {
		return mOrderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View layout = null;
		OrderHolder orderHolder;
		// Holder pattern: a new row is inflated without attaching to the parent, and its children
		// are looked up once and kept in the tag, so a recycled row skips findViewById.
		if (convertView == null) {
			layout = mInflater.inflate(R.layout.order_info_item, parent, false);
			orderHolder = new OrderHolder();
			initView(orderHolder, layout);
			layout.setTag(orderHolder);
		} else {
			layout = convertView;
			orderHolder = (OrderHolder) layout.getTag();
		}
		OrderKListItem orderKListItem = mOrderList.get(position);

		orderHolder.orderId.setText(orderKListItem.getOrderId() + "");
		// An unknown status hits default and changes nothing, so the row keeps the status text and
		// visibility left by whatever item it last showed.
		switch (orderKListItem.getStatus()) {
		case toBePayed:
			orderHolder.orderStatus.setText("待付款");
			orderHolder.orderTip.setVisibility(View.GONE);
			orderHolder.orderDealLayout.setVisibility(View.VISIBLE);
			break;
		case payed:
			orderHolder.orderStatus.setText("已付款");
			orderHolder.orderDealLayout.setVisibility(View.GONE);
			orderHolder.orderTip.setVisibility(View.VISIBLE);
			break;
		case orderSuccess:
			orderHolder.orderStatus.setText("交易成功");
			orderHolder.orderDealLayout.setVisibility(View.GONE);
			orderHolder.orderTip.setVisibility(View.VISIBLE);
			break;
		case orderFinish:
			orderHolder.orderStatus.setText("交易关闭");
			orderHolder.orderDealLayout.setVisibility(View.GONE);
			orderHolder.orderTip.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

		ImageLoader.getInstance().displayImage(
				orderKListItem.getOrigPicture(), orderHolder.orderProImage,
				options);
		orderHolder.orderName.setText(orderKListItem.getProdName());
		orderHolder.orderNumber.setText("x "
				+ orderKListItem.getProdQuantity());
		// Prices arrive as strings; Double.parseDouble throws NumberFormatException for
		// non-numeric text and NullPointerException for null, which would fail the whole row.
		orderHolder.orderPrice.setText("￥"
				+ Utils.getTwoNumFaterPoint(Double.parseDouble(orderKListItem
						.getProdPrice())) + "元");

		orderHolder.orderDes.setText(orderKListItem.getProdIntr());
		orderHolder.orderNum.setText("共" + orderKListItem.getProdQuantity()
				+ "件商品");
		// The shipping-cost text is a fixed string, not taken from the item.
		orderHolder.orderCarriage.setText("含运费0.00元");
		orderHolder.orderTotalPay.setText("实际支付:"
				+ Utils.getTwoNumFaterPoint(Double.parseDouble(orderKListItem
						.getCashPrice())) + "元");

		// Any other receipt value leaves the tip text from the row's previous item.
		switch (orderKListItem.getReceStatus()) {
		case notReceive:
			orderHolder.orderTip.setText("未收货");
			break;
		case hasReceiver:
			orderHolder.orderTip.setText("已收货");
			break;
		default:
			break;
		}

		// Listeners are set on every bind, replacing the recycled row's old ones, so the captured
		// position always matches the item now shown; the item is read again from the list at
		// click time.
		orderHolder.orderPay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OrderKListItem orderKListItem = (OrderKListItem) mOrderList
						.get(position);
				ProOrderResult proOrderResult = new ProOrderResult();
				proOrderResult.setCashPrice(orderKListItem.getCashPrice());
				proOrderResult.setNotifyURL(orderKListItem.getNotifyURL());
				proOrderResult.setOrderId(orderKListItem.getOrderId());
				proOrderResult.setPartner(orderKListItem.getPartner());
				proOrderResult.setProName(orderKListItem.getProdName());
				proOrderResult.setSeller(orderKListItem.getSeller());
				proOrderResult.setTranSendNo(orderKListItem.getTranSendNo());

				// Pay gets the name, intro and cash price, plus the filled ProOrderResult; any
				// outcome it reports goes to mHandler.
				Pay pay = new Pay(activity, mHandler,
						orderKListItem.getProdName(),
						orderKListItem.getProdIntr(),
						orderKListItem.getCashPrice(), proOrderResult);
				pay.pay();

			}
		});
		orderHolder.orderCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OrderKListItem orderKListItem = (OrderKListItem) mOrderList
						.get(position);
				// 10001 is passed as the request value to cancelOrder, together with the order ID.
				showSwitchApiDialog(orderKListItem.getOrderId(), 10001);
			}
		});

		return layout;
	}

	/**
	 * Positive button: it dismisses the dialog, starts a progress dialog, then calls cancelOrder.
	 * Negative button: it only dismisses. Nothing in this class stops the progress dialog
	 * afterwards.
	 */
	public void showSwitchApiDialog(final int order, final int request) {
		final DialogStyleThree.Builder builder = new DialogStyleThree.Builder(
				activity);
		builder.setTitle("提示");
		builder.setMessage("确定取消订单？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				CustomProgressDialog.startProgressDialog(activity, "正在取消订单...");
				AliService.cancelOrder(activity, mHandler, jacksons, order,
						request, personId);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Holds a row's child views, so getView can reach them without searching the layout again.
	 */
	private class OrderHolder {
		private TextView orderId;
		private TextView orderStatus;
		private TextView orderPrice;
		private ImageView orderProImage;
		private TextView orderName;
		private TextView orderNumber;
		private TextView orderDes;
		private TextView orderNum;
		private TextView orderCarriage;
		private TextView orderTotalPay;
		private TextView orderTip;
		private LinearLayout orderDealLayout;
		private TextView orderPay;
		private TextView orderCancel;
	}

	/**
	 * Looks up every child by ID in order_info_item; an ID that layout lacks leaves a null field,
	 * and getView then throws when it uses it.
	 */
	private void initView(OrderHolder orderHolder, View layout) {
		orderHolder.orderId = (TextView) layout
				.findViewById(R.id.order_id_text);
		orderHolder.orderStatus = (TextView) layout
				.findViewById(R.id.order_status_text);
		orderHolder.orderPrice = (TextView) layout
				.findViewById(R.id.order_price_text);

		orderHolder.orderProImage = (ImageView) layout
				.findViewById(R.id.order_pro_url);

		orderHolder.orderName = (TextView) layout
				.findViewById(R.id.order_name_text);
		orderHolder.orderNumber = (TextView) layout
				.findViewById(R.id.order_number_text);

		orderHolder.orderDes = (TextView) layout
				.findViewById(R.id.order_des_text);
		orderHolder.orderNum = (TextView) layout
				.findViewById(R.id.order_num_text);
		orderHolder.orderCarriage = (TextView) layout
				.findViewById(R.id.order_carriage_text);
		orderHolder.orderTotalPay = (TextView) layout
				.findViewById(R.id.order_total_pay_text);
		orderHolder.orderTip = (TextView) layout
				.findViewById(R.id.order_tip_text);

		orderHolder.orderDealLayout = (LinearLayout) layout
				.findViewById(R.id.order_deal_layout);
		orderHolder.orderPay = (TextView) layout
				.findViewById(R.id.order_pay_text);
		orderHolder.orderCancel = (TextView) layout
				.findViewById(R.id.order_cancel_text);

	}

}
