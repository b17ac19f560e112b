/*
 * Subclasses supply the UI and every action; this class only sequences page events and parses
 * links. Each page start shows progress, reports the URL, then calls AddInteractive on the view,
 * so it runs again on every navigation. Page finish hides the progress.
 */
package com.caltetix.mall.base;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient that turns page events and links into callbacks. A link "app:Name?arg" (arg
 * URL-decoded, may be absent) calls the callback Name(arg); any other link goes to LoadUrl(url).
 */
public abstract class BaseWebViewClient extends WebViewClient {

	public abstract void showProgress();

	public abstract void onStarted(WebView view, String url);

	public abstract void dismissProgress();

	public abstract void Registration(String Param);

	public abstract void Recharge(String resetMoney);

	public abstract void OpenNew(String Url);

	public abstract void NewOrder(String OrderString);

	public abstract void LoadUrl(String Param);

	public abstract void GoShop(String url);

	public abstract void GoDetails(String arg);

	public abstract void GoCart();

	public abstract void GetAlert(String AlertString);

	public abstract void Binding(String AlertString);

	public abstract void AddToCart(String IdString);

	public abstract void AddInteractive(WebView mWebView);

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		showProgress();
		onStarted(view, url);
		AddInteractive(view);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		dismissProgress();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true for every link keeps the WebView from following it; a plain link loads
		// only if LoadUrl does it.
		if (!url.startsWith("app:")) {
			LoadUrl(url);
			return true;
		}
		int q = url.indexOf('?');
		// substring(4) skips "app:"; e.g. "app:GoDetails?id%3D7" gives name "GoDetails" and arg
		// "id=7".
		String name = q == -1 ? url.substring(4) : url.substring(4, q);
		// Without '?', arg is the empty string, not null.
		String arg = q == -1 ? "" : Uri.decode(url.substring(q + 1));
		switch (name) {
		case "Registration":
			Registration(arg);
			break;
		case "Recharge":
			Recharge(arg);
			break;
		case "OpenNew":
			OpenNew(arg);
			break;
		case "NewOrder":
			NewOrder(arg);
			break;
		case "LoadUrl":
			LoadUrl(arg);
			break;
		case "GoShop":
			GoShop(arg);
			break;
		case "GoDetails":
			GoDetails(arg);
			break;
		// GoCart ignores any arg.
		case "GoCart":
			GoCart();
			break;
		case "GetAlert":
			GetAlert(arg);
			break;
		case "Binding":
			Binding(arg);
			break;
		case "AddToCart":
			AddToCart(arg);
			break;
		}
		// An unknown name matches no case and is dropped, yet still consumed.
		return true;
	}
}
