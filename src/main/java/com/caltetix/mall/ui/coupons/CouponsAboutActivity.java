/*
 * Shows the coupon help screen: it loads the about_coupons layout and sets the title text, with no
 * other logic.
 */
package com.caltetix.mall.ui.coupons;

import android.os.Bundle;
import android.widget.TextView;

import com.caltetix.mall.R;
import com.caltetix.mall.base.BaseActivity;

/**
 * 优惠券相关提示
 */
public class CouponsAboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_coupons);
		init();
	}

	@SuppressWarnings("deprecation")
	private void init() {
		((TextView) findViewById(R.id.tv_title)).setText("优惠券相关提示");
		
	}
}
