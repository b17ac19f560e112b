/*
 * Screen shown after a completed deal. It reads the order title from the starting intent and
 * offers two exits: back to MainActivity, or on to ConfirmItemClickActivity carrying that same
 * title. It finishes itself on either exit, so back does not return to it.
 */
package com.caltetix.mall.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.caltetix.mall.MainActivity;
import com.caltetix.mall.R;
import com.caltetix.mall.base.BaseActivity;
import com.caltetix.mall.ui.order.itemclick.ConfirmItemClickActivity;

public class DealSuccessActivity extends BaseActivity implements OnClickListener{

	private TextView tvTitle;
	
	private String order_title = new String();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deal_success);
		init();
	}
	
	private void init(){
		
		// This may be null if the caller sent no such extra; it is only forwarded by look() and
		// never shown here.
		order_title = getIntent().getStringExtra("order_title");
		
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("交易成功");
		
		findViewById(R.id.btn_return_home_page).setOnClickListener(this);
		findViewById(R.id.btn_look_order).setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return_home_page:
			startActivity(new Intent(mContext, MainActivity.class));
			finish();
			break;
			
		case R.id.btn_look_order:
			look();
			break;
			
		default:
			break;
		}
	}

	private void look() {
		Intent intent = new Intent(mContext, ConfirmItemClickActivity.class);
		intent.putExtra("order_title", order_title);
		startActivity(intent);
		finish();
	}
}
