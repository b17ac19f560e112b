/*
 * Shows the details of a shipped order and lets the user confirm receipt. onCreate binds the
 * views, sets up the express-tracking list and calls get(), which loads the order named by the
 * "order_title" extra and fills the summary. Only after that succeeds does getExpressInfo() run,
 * because it needs the order value taken from the loaded items; its entries fill the tracking list
 * and the courier header. Confirming opens a bottom dialog whose confirm button calls
 * ensureReceive(), which on success opens DealSuccessActivity and closes this screen.
 */
package com.caltetix.mall.ui.order.itemclick;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltetix.mall.R;
import com.caltetix.mall.base.BaseActivity;
import com.caltetix.mall.common.widget.MyListView;
import com.caltetix.mall.ui.order.DealSuccessActivity;
import com.caltetix.mall.ui.order.ExpressReceiveAdapter;
import com.caltetix.mall.ui.order.goodslist.receive.ReceiveGoodsListActivity;
import com.caltetix.mall.ui.order.info.ReceiveItemClickInfo;
import com.caltetix.mall.ui.order.presenter.OrderInterface;
import com.caltetix.mall.ui.order.presenter.OrderPresenter;
import com.caltetix.mall.ui.shoppingcar.ShoppingCarActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ReceiveItemClickActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tvLeft, tvContactName, tvPhoneNum, tvAddress,
			tvTotalNumber, tvTotalPrice, tvOrderTitle, tvCreateTime,
			tvCoupons, tvRealPay, tvExpressName, tvExpressNo,tvPayMethod;
	/**
	 * Starts empty, is replaced by the loaded items in get(), and is passed whole to the
	 * goods-list screen.
	 */
	private ArrayList<ReceiveItemClickInfo> list;
	private LinearLayout linear;
	private ImageView ivShoppingCar, ivExpress;
	private int width;
	private MyListView lvExpressInfo;
	private ExpressReceiveAdapter adapter;
	/**
	 * order_title comes from the intent; order comes from the last loaded item and keys the
	 * express request.
	 */
	private String order_title,order;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.receive_item_click);
		init();
	}

	private void init() {

		tvLeft = (TextView) findViewById(R.id.tv_left);
		tvLeft.setText("订单详情");

		ivShoppingCar = (ImageView) findViewById(R.id.iv_shopping_car);
		ivShoppingCar.setVisibility(View.VISIBLE);
		ivShoppingCar.setOnClickListener(this);

		ivExpress = (ImageView) findViewById(R.id.iv_express);
		tvContactName = (TextView) findViewById(R.id.tv_contact_name);
		tvPhoneNum = (TextView) findViewById(R.id.tv_phone_num);
		tvAddress = (TextView) findViewById(R.id.tv_address);
		tvTotalNumber = (TextView) findViewById(R.id.tv_total_number);
		tvTotalPrice = (TextView) findViewById(R.id.tv_total_price);
		tvCoupons = (TextView) findViewById(R.id.tv_coupons);
		tvRealPay = (TextView) findViewById(R.id.tv_real_pay);
		tvOrderTitle = (TextView) findViewById(R.id.tv_order_title);
		tvCreateTime = (TextView) findViewById(R.id.tv_create_time);
		tvPayMethod = (TextView) findViewById(R.id.tv_pay_method);
		tvExpressName = (TextView) findViewById(R.id.tv_express_name);
		tvExpressNo = (TextView) findViewById(R.id.tv_express_no);
		linear = (LinearLayout) findViewById(R.id.linear);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Thumbnail side is one fifth of the screen width; a 720-pixel screen gives 144 by 144
		// pixel images.
		width = dm.widthPixels / 5;

		lvExpressInfo = (MyListView) findViewById(R.id.lv_express_info);
		// The list view gets its adapter before any data arrives; express entries are added later
		// through adapter.add.
		list=new ArrayList<ReceiveItemClickInfo>();
		adapter=new ExpressReceiveAdapter(mContext, list);
		lvExpressInfo.setAdapter(adapter);
		
		findViewById(R.id.relative).setOnClickListener(this);
		findViewById(R.id.btn_confirm).setOnClickListener(this);

		showLoadingDialog("加载中，请稍候...");
		get();
	}

	private void get() {
		order_title = getIntent().getStringExtra("order_title");
		OrderPresenter.GetReceiveItemInfo(mContext, 2, order_title,
				new OrderInterface.ReceiveItemClickRequest() {

					public void onSuccess(int flag,List<ReceiveItemClickInfo> infoList) {
						// Clearing first keeps thumbnails from piling up if onSuccess runs again.
						linear.removeAllViews();
						android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
								width, width);
						// Replacing the field means a tap on the goods row after loading sends
						// these items.
						list = (ArrayList<ReceiveItemClickInfo>) infoList;
						// The summary views end up showing the last item. Each item adds one
						// thumbnail.
						for (int i = 0; i < list.size(); i++) {
							ReceiveItemClickInfo info = list.get(i);
							tvContactName.setText("收货人：" + info.getContact_name());
							tvPhoneNum.setText(info.getPhone_num());
							tvAddress.setText(info.getAddress());
							tvTotalNumber.setText("X" + info.getTotal_number());
							tvOrderTitle.setText("订单编号：" + info.getOrder_title());
							tvCreateTime.setText("下单时间：" + info.getCreate_time());
							tvPayMethod.setText("支付方式："+info.getPay_method());
							// Double.valueOf throws NumberFormatException on non-numeric text;
							// "%.2f" shows "8" as ￥8.00.
							double totalPrice = Double.valueOf(info
									.getTotal_price());
							tvTotalPrice.setText("￥"
									+ String.format("%.2f", totalPrice));
							double coupons = Double.valueOf(info
									.getDijia_value());
							tvCoupons.setText("-￥"
									+ String.format("%.2f", coupons));
							double realPay = Double.valueOf(info
									.getActual_pay_money());
							tvRealPay
									.setText("￥" + String.format("%.2f", realPay));
							if (i < list.size()) {
								ImageView images = new ImageView(mContext);
								linear.addView(images, params);
								ImageLoader.getInstance().displayImage(
										info.getPicurl(), images);
							}
							
							// Only the last item's value survives the loop, and that is the value
							// getExpressInfo() sends.
							order=info.getOrder();
						}
						// Chained here instead of in init() because the request needs order, which
						// is only known now.
						getExpressInfo();
					}

					public void onFailure(int flag,String errorMsg) {
						showCustomToast(errorMsg);
					}

					public void onComplete() {
						// Dismisses the dialog shown in init(); getExpressInfo's onComplete calls
						// dismissLoadingDialog again after its own request.
						dismissLoadingDialog();
					}
				});
	}

	private void getExpressInfo() {
		OrderPresenter.GetReceiveExpressInfo(mContext, order, new OrderInterface.ReceiveItemClickRequest() {
			
			@Override
			public void onSuccess(int flag, List<ReceiveItemClickInfo> infoList) {
				// Every entry goes into the tracking list, while the header views end up with the
				// last entry's courier name, waybill number and logo.
				adapter.add(infoList);
				for(int i=0;i<infoList.size();i++){
					ReceiveItemClickInfo info=infoList.get(i);
					
					tvExpressName.setText(info.getCom());
					tvExpressNo.setText("运单编号："+info.getNu());
					ImageLoader.getInstance().displayImage(info.getExpress_picurl(), ivExpress);
				}
			}
			
			@Override
			public void onFailure(int flag, String errorMsg) {
				showCustomToast(errorMsg);
			}
			
			@Override
			public void onComplete() {
				dismissLoadingDialog();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_shopping_car:
			startActivity(new Intent(mContext, ShoppingCarActivity.class));
			break;
		case R.id.relative:
			Intent intent=new Intent(mContext,ReceiveGoodsListActivity.class);
			intent.putExtra("list", list);
			startActivity(intent);
			break;
		// btn1 and btn2 belong to the dialog built in confirm(); ensureReceive only starts a
		// request, so the dialog closes before the server answers.
		case R.id.btn1:
			ensureReceive();
			dialog.cancel();
			break;
		case R.id.btn2:
			dialog.cancel();
			break;
		case R.id.btn_confirm:
			confirm("确定收到货了？如未收到请勿确认");
			break;
		}
	}
	
	private void confirm(String info) {
		// Built once and reused; the message text is set only on the first build.
		if (dialog == null) {
			dialog = new Dialog(mContext);
			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(android.graphics.Color.TRANSPARENT));
			dialog.setCanceledOnTouchOutside(true);
			dialog.setContentView(R.layout.dialog_common);
			TextView title = (TextView) dialog.findViewById(R.id.title);
			title.setText(info);
			dialog.findViewById(R.id.btn1).setOnClickListener(this);
			dialog.findViewById(R.id.btn2).setOnClickListener(this);
			Window window = dialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			window.setAttributes(lp);
		}
		dialog.show();
	}
	
	private void ensureReceive(){
		// Sends the order_title from the intent, not order; on failure the screen stays open with
		// the server's message as a toast.
		OrderPresenter.EnsureReceive(mContext, 5, order_title, new OrderInterface.ReceiveItemClickRequest() {
			
			@Override
			public void onSuccess(int flag, List<ReceiveItemClickInfo> infoList) {
				// 确定收货，跳转到交易成功页面
				Intent intent =new Intent(mContext,DealSuccessActivity.class);
				intent.putExtra("order_title",order_title);
				startActivity(intent);
				// Finishing removes this screen, so back navigation from the success page does not
				// return to it.
				finish();
			}
			
			@Override
			public void onFailure(int flag, String errorMsg) {
				showCustomToast(errorMsg);
			}
			
			@Override
			public void onComplete() {
				dismissLoadingDialog();
			}
		});
	}
}
