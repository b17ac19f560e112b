/*
 * Shows the details of one unpaid order and lets the user cancel it or pay for it through WeChat
 * or Alipay. onCreate binds the views and calls get(), which loads the order named by the
 * "order_title" intent extra and fills the screen, keeping subject, money and order_id from the
 * last returned item. Tapping pay first asks OrderPresenter.GetOrder for a payment order id
 * (order_id_other), then hands that id to the checked provider. The Alipay callbacks end in
 * PaySuccess or PayFailure, which override hooks of WxPayActivity. The cancel button opens a
 * bottom dialog whose confirm button cancels the order and closes the screen.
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
import android.widget.RadioButton;
import android.widget.TextView;

import com.caltetix.mall.R;
import com.caltetix.mall.alipay.AliPayUtil;
import com.caltetix.mall.common.util.Qurl;
import com.caltetix.mall.ui.order.goodslist.pay.PayGoodsListActivity;
import com.caltetix.mall.ui.order.info.PayItemClickInfo;
import com.caltetix.mall.ui.order.presenter.OrderInterface;
import com.caltetix.mall.ui.order.presenter.OrderPresenter;
import com.caltetix.mall.ui.pay.FailPayActivity;
import com.caltetix.mall.ui.pay.FinishPayActivity;
import com.caltetix.mall.ui.shoppingcar.ShoppingCarActivity;
import com.caltetix.mall.wxapi.WxPayActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PayItemClickActivity extends WxPayActivity implements View.OnClickListener{

	private TextView tvLeft,tvContactName,tvPhoneNum,tvAddress,tvTotalNumber,tvTotalPrice,tvOrderTitle,
	tvCreateTime,tvCoupons,tvRealPay,tv,tv1,tvInfo;
	private ArrayList<PayItemClickInfo> list;
	private LinearLayout linear;
	private ImageView ivOk,ivNotOk,ivShoppingCar;
	private int width;
	/**
	 * subject, money and order_id are set by get()'s onSuccess, and order_id_other and pay_method
	 * by pay(); all stay null until those callbacks run, and the payment calls read them.
	 */
	private String order_title,order_id,pay_method,order_id_other,subject,money;
	private RadioButton cbx_wx_pay,cbx_zhifubao_pay;
	/**
	 * Built on the first cancelOrderDialog call and reused after that.
	 */
	private Dialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_item_click);
		init();
	}

	private void init(){
		
		tvLeft=(TextView)findViewById(R.id.tv_left);
		tvLeft.setText("订单详情");
		ivShoppingCar=(ImageView)findViewById(R.id.iv_shopping_car);
		ivShoppingCar.setVisibility(View.VISIBLE);
		ivShoppingCar.setOnClickListener(this);
		
		
		ivOk=(ImageView)findViewById(R.id.iv_ok);
		ivNotOk=(ImageView)findViewById(R.id.iv_not_ok);
		tvContactName=(TextView)findViewById(R.id.tv_contact_name);
		tvPhoneNum=(TextView)findViewById(R.id.tv_phone_num);
		tvAddress=(TextView)findViewById(R.id.tv_address);
		tvTotalNumber=(TextView)findViewById(R.id.tv_total_number);
		tvTotalPrice=(TextView)findViewById(R.id.tv_total_price);
		tvCoupons=(TextView)findViewById(R.id.tv_coupons);
		tvRealPay=(TextView)findViewById(R.id.tv_real_pay);
		tvOrderTitle=(TextView)findViewById(R.id.tv_order_title);
		tvCreateTime=(TextView)findViewById(R.id.tv_create_time);
		tv=(TextView)findViewById(R.id.tv);
		tv1=(TextView)findViewById(R.id.tv1);
		tvInfo=(TextView)findViewById(R.id.tv_info);
		linear=(LinearLayout)findViewById(R.id.linear);
		DisplayMetrics dm=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Side length of each square thumbnail, one fifth of the screen width; for example a
		// 1080-pixel-wide screen gives 216 by 216 pixel images, so five fit across.
		width=dm.widthPixels/5;
		
		cbx_wx_pay=(RadioButton)findViewById(R.id.cbx_wx_pay);
		cbx_zhifubao_pay=(RadioButton)findViewById(R.id.cbx_fifubao_pay);
		
		findViewById(R.id.layout_wx_pay).setOnClickListener(this);
		findViewById(R.id.layout_zifubao_pay).setOnClickListener(this);
		findViewById(R.id.relative).setOnClickListener(this);
		findViewById(R.id.btn_cancel_order).setOnClickListener(this);
		findViewById(R.id.btn_pay).setOnClickListener(this);
		// The loading dialog stays up until get()'s request reaches onComplete, whether it
		// succeeded or failed.
		showLoadingDialog("加载中，请稍候...");
		get();
	}
	
	private void get(){
		order_title=getIntent().getStringExtra("order_title");
		OrderPresenter.GetPayItemInfo(mContext, 2, order_title, new OrderInterface.PayItemClickRequest() {
			
			@Override
			public void onSuccess(int flag,List<PayItemClickInfo> infoList) {
				// Clearing first keeps thumbnails from piling up if onSuccess runs more than once.
				linear.removeAllViews();
				android.widget.LinearLayout.LayoutParams params=new android.widget.LinearLayout.LayoutParams(width, width);
				list=(ArrayList<PayItemClickInfo>)infoList;
				// Every pass overwrites the same summary views, so the screen ends up showing the
				// last item's texts and totals, while each item appends its own thumbnail.
				for(int i=0;i<list.size();i++){
					PayItemClickInfo info=list.get(i);
					// An empty text hides the line; a later item with non-empty text sets the text
					// but does not make the view visible again.
					if(info.getWeixintext().equals("")){
						tv.setVisibility(View.GONE);
					}else{
						tv.setText(info.getWeixintext());
					}
					if(info.getTaobaotext().equals("")){
						tv1.setVisibility(View.GONE);
					}else{
						tv1.setText(info.getTaobaotext());
					}
					tvContactName.setText("收货人："+info.getContact_name());
					tvPhoneNum.setText(info.getPhone_num());
					tvAddress.setText(info.getAddress());
					tvTotalNumber.setText("X"+info.getTotal_number());
					tvOrderTitle.setText("订单编号："+info.getOrder_title());
					tvCreateTime.setText("下单时间："+info.getCreate_time());
					tvInfo.setText(info.getKaipiaoinfo());
					// Double.valueOf throws NumberFormatException on non-numeric text; "%.2f"
					// rounds to two decimals, so "12.5" shows as ￥12.50.
					double totalPrice=Double.valueOf(info.getTotal_price());
					tvTotalPrice.setText("￥"+String.format("%.2f", totalPrice));
					double coupons=Double.valueOf(info.getDijia_value());
					tvCoupons.setText("-￥"+String.format("%.2f", coupons));
					double realPay=Double.valueOf(info.getActual_pay_money());
					tvRealPay.setText("￥"+String.format("%.2f", realPay));
					if(i<list.size()){
						ImageView images=new ImageView(mContext);
						linear.addView(images, params);
						ImageLoader.getInstance().displayImage(info.getPicurl(), images);
					}
					// "1" shows the tick image and the invoice info; any other value shows the
					// cross image and hides the info.
					if(info.getIs_kaipiao().equals("1")){
						ivOk.setVisibility(View.VISIBLE);
						ivNotOk.setVisibility(View.GONE);
						tvInfo.setVisibility(View.VISIBLE);
					}else{
						ivOk.setVisibility(View.GONE);
						ivNotOk.setVisibility(View.VISIBLE);
						tvInfo.setVisibility(View.GONE);
					}
					// These last-item values are what pay(), AliPay() and WeixinPay() send.
					subject=info.getSubject();
					money=info.getActual_pay_money();
					order_id=info.getOrder_id();
				}
			}
			
			@Override
			public void onFailure(int flag,String errorMsg) {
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
		switch(v.getId()){
		case R.id.iv_shopping_car:
			startActivity(new Intent(mContext,ShoppingCarActivity.class));
			break;
		// Passes the loaded list to the goods-list screen; before get() succeeds the list field is
		// still null.
		case R.id.relative:
			Intent intent=new Intent(mContext,PayGoodsListActivity.class);
			intent.putExtra("list", list);
			startActivity(intent);
			break;
		// btn1 and btn2 belong to the dialog built in cancelOrderDialog, which routes its buttons
		// to this listener. cancelOrder only starts a request, so the dialog closes before the
		// server answers.
		case R.id.btn1:
			cancelOrder();
			dialog.cancel();
			break;
		case R.id.btn2:
			dialog.cancel();
			break;
		// The two rows act as one choice by checking one radio button and unchecking the other.
		case R.id.layout_wx_pay:
			cbx_wx_pay.setChecked(true);
			cbx_zhifubao_pay.setChecked(false);
			break;
		case R.id.layout_zifubao_pay:
			cbx_zhifubao_pay.setChecked(true);
			cbx_wx_pay.setChecked(false);
			break;
		case R.id.btn_cancel_order:
			cancelOrderDialog("取消订单后，订单将无法恢复");
			break;
		case R.id.btn_pay:
			pay();
			break;
		}
	}
	private void cancelOrderDialog(String title) {
		// The title text is set only when the dialog is first built; later calls show the same
		// dialog as is.
		if (dialog == null) {
			dialog = new Dialog(mContext);
			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(android.graphics.Color.TRANSPARENT));
			dialog.setCanceledOnTouchOutside(true);
			dialog.setContentView(R.layout.dialog_common);
			TextView tvTitle = (TextView) dialog.findViewById(R.id.title);
			tvTitle.setText(title);
			dialog.findViewById(R.id.btn1).setOnClickListener(this);
			dialog.findViewById(R.id.btn2).setOnClickListener(this);
			Window window = dialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			// Full width plus bottom gravity makes the dialog sit across the bottom edge of the
			// screen.
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			window.setAttributes(lp);
		}
		dialog.show();
	}
	
	private void cancelOrder(){
		// On success this screen finishes; on failure it stays open and shows the server's
		// message.
		OrderPresenter.CancelOrder(mContext, 4, order_title, new OrderInterface.PayItemClickRequest() {
			
			@Override
			public void onSuccess(int flag,List<PayItemClickInfo> infoList) {
				finish();
			}
			
			@Override
			public void onFailure(int flag,String errorMsg) {
				showCustomToast(errorMsg);
			}
			
			@Override
			public void onComplete() {
				dismissLoadingDialog();
			}
		});
	}
	
	/**
	 * order_id_other is passed as both the second and the fourth argument, with Qurl.pay; the
	 * result comes back through onAliPayListener.
	 */
	private void AliPay(){
		AliPayUtil aliPayUtil = new AliPayUtil(this, order_id_other, subject,
				order_id_other, money, Qurl.pay, new AliPayUtil.onAliPayListener() {

					public void onSuccess(String msg) {
						PaySuccess(order_id_other);
					}

					public void onFailure(String msg) {
						PayFailure();
						showCustomToast("支付失败");
					}
				});
		aliPayUtil.pay();
	}
	
	private void WeixinPay(){
		// Wxpay is inherited from WxPayActivity and receives the payment order id, the amount, the
		// subject and Qurl.wxpay.
		Wxpay(order_id_other, money, subject, Qurl.wxpay);
	}

	private void pay(){
		// A checked WeChat button sends pay method "5" and anything else sends "1", so the Alipay
		// path is taken whenever the WeChat button is not checked.
		if(cbx_wx_pay.isChecked()){
			pay_method="5";
		}else{
			pay_method="1";
		}
		showLoadingDialog("请稍候");
		OrderPresenter.GetOrder(mContext, order_id, pay_method, new OrderInterface.PayItemClickRequest() {
			
			@Override
			public void onSuccess(int flag, List<PayItemClickInfo> infoList) {
				// Each returned item overwrites order_id_other and starts a payment with whichever
				// provider is checked at that moment.
				for(int i=0;i<infoList.size();i++){
					PayItemClickInfo info=infoList.get(i);
					order_id_other=info.getOrder_id_other();
					if(cbx_wx_pay.isChecked()){
						WeixinPay();
					}else{
						AliPay();
					}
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
	public void PaySuccess(String Order_id) {
		showCustomToast("支付成功");
		Intent intent = new Intent(mContext, FinishPayActivity.class);
		intent.putExtra("order_title", Order_id);// 订单编号
		startActivity(intent);
		this.finish();
	}

	@Override
	public void PayFailure() {
		// Unlike PaySuccess, this screen stays open underneath, so the user comes back to it after
		// the failure screen.
		startActivity(new Intent(mContext,FailPayActivity.class));
	}
}
