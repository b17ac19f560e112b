/*
 * Shows a server-defined page whose id comes in the "pageid" extra. getAppPager overrides the base
 * class hook and asks ProductListPresenter for the page's title and content array. It passes
 * these, with the screen width and the container layout, to initAppPager from the base class.
 * Pulling down reruns the same request.
 */
package com.caltetix.mall.ui;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.caltetix.mall.R;
import com.caltetix.mall.common.util.BaseAppPagerAcitivity;
import com.caltetix.mall.presenter.Function;
import com.caltetix.mall.presenter.ProductListPresenter;

import org.json.JSONArray;
import org.json.JSONException;

public class AppPageActivity extends BaseAppPagerAcitivity {

	PullToRefreshScrollView sv_app_pager;
	LinearLayout lt_app_pager;
	int mScreenWidth;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apppage);
		lt_app_pager = (LinearLayout) findViewById(R.id.lt_app_pager);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The width is measured before the first request because initAppPager needs it to lay out
		// the content.
		mScreenWidth = dm.widthPixels;
		sv_app_pager = (PullToRefreshScrollView)findViewById(R.id.sv_app_pager);
		sv_app_pager.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		sv_app_pager.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// The pull indicator is closed at once, before the new request is sent.
				sv_app_pager.onRefreshComplete();
				getAppPager();
			}
		});
		// The loading dialog is shown only on first entry; both callbacks dismiss it, also after
		// pull refreshes where it was never shown.
		showLoadingDialog("请稍候");
		getAppPager();
	}
	@Override
	protected void getAppPager() {
		
		ProductListPresenter.GetCustomAppPager(mContext, getIntent().getStringExtra("pageid"), new Function.AppPagerReuest() {
			
			@Override
			public void onSuccess(String title, JSONArray contents) {
				dismissLoadingDialog();
				try {
					((TextView)findViewById(R.id.tv_title)).setText(title);
					// A JSONException while building the content is only logged, and the title set
					// above stays.
					initAppPager(mScreenWidth ,lt_app_pager, contents);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(String msg) {
				dismissLoadingDialog();
				sv_app_pager.onRefreshComplete();
			}
		});
	
	}
}
