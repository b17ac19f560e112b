/*
 * Shows the page named by the "http_url" extra in a WebView with JavaScript on, and the title bar
 * follows the page title. The BaseWebViewClient hooks drive the loading dialog and handle several
 * actions. OpenNew stacks another WebActivity, LoadUrl reloads in this view with the session's
 * headers, and GoDetails opens ProductDetail2. The other hooks do nothing here. Pause, resume and
 * destroy are passed on to the WebView.
 */
package com.caltetix.mall.ui;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.caltetix.mall.R;
import com.caltetix.mall.base.BaseActivity;
import com.caltetix.mall.base.BaseWebViewClient;
import com.caltetix.mall.common.util.QHttpClient;
import com.caltetix.mall.common.util.Qurl;
import com.caltetix.mall.ui.product.ProductDetail2;

/**
 * 这个页面专用于内嵌网页<br>
 */
public class WebActivity extends BaseActivity {
	private WebView mWebView;
	private String URL;
	private TextView title_textView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The URL is read first but loaded only after both clients are set, so the first page
		// already reports progress and title.
		URL = getIntent().getStringExtra("http_url");
		setContentView(R.layout.activity_hot);
		mWebView = (WebView) findViewById(R.id.webView1);
		mWebView.getSettings().setJavaScriptEnabled(true);
		title_textView = (TextView) findViewById(R.id.tv_title);
		mWebView.setWebViewClient(new BaseWebViewClient() {
			@Override
			public void showProgress() {
				showLoadingDialog("请稍候");
			}
			@Override
			public void onStarted(WebView view, String url) {
			}
			@Override
			public void dismissProgress() {
				dismissLoadingDialog();
			}
			@Override
			public void Registration(String Param) {
			}
			@Override
			public void Recharge(String resetMoney) {
			}
			@Override
			public void OpenNew(String Url) {
				// Each OpenNew stacks a new screen, so back returns to the page that opened it.
				Intent intent = new Intent(mContext, WebActivity.class);
				intent.putExtra("http_url", Url);
				WebActivity.this.startActivity(intent);
			}
			@Override
			public void NewOrder(String OrderString) {
			}
			@Override
			public void LoadUrl(String Param) {
				// Unlike the first load below, this load sends the headers that QHttpClient.getMap
				// builds from mSession.
				mWebView.loadUrl(Param, QHttpClient.getMap(mSession));
			}
			@Override
			public void GoShop(String url) {
			}
			@Override
			public void GoDetails(String arg) {
				Intent i = new Intent(mContext,ProductDetail2.class);
				i.putExtra("aid", arg);
				startActivity(i);				
			}
			@Override
			public void GoCart() {
			}
			@Override
			public void GetAlert(String AlertString) {
			}
			@Override
			public void Binding(String AlertString) {
			}
			@Override
			public void AddToCart(String IdString) {
			}
			@Override
			public void AddInteractive(WebView mWebView) {
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				// Each new page title replaces the text in the title bar.
				title_textView.setText(title);
				super.onReceivedTitle(view, title);
			}
		});
		mWebView.loadUrl(URL);
		mWebView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
	}

	@Override
	public void onDestroy() {
		// The WebView is destroyed before the activity's own teardown, so it stops loading before
		// the screen goes away.
		mWebView.destroy();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// Pausing the WebView with the activity pauses its page while the screen is hidden;
		// onResume below restarts it.
		mWebView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		mWebView.onResume();
		super.onResume();
	}
}
