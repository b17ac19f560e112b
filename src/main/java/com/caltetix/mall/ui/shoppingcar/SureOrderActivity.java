/*
 * Loads the order's goods through CarListPresenter and shows their thumbnails, count and total.
 * The user can change the address or shop, open the goods list and pick a coupon. Picks come back
 * through onActivityResult, which updates contact_id, quanid and couponsValue, and updatePrice
 * recombines the goods total and the coupon after each change. Submitting posts the order, and the
 * reply's id, money and subject feed either WeChat pay or AliPayUtil. Both payment paths end in
 * PaySuccess or PayFailure, and each of those closes this screen.
 */
package com.caltetix.mall.ui.shoppingcar;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.caltetix.mall.R;
import com.caltetix.mall.alipay.AliPayUtil;
import com.caltetix.mall.common.Utils;
import com.caltetix.mall.common.util.Qurl;
import com.caltetix.mall.ui.address.AddressActivity;
import com.caltetix.mall.ui.coupons.CouponsActivity;
import com.caltetix.mall.ui.pay.FailPayActivity;
import com.caltetix.mall.ui.pay.FinishPayActivity;
import com.caltetix.mall.ui.pay.PayInfo;
import com.caltetix.mall.ui.shoppingcar.presenter.CarListInterface;
import com.caltetix.mall.ui.shoppingcar.presenter.CarListPresenter;
import com.caltetix.mall.wxapi.WxPayActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Order confirmation for the cart's checked lines ("id", "aid") or a buy-now ("id", "from"=2,
 * "aid"): goods, receiver address or pickup shop, coupon and pay method; submitting creates the
 * order and pays it.
 */
public class SureOrderActivity extends WxPayActivity implements View.OnClickListener {

	private TextView tv_contact_name, tv_phone_num, tv_address, tv_total_number, tv_coupons, tv_allprice;
	private TextView tv_weixintext, tv_taobaotext;
	private LinearLayout linear;
	private RadioButton cbx_wx_pay;
	/**
	 * Starts empty. A buy-now adds its one line, while a cart load replaces the list with the
	 * reply's own list.
	 */
	private ArrayList<ShoppingCarInfo> list = new ArrayList<ShoppingCarInfo>();
	/**
	 * The picked address or shop; empty while the default address is used.
	 */
	private String contact_id = "";
	/**
	 * The coupon id, sent as dijiaquan_id. It is empty when no coupon is used and goes back to
	 * empty when the coupon screen answers without one.
	 */
	private String quanid = "";
	/**
	 * goodsPrice is the sum of price times count over the lines. couponsValue is subtracted only
	 * when the total is shown, so goodsPrice itself never includes the coupon.
	 */
	private double goodsPrice, couponsValue;
	/**
	 * Filled from the order reply before paying, because the Alipay and WeChat calls read them
	 * from here.
	 */
	private String order_id, money, subject;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sure_order_activity);
		init();
	}

	private void init() {
		((TextView) findViewById(R.id.tv_title)).setText("确认订单");
		tv_contact_name = (TextView) findViewById(R.id.tv_contact_name);
		tv_phone_num = (TextView) findViewById(R.id.tv_phone_num);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_total_number = (TextView) findViewById(R.id.tv_total_number);
		tv_coupons = (TextView) findViewById(R.id.tv_coupons);
		tv_allprice = (TextView) findViewById(R.id.tv_allprice);
		tv_weixintext = (TextView) findViewById(R.id.tv_weixintext);
		tv_taobaotext = (TextView) findViewById(R.id.tv_taobaotext);
		linear = (LinearLayout) findViewById(R.id.linear);
		cbx_wx_pay = (RadioButton) findViewById(R.id.cbx_wx_pay);
		findViewById(R.id.layout_address).setOnClickListener(this);
		findViewById(R.id.tv_shop_select).setOnClickListener(this);
		findViewById(R.id.layout_goods).setOnClickListener(this);
		findViewById(R.id.layout_coupons).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		// The dialog opened here is closed in the request's onComplete, whether it succeeds or
		// fails.
		showLoadingDialog("加载中，请稍候...");
		getOrderList();
	}

	private void getOrderList() {
		final int from = getIntent().getIntExtra("from", 0);
		CarListPresenter.getOrderList(mContext, getIntent().getStringExtra("id"), from, new CarListInterface.CarListRequest() {

			@Override
			public void onSuccess(int status, Object carList) {
				// With from 2 the reply is cast to a single ShoppingCarInfo, and with any other
				// value to a list, so these casts depend on from matching what was requested.
				if (from == 2) {
					// The buy-now reply carries no aid, so the goods list takes the one this
					// screen was started with.
					ShoppingCarInfo info = (ShoppingCarInfo) carList;
					info.setAid(getIntent().getStringExtra("aid"));
					list.add(info);
				} else {
					list = (ArrayList<ShoppingCarInfo>) carList;
				}
				showOrder();
			}

			@Override
			public void onFailure(int status, String msg) {
				showCustomToast(msg);
			}

			@Override
			public void onComplete() {
				dismissLoadingDialog();
			}
		});
	}

	private void showOrder() {
		// The address and pay texts come from the first line only, so the list needs at least one
		// line here.
		ShoppingCarInfo first = list.get(0);
		// With no default address, the address views keep what the layout shows until a pick comes
		// back.
		if (first.isExitDefaultAddress()) {
			showAddress("收货人：", first.getDefault_contact_name(), first.getDefault_phone_num(),
					first.getDefault_area_name() + " " + first.getDefalut_address());
		}
		if (first.getWeixintext().equals("")) {
			tv_weixintext.setVisibility(View.GONE);
		} else {
			tv_weixintext.setText(first.getWeixintext());
		}
		if (first.getTaobaotext().equals("")) {
			tv_taobaotext.setVisibility(View.GONE);
		} else {
			tv_taobaotext.setText(first.getTaobaotext());
		}
		// Each thumbnail is a square a fifth of the screen width, e.g. 216 by 216 px on a 1080 px
		// wide screen.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dm.widthPixels / 5, dm.widthPixels / 5);
		// Clearing the row here and resetting goodsPrice below make a repeated call rebuild the
		// thumbnails and total instead of adding to them.
		linear.removeAllViews();
		int count = 0;
		goodsPrice = 0;
		for (int i = 0; i < list.size(); i++) {
			ShoppingCarInfo info = list.get(i);
			ImageView image = new ImageView(mContext);
			linear.addView(image, params);
			ImageLoader.getInstance().displayImage(info.getProductImgUrl(), image);
			// Example: lines of 12.5 × 2 and 30 × 1 give a count of 3 and a goodsPrice of 55.0.
			count += info.getNum();
			goodsPrice += info.getPrice() * info.getNum();
		}
		tv_total_number.setText("共" + count + "件");
		updatePrice();
	}

	private void showAddress(String label, String name, String phone, String address) {
		tv_contact_name.setText(label + name);
		tv_phone_num.setText(phone);
		tv_address.setText(address);
	}

	private void updatePrice() {
		// Example: goodsPrice 55 with a 10 coupon shows 45 in Utils.getPrice's format.
		tv_allprice.setText("合计：" + Utils.getPrice(goodsPrice - couponsValue));
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		// Request code 1 serves both the address and the shop screens, and code 2 the coupon
		// screen. onActivityResult expects those same numbers back as result codes.
		case R.id.layout_address:
			intent.setClass(mContext, AddressActivity.class);
			intent.putExtra("canselect", true);
			intent.putExtra("contact_id", contact_id);
			intent.putExtra("to", "address");
			startActivityForResult(intent, 1);
			break;
		case R.id.tv_shop_select:
			intent.setClass(mContext, ShopSelectActivity.class);
			intent.putExtra("to", "shop");
			startActivityForResult(intent, 1);
			break;
		case R.id.layout_goods:
			intent.setClass(mContext, ProductDetailActivity.class);
			// Started without waiting for a result, so nothing done on the goods screen comes back
			// here.
			intent.putExtra("list", list);
			intent.putExtra("idparams", getIntent().getStringExtra("id"));
			startActivity(intent);
			break;
		case R.id.layout_coupons:
			intent.setClass(mContext, CouponsActivity.class);
			intent.putExtra("from", 2);
			intent.putExtra("aid", getIntent().getStringExtra("aid"));
			// The coupon screen gets the goods total before any coupon, with two decimals, e.g. 55
			// becomes "55.00".
			intent.putExtra("allprice", String.format("%.2f", goodsPrice));
			intent.putExtra("dijiaquan_id", quanid);
			startActivityForResult(intent, 2);
			break;
		case R.id.btn_submit:
			submit();
			break;
		}
	}

	/**
	 * Creates the order from the goods string this screen was started with, the picked address or
	 * shop (empty: the default address), the coupon and the pay method (5 WeChat, 1 Alipay), then
	 * pays it.
	 */
	private void submit() {
		// Empty picks still go as empty values. For example, with the default address, no coupon
		// and Alipay the tail is "&contact_id=&dijiaquan_id=&pay_method=1".
		String params = getIntent().getStringExtra("id") + "&contact_id=" + contact_id + "&dijiaquan_id=" + quanid
				+ "&pay_method=" + (cbx_wx_pay.isChecked() ? "5" : "1");
		showLoadingDialog("请稍候");
		CarListPresenter.generateOrder(mContext, params, Qurl.addorder_caltetix, new CarListInterface.ProductAllInfo() {

			@Override
			public void onSuccess(ArrayList<PayInfo> payInfo) {
				// The order now exists, so the cart it came from has changed.
				setResult(1);
				// Only the first PayInfo of the reply is used.
				order_id = payInfo.get(0).getOrder_id();
				money = payInfo.get(0).getMoney();
				subject = payInfo.get(0).getSubject();
				if (cbx_wx_pay.isChecked()) {
					Wxpay(order_id, money, subject, Qurl.wxpay);
				} else {
					AliPay();
				}
			}

			@Override
			public void onFailure(String msg) {
				showCustomToast(msg);
			}

			@Override
			public void onComplete() {
				dismissLoadingDialog();
			}
		});
	}

	private void AliPay() {
		AliPayUtil aliPayUtil = new AliPayUtil(this, order_id, subject, order_id, money, Qurl.pay,
				new AliPayUtil.onAliPayListener() {

					// Both outcomes go through the same PaySuccess and PayFailure that the WeChat
					// path uses, so either one ends this screen.
					public void onSuccess(String msg) {
						PaySuccess(order_id);
					}

					public void onFailure(String msg) {
						PayFailure();
						showCustomToast("支付失败");
					}
				});
		aliPayUtil.pay();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Address and pickup shop answer with the same keys; "from" tells them apart.
		if (requestCode == 1 && resultCode == 1) {
			// Replaces the pick, so the next submit sends this address or shop instead of the
			// default.
			contact_id = data.getStringExtra("contact_id");
			showAddress("shop".equals(data.getStringExtra("from")) ? "到店自提，联系人：" : "收货人：",
					data.getStringExtra("contact_name"), data.getStringExtra("phone_num"),
					data.getStringExtra("area_name") + " " + data.getStringExtra("address"));
		}
		if (requestCode == 2 && resultCode == 2) {
			// Status 1 keeps the chosen coupon's id and value. Any other status drops the coupon,
			// so the total goes back to the goods price.
			if (data.getIntExtra("status", 0) == 1) {
				quanid = data.getStringExtra("quanid");
				couponsValue = data.getDoubleExtra("value", 0);
				tv_coupons.setText("-" + Utils.getPrice(couponsValue));
			} else {
				quanid = "";
				couponsValue = 0;
				tv_coupons.setText("不使用优惠券");
			}
			updatePrice();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void PaySuccess(String Order_id) {
		showCustomToast("支付成功");
		Intent intent = new Intent(mContext, FinishPayActivity.class);
		intent.putExtra("order_title", Order_id);
		startActivity(intent);
		// Finishing here means going back after payment doesn't return to this order screen.
		finish();
	}

	@Override
	public void PayFailure() {
		// The order stays unpaid in the order list, so this screen closes rather than order twice.
		startActivity(new Intent(mContext, FailPayActivity.class));
		finish();
	}
}
