/*
 * Shows the detail screen for one return-goods order, driven by the status string the launching
 * intent passes under "is_pay_change" and the order identifier under "order_title". onCreate sets
 * the layout and calls init, which binds views, picks the status panel and delete button to show,
 * and starts the detail request. When that request succeeds, it fills the header and thumbnails,
 * then chains a tracking request keyed by the order value taken from its result. The cart icon,
 * the goods row, the delete button and the confirm dialog's two buttons all send their clicks to
 * the one onClick.
 */
package com.caltetix.mall.ui.order.itemclick;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltetix.mall.R;
import com.caltetix.mall.base.BaseActivity;
import com.caltetix.mall.common.widget.MyListView;
import com.caltetix.mall.ui.order.ExpressReturnGoodsAdapter;
import com.caltetix.mall.ui.order.goodslist.ReturnGoodsListActivity;
import com.caltetix.mall.ui.order.info.ReturnGoodsItemClickInfo;
import com.caltetix.mall.ui.order.presenter.OrderInterface;
import com.caltetix.mall.ui.order.presenter.OrderPresenter;
import com.caltetix.mall.ui.shoppingcar.ShoppingCarActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ReturnGoodsItemClickActivity extends BaseActivity implements View.OnClickListener{

	private ImageView ivExpress,ivShoppingCar;
	private MyListView lvExpressInfo;
	private TextView tvContactName,tvPhoneNum,tvAddress;
	private TextView tvTotalNumber,tvTotalPrice,tvCoupons,tvRealPay,tvTuiKuan;
	private TextView tvOrderTitle,tvCreateTime,tvPayMethod,tvShenQingTui,tvChengGongTui,tvJuJueTui;
	private TextView tvExpressName,tvExpressNo;
	/**
	 * order_title comes from the intent and keys the detail and delete requests; order is filled
	 * from the detail result and keys the express request; is_pay_change is read in init and
	 * checked again in the detail callback.
	 */
	private String order_title,order,is_pay_change;
	private LinearLayout linear;
	private int width;
	private ExpressReturnGoodsAdapter adapter;
	/**
	 * Starts as the empty list handed to the adapter; reassigning it in the detail callback does
	 * not change the adapter's data, which is filled only by the express request.
	 */
	private ArrayList<ReturnGoodsItemClickInfo> list;
	private TextView tvLeft;
	private LinearLayout linearProcessing,linearRefuse,linearSuccess;
	private Button btnDelOrder;
	/**
	 * Built lazily on the first delete click and reused afterwards.
	 */
	private Dialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.return_goods_item_click);
		init();
	}
	
	private void init(){
		is_pay_change = getIntent().getStringExtra("is_pay_change");
		
		tvLeft = (TextView)findViewById(R.id.tv_left);
		tvLeft.setText("订单详情");
		ivShoppingCar = (ImageView)findViewById(R.id.iv_shopping_car);
		ivShoppingCar.setVisibility(View.VISIBLE);
		ivShoppingCar.setOnClickListener(this);
		
		linearProcessing = (LinearLayout)findViewById(R.id.linear_processing);
		linearRefuse = (LinearLayout)findViewById(R.id.linear_refuse);
		linearSuccess = (LinearLayout)findViewById(R.id.linear_success);
		btnDelOrder = (Button)findViewById(R.id.btn_del_order);
		// Only one of the three status panels is made visible. "已退货" shows the success panel,
		// "拒绝退货" shows the refused panel, and any other value shows the processing panel. The
		// delete button is shown and given a listener only for the first two statuses.
		if (is_pay_change.equals("已退货")) {
			linearProcessing.setVisibility(View.GONE);
			linearRefuse.setVisibility(View.GONE);
			linearSuccess.setVisibility(View.VISIBLE);
			btnDelOrder.setVisibility(View.VISIBLE);
			btnDelOrder.setOnClickListener(this);
		}else if (is_pay_change.equals("拒绝退货")) {
			linearProcessing.setVisibility(View.GONE);
			linearRefuse.setVisibility(View.VISIBLE);
			linearSuccess.setVisibility(View.GONE);
			btnDelOrder.setVisibility(View.VISIBLE);
			btnDelOrder.setOnClickListener(this);
		}else {
			linearProcessing.setVisibility(View.VISIBLE);
			linearRefuse.setVisibility(View.GONE);
			linearSuccess.setVisibility(View.GONE);
			btnDelOrder.setVisibility(View.GONE);
		}
		
		ivExpress = (ImageView)findViewById(R.id.iv_express);
		tvContactName = (TextView)findViewById(R.id.tv_contact_name);
		tvPhoneNum = (TextView)findViewById(R.id.tv_phone_num);
		tvAddress = (TextView)findViewById(R.id.tv_address);
		tvTotalNumber = (TextView)findViewById(R.id.tv_total_number);
		tvTotalPrice = (TextView)findViewById(R.id.tv_total_price);
		tvCoupons = (TextView)findViewById(R.id.tv_coupons);
		tvRealPay = (TextView)findViewById(R.id.tv_real_pay);
		tvTuiKuan = (TextView)findViewById(R.id.tv_tui_kuan);
		tvOrderTitle = (TextView)findViewById(R.id.tv_order_title);
		tvCreateTime = (TextView)findViewById(R.id.tv_create_time);
		tvPayMethod = (TextView)findViewById(R.id.tv_pay_method);
		tvShenQingTui = (TextView)findViewById(R.id.tv_shen_qing_tui);
		tvJuJueTui = (TextView)findViewById(R.id.tv_ju_jue_tui);
		tvChengGongTui = (TextView)findViewById(R.id.tv_cheng_gong_tui);
		tvExpressName = (TextView)findViewById(R.id.tv_express_name);
		tvExpressNo = (TextView)findViewById(R.id.tv_express_no);
		linear = (LinearLayout)findViewById(R.id.linear);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// goods thumbnails are square, a fifth of the screen width
		width = dm.widthPixels/5;
		lvExpressInfo = (MyListView)findViewById(R.id.lv_express_info);
		list = new ArrayList<ReturnGoodsItemClickInfo>();
		adapter = new ExpressReturnGoodsAdapter(mContext, list);
		lvExpressInfo.setAdapter(adapter);
		findViewById(R.id.relative).setOnClickListener(this);
		// The express request is started only after the detail request succeeds, and both
		// callbacks dismiss this dialog in onComplete.
		showLoadingDialog("加载中，请稍候...");
		get();
	}
	
	private void get(){
		order_title = getIntent().getStringExtra("order_title");
		OrderPresenter.GetReturnGoodsItemInfo(mContext, 2, order_title, new OrderInterface.ReturnGoodsItemClickRequest() {
			
			@Override
			public void onSuccess(int code,
					final List<ReturnGoodsItemClickInfo> returnGoodsItemClickInfos) {
				// Clearing first means the strip holds one thumbnail per item in this result.
				linear.removeAllViews();
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,width);
				// The cast requires the presenter to hand back an ArrayList; any other List type
				// would throw ClassCastException here.
				list = (ArrayList<ReturnGoodsItemClickInfo>) returnGoodsItemClickInfos;
				// Every item rewrites the same header views, so with several items the last one's
				// contact, times and prices are what remain on screen; an empty result leaves the
				// header untouched.
				for (int i = 0; i < list.size(); i++) {
					ReturnGoodsItemClickInfo info = list.get(i);
					
					tvContactName.setText("收货人："+info.getContact_name());
					tvPhoneNum.setText(info.getPhone_num());
					tvAddress.setText(info.getAddress());
					tvTotalNumber.setText("X"+info.getTotal_number());
					tvOrderTitle.setText("订单编号："+info.getOrder_title());
					tvCreateTime.setText("下单时间："+info.getCreate_time());
					tvPayMethod.setText("支付方式："+info.getPay_method());
					tvShenQingTui.setText("申请退货时间："+info.getBack_create_time());
					// The back_confirm_time value feeds whichever of the success or refused lines
					// matches the status; for any other status both lines are hidden.
					if(is_pay_change.equals("已退货")){
						tvChengGongTui.setVisibility(View.VISIBLE);
						tvChengGongTui.setText("成功退货时间："+info.getBack_confirm_time());
					}else {
						tvChengGongTui.setVisibility(View.GONE);
					}
					if(is_pay_change.equals("拒绝退货")){
						tvJuJueTui.setVisibility(View.VISIBLE);
						tvJuJueTui.setText("退货被拒时间："+info.getBack_confirm_time());
					}else {
						tvJuJueTui.setVisibility(View.GONE);
					}
					
					// Prices arrive as strings, so Double.valueOf throws NumberFormatException on
					// non-numeric text. %.2f rounds to two decimals: "12.5" shows as "￥12.50", and
					// a coupon value of "3" shows as "-￥3.00".
					double totalPrice = Double.valueOf(info.getTotal_price());
					tvTotalPrice.setText("￥"+String.format("%.2f", totalPrice));
					
					double dijiaValue = Double.valueOf(info.getDijia_value());
					tvCoupons.setText("-￥"+String.format("%.2f", dijiaValue));
					
					double actualPayMoney = Double.valueOf(info.getActual_pay_money());
					tvRealPay.setText("￥"+String.format("%.2f", actualPayMoney));

					
					double tuiKuan = Double.valueOf(info.getActual_pay_money());
					tvTuiKuan.setText("￥"+String.format("%.2f", tuiKuan));
					
					if (i < list.size()) {
						ImageView images = new ImageView(mContext);
						linear.addView(images, params);
						ImageLoader.getInstance().displayImage(info.getPicurl(),images);
					}
					// Only the last item's order value survives the loop, and that is what
					// getExpressInfo sends.
					order = info.getOrder();
				}
				// Called from this callback rather than from init so that order has already been
				// assigned when the express request starts.
				getExpressInfo();
			}
			
			@Override
			public void onFailure(int code, String info) {
				showCustomToast(info);
			}
			
			@Override
			public void onComplete() {
				dismissLoadingDialog();
			}
		});
	}
	
	/**
	 * Appends the tracking entries to the list adapter and shows the courier name, waybill number
	 * and courier image; like the header, these single views keep the last entry's values.
	 */
	private void getExpressInfo(){
		OrderPresenter.GetReturnGoodsExpressInfo(mContext, order, new OrderInterface.ReturnGoodsItemClickRequest() {
			
			@Override
			public void onSuccess(int code,
					List<ReturnGoodsItemClickInfo> returnGoodsItemClickInfos) {
				adapter.add(returnGoodsItemClickInfos);
				for (int i = 0; i < returnGoodsItemClickInfos.size(); i++) {
					ReturnGoodsItemClickInfo info = returnGoodsItemClickInfos.get(i);
					tvExpressName.setText(info.getCom());
					tvExpressNo.setText("运单编号："+info.getNu());
					ImageLoader.getInstance().displayImage(info.getExpress_picurl(), ivExpress);
				}
			}
			
			@Override
			public void onFailure(int code, String info) {
				showCustomToast(info);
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
			startActivity(new Intent(mContext,ShoppingCarActivity.class));
			break;
		// Passes the list from the detail request to the goods list screen; before that request
		// succeeds, this is still the empty initial list.
		case R.id.relative:
			Intent intent = new Intent(mContext,ReturnGoodsListActivity.class);
			intent.putExtra("list", list);
			startActivity(intent);
			break;
		case R.id.btn_del_order:
			delOrderDialog("订单删除后将无法恢复");
			break;
		// btn1 and btn2 belong to the dialog built in delOrderDialog, which registers this
		// activity as their listener; btn1 starts the delete request and closes the dialog, while
		// btn2 only closes it.
		case R.id.btn1:
			deleteOrder();
			dialog.cancel();
			break;
		case R.id.btn2:
			dialog.cancel();
			break;
		default:
			break;
		}
	}
	
	private void delOrderDialog(String text){
		// The title text is set only when the dialog is first built, so a later call with
		// different text still shows the first text.
		if (dialog == null) {
			dialog = new Dialog(mContext);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setCanceledOnTouchOutside(true);
			dialog.setContentView(R.layout.dialog_common);
			TextView title = (TextView)dialog.findViewById(R.id.title);
			title.setText(text);
			dialog.findViewById(R.id.btn1).setOnClickListener(this);
			dialog.findViewById(R.id.btn2).setOnClickListener(this);
			Window window = dialog.getWindow();
		    WindowManager.LayoutParams params = window.getAttributes();
		    // Full width plus bottom gravity makes the dialog sit along the bottom edge of the
		    // screen.
		    params.width = WindowManager.LayoutParams.MATCH_PARENT;
		    window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		    window.setAttributes(params);
		}
		dialog.show();
	}
	
	/**
	 * Sends the delete request for order_title and finishes this screen once it succeeds; on
	 * failure the message is toasted and the screen stays open.
	 */
	private void deleteOrder(){
		OrderPresenter.DeleteReturnGoodsOrder(mContext, 3, order_title, new OrderInterface.ReturnGoodsItemClickRequest() {
			
			@Override
			public void onSuccess(int code,
					List<ReturnGoodsItemClickInfo> returnGoodsItemClickInfos) {
				finish();
			}
			
			@Override
			public void onFailure(int code, String info) {
				showCustomToast(info);
			}
			
			@Override
			public void onComplete() {
				dismissLoadingDialog();
			}
		});
	}
}
