/*
 * Lists gift-store orders as rows. getView inflates a new row on every call and fills in the name,
 * total price and delivery fee from the matching Giftdata entry. It then picks a status label and
 * the pay button from the entry's status code. Tapping the pay button checks the application's
 * user and current garden, builds a ProOrderResult from the row's data, and starts a Pay with
 * mHandler. mHandler turns the payment result into a toast and finishes the hosting activity on
 * success.
 */
package net.dalravo.mobile.giftstore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.bean.ProOrderResult;
import net.dalravo.mobile.utils.ali.Pay;
import net.dalravo.mobile.utils.ali.PayResult;

public class NewOrderAdapter extends BaseAdapter {

	ArrayList<GiftDate.Giftdata> list;
	/**
	 * Shared across rows: each getView call overwrites it with that row's order_layout params
	 * before resizing them.
	 */
	LinearLayout.LayoutParams params;
	private DisplayMetrics dm = new DisplayMetrics();
	private Activity mContext;
	private WindowManager mWinManager;
	private MyApplication application;

	public NewOrderAdapter(ArrayList<GiftDate.Giftdata> list, Activity mContext, WindowManager wm,MyApplication application) {
		this.list = list;
		this.mWinManager = wm;
		this.mContext = mContext;
		this.application = application;

		wm.getDefaultDisplay().getMetrics(dm);

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {

		TextView book_deliPrice, book_name, book_totalPrice, book_status;
		ImageView book_image;
		LinearLayout order_layout;
		Button ok_order;
	}

	@Override
	public View getView(final int postion, View convertView, ViewGroup parent) {

		ViewHolder holder = new ViewHolder();

		View view = LayoutInflater.from(mContext).inflate(
				R.layout.new_order_item, null);
		holder.book_deliPrice = (TextView) view
				.findViewById(R.id.book_deliPrice);
		holder.book_name = (TextView) view.findViewById(R.id.book_name);
		holder.book_totalPrice = (TextView) view
				.findViewById(R.id.book_totalPrice);
		holder.book_status = (TextView) view.findViewById(R.id.book_status);
		holder.ok_order = (Button) view.findViewById(R.id.ok_order);
		holder.book_image = (ImageView) view.findViewById(R.id.book_image);
		holder.order_layout = (LinearLayout) view
				.findViewById(R.id.order_layout);
		params = (LinearLayout.LayoutParams) holder.order_layout
				.getLayoutParams();

		holder.book_name.setText(list.get(postion).commodityName.toString());
		holder.book_totalPrice.setText("¥" + list.get(postion).totalPrice);
		holder.book_deliPrice.setText("(含运费" + list.get(postion).deliPrice + ")");

		// Status codes map as follows: 1 is awaiting shipment, 3 and 5 are closed with grey text,
		// 4 is shipped, and 0 is awaiting payment. Only 0 shows the pay button, and it hides the
		// label. Any other code leaves both views at the layout's defaults.
		if (list.get(postion).status == 1) {// 待发货

			holder.book_status.setText("待发货");
			holder.ok_order.setVisibility(View.GONE);
		} else if (list.get(postion).status == 3) {// 交易关闭

			holder.book_status.setText("交易关闭");
			holder.book_status.setTextColor(Color.parseColor("#969696"));
			holder.ok_order.setVisibility(View.GONE);
		} else if (list.get(postion).status == 4) {// 已发货

			holder.book_status.setText("已发货");
			holder.ok_order.setVisibility(View.GONE);
		} else if (list.get(postion).status == 5) {// 交易关闭

			holder.book_status.setText("交易关闭");
			holder.book_status.setTextColor(Color.parseColor("#969696"));
			holder.ok_order.setVisibility(View.GONE);
		} else if (list.get(postion).status == 0) {// 待支付

			holder.ok_order.setVisibility(View.VISIBLE);
			holder.book_status.setVisibility(View.GONE);
		}
		holder.ok_order.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 调出支付宝界面
				if (application.getUser_2() != null
						&& application.getUser_2().getLoginInfo() != null) {// 有孩子

					if (application.getCurrentGardenId() != null) {// 有指定幼儿园
						ProOrderResult proOrderResult = new ProOrderResult();
						// The order id is fixed at 0 and the product name at the store title.
						// Price, notify URL, partner, seller and transaction number come from the
						// tapped row, whose position is captured by the final parameter.
						proOrderResult.setCashPrice(list.get(postion).totalPrice
								+ "");
						proOrderResult.setNotifyURL(list.get(postion)
								.getNotifyUrl());
						proOrderResult.setOrderId(0);
						proOrderResult.setPartner(list.get(postion).getPartner());
						proOrderResult.setProName("礼物商城");
						proOrderResult.setSeller(list.get(postion).getSeller());
						proOrderResult.setTranSendNo(list.get(postion)
								.getTranSendNo());

						Pay pay = new Pay(mContext, mHandler, "礼物商城", "礼物商城",
								list.get(postion).totalPrice + "", proOrderResult);
						pay.pay();

					} else {
						ToastFactory.showToast(mContext, "请为孩子选择相应幼儿园");
					}

				} else {
					ToastFactory.showToast(mContext, "您还没有添加孩子");
				}
				
			}
		});
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.book_image.getLayoutParams();
		// The thumbnail is a square of 4/18 of the display width, using integer division; for
		// example, 1080 px gives 1080*4/18 = 240 px. The row layout gets the same height.
		lp.height = (mWinManager.getDefaultDisplay().getWidth() * 4 / 18);
		lp.width = lp.height;
		params.height = lp.height;
		holder.order_layout.setLayoutParams(params);
		holder.book_image.setLayoutParams(lp);

		// The suffix comes from the constructor's metrics: a 1080 px wide screen yields picture +
		// "@1080w_360h_100q.jpg", where the height is the width / 3.
		ImageLoader.getInstance().displayImage(
				list.get(postion).commodityPicture + "@" + dm.widthPixels
						+ "w_" + dm.widthPixels / 3 + "h_" + "100q.jpg",
				holder.book_image, ImageViewOptions.getSamplePicOptions());
		return view;
	}

	/**
	 * Receives results from the Pay object it is handed to, on the looper of the thread that built
	 * the adapter.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
			case 3:
			case 11001:
				// Codes 2, 3 and 11001 are handled alike: msg.obj must be a String, which
				// PayResult parses for a status. A status of 9000 also finishes the host activity,
				// and any status other than 9000 or 8000, including null, counts as failure.
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// resultStatus 为“9000”代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					if (mContext != null) {
						// 支付成功
						Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT)
								.show();
						if (mContext!=null) {
							mContext.finish();
						}
					}
				} else if (TextUtils.equals(resultStatus, "8000")) {
					if (mContext != null) {
						// 支付结果确认中
						Toast.makeText(mContext, "支付结果确认中", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					if (mContext != null) {
						// 支付失败
						Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT)
								.show();
					}
				}
				break;
			default:
				break;
			}
		}
	};

}
