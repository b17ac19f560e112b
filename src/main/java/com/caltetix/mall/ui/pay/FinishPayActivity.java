/*
 * Screen shown after a finished payment. Besides the same order-list and home exits as the failure
 * screen, it lets the user share the paid order through two WeChat buttons. The order title from
 * the "order_title" extra is stored in the session and added to the share link's query. The share
 * dialog built in initViews is the one both share clicks call into.
 */
package com.caltetix.mall.ui.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.caltetix.mall.MainActivity;
import com.caltetix.mall.R;
import com.caltetix.mall.base.BaseActivity;
import com.caltetix.mall.common.Utils;
import com.caltetix.mall.common.util.Qurl;
import com.caltetix.mall.ui.order.OrderActivity;
import com.caltetix.mall.ui.product.ProductShareDialog;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class FinishPayActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView btn_vieworders, btn_return, tv_title;
	private ProductShareDialog shareDialog;

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finishpay);
		initViews();
		initEvents();
	}

	private void initViews() {

		// The API object is created and registered before the share dialog, which receives it.
		api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");

		btn_vieworders = (TextView) findViewById(R.id.btn_vieworders);
		btn_vieworders.setOnClickListener(this);
		btn_return = (TextView) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("支付");

		mSession.setShareOrderTitle(getIntent().getStringExtra("order_title"));

		// If the extra is missing, string concatenation puts the text "order_title=null" into the
		// query.
		shareDialog = new ProductShareDialog(mContext, api, Qurl.shareorder,
				"order_title=" + getIntent().getStringExtra("order_title"),null);
		
		findViewById(R.id.iv_wx_f).setOnClickListener(this);
		findViewById(R.id.iv_wx).setOnClickListener(this);

	}

	private void initEvents() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_vieworders: {
			finish();
			startActivity(new Intent(mContext, OrderActivity.class));
		}
			break;
		case R.id.btn_return: {
			Intent intent = new Intent(mContext, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);

		}
			break;
		case R.id.iv_wx: {
			// A toast is shown before the share call is handed to the dialog. iv_wx calls toWX and
			// iv_wx_f calls toWXF on the same dialog instance.
			Utils.showCustomToast(mContext, "请稍候");
			shareDialog.toWX();
		}
			break;
		case R.id.iv_wx_f: {
			Utils.showCustomToast(mContext, "请稍候");
			shareDialog.toWXF();
		}
			break;
		default:
			break;
		}
	}

}
