/*
 * Order detail screen that takes a tracking number from the starting intent and shows a
 * shopping-cart icon in the title bar. It requests the matching tracking records through
 * OrderPresenter as soon as the views are wired in init. Tapping the cart opens
 * ShoppingCarActivity, and the confirm button opens a confirmation alert through DialogUtil.
 */
package com.caltetix.mall.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltetix.mall.R;
import com.caltetix.mall.base.BaseActivity;
import com.caltetix.mall.common.util.DialogUtil;
import com.caltetix.mall.ui.order.info.ReceiveItemClickInfo;
import com.caltetix.mall.ui.order.presenter.OrderInterface;
import com.caltetix.mall.ui.order.presenter.OrderPresenter;
import com.caltetix.mall.ui.shoppingcar.ShoppingCarActivity;

import java.util.List;

public class ExpressInfoActivity extends BaseActivity implements OnClickListener{

	private TextView tvLeft;
	
	private ImageView ivShoppingCar;
	
	private String wuliu_num = new String();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before init(), whose lookups all read it.
		setContentView(R.layout.express_info);
		init();
	}
	
	private void init(){
		
		// This may be null if no extra was sent; it is passed unchanged to the request in
		// getExpressInfo.
		wuliu_num = getIntent().getStringExtra("wuliu_num");
		
		tvLeft = (TextView) findViewById(R.id.tv_left);
		tvLeft.setText("订单详情");
		
		ivShoppingCar = (ImageView) findViewById(R.id.iv_shopping_car);
		ivShoppingCar.setVisibility(View.VISIBLE);
		ivShoppingCar.setOnClickListener(this);
		
		findViewById(R.id.btn_confirm).setOnClickListener(this);
		findViewById(R.id.relative_scan_qr_code).setOnClickListener(this);
		
		getExpressInfo();

	}
	
	private void getExpressInfo(){
		// mContext, showCustomToast and dismissLoadingDialog come from BaseActivity. On failure
		// the returned message is shown as a toast, and onComplete dismisses the loading dialog.
		OrderPresenter.GetReceiveExpressInfo(mContext, wuliu_num, new OrderInterface.ReceiveItemClickRequest() {
			
			@Override
			public void onSuccess(int code, List<ReceiveItemClickInfo> listInfo) {
				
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
			// The cart is started without finishing this screen, so pressing back returns here.
			startActivity(new Intent(mContext, ShoppingCarActivity.class));
			break;
			
		case R.id.btn_confirm:
			confirm();
			break;
			
		default:
			break;
		}
	}

	private void confirm(){
		DialogUtil.showConfirmAlert(this, new DialogUtil.OnAlertSelectId() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
	}
}
