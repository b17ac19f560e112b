/*
 * Screen shown when a payment fails, with two ways out: to the order list, or back to the main
 * screen with the task stack cleared.
 */
package com.caltetix.mall.ui.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.caltetix.mall.MainActivity;
import com.caltetix.mall.R;
import com.caltetix.mall.base.BaseActivity;
import com.caltetix.mall.ui.order.OrderActivity;

public class FailPayActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView btn_vieworders, btn_return, tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_failpay);
		// initViews must run first, because initEvents writes to the tv_title view that initViews
		// binds.
		initViews();
		initEvents();
	}

	private void initViews() {
		btn_vieworders = (TextView) findViewById(R.id.btn_vieworders);
		btn_vieworders.setOnClickListener(this);
		btn_return = (TextView) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
	}

	private void initEvents() {
		tv_title.setText("支付");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_vieworders:
			// finish() only marks this screen for removal, so the order list still starts and this
			// screen is not left beneath it.
			finish();
			startActivity(new Intent(mContext, OrderActivity.class));
			break;
		case R.id.btn_return:
			Intent intent = new Intent(mContext, MainActivity.class);
			// Clearing the task makes MainActivity the only activity, so Back cannot return to the
			// payment screens.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
