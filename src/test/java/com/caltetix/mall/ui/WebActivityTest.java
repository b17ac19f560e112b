/*
 * Checks WebActivity, which is opened with a URL in the http_url extra. open builds the screen and
 * keeps its WebView and the WebViewClient installed on it. Each test then calls onPageStarted,
 * onReceivedTitle, onPageFinished and shouldOverrideUrlLoading itself, in the order a real engine
 * would. The first test covers the loading dialog, the title and a product link. The second covers
 * the app:OpenNew form and in-place loading that carries the user's TOKEN header.
 */
package com.caltetix.mall.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.caltetix.mall.R;
import com.caltetix.mall.ServerTest;
import com.caltetix.mall.common.util.Qurl;
import com.caltetix.mall.standin.MallServer;
import com.caltetix.mall.ui.product.ProductDetail2;

import java.io.InputStream;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Robolectric's WebView loads nothing: the test fetches the page from the stand-in and plays the engine's calls. */
public class WebActivityTest extends ServerTest {

	/**
	 * Set by open; every test calls open before touching these three fields.
	 */
	private WebActivity web;
	private WebView view;
	private WebViewClient client;

	private void open(String url) {
		web = Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("http_url", url)).setup().get();
		view = (WebView) web.findViewById(R.id.webView1);
		client = shadowOf(view).getWebViewClient();
	}

	/**
	 * Fails the test, with the regex as the message, when nothing matches. Otherwise it returns
	 * group 1 of the first match, e.g. "<title>(.*)</title>" applied to "<title>热门活动</title>"
	 * gives 热门活动.
	 */
	private static String first(String regex, String html) {
		Matcher m = Pattern.compile(regex).matcher(html);
		assertTrue(regex, m.find());
		return m.group(1);
	}

	@Test
	public void theHotActivitiesPageShowsItsTitleAndItsLinksOpenTheirProduct() throws Exception {
		open(Qurl.hothuodong);
		assertEquals(Qurl.hothuodong, shadowOf(view).getLastLoadedUrl());
		InputStream in = new URL(Qurl.hothuodong).openStream();
		// The page is decoded as UTF-8 so the Chinese title taken from it compares equal to the
		// expected text.
		String html = new String(in.readAllBytes(), "UTF-8");
		in.close();
		// The dialog must open on onPageStarted and close on onPageFinished, with the title
		// arriving through the chrome client in between.
		client.onPageStarted(view, Qurl.hothuodong, null);
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		shadowOf(view).getWebChromeClient().onReceivedTitle(view, first("<title>(.*)</title>", html));
		client.onPageFinished(view, Qurl.hothuodong);
		assertFalse(loading.isShowing());
		assertEquals("热门活动", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());

		// A true return means the screen handled the first link on the page itself instead of
		// letting the WebView load it, here by opening product 101.
		assertTrue(client.shouldOverrideUrlLoading(view, first("href=\"([^\"]*)\"", html)));
		Intent product = shadowOf(web).getNextStartedActivity();
		assertEquals(ProductDetail2.class.getName(), product.getComponent().getClassName());
		assertEquals("101", product.getStringExtra("aid"));
	}

	@Test
	public void aLinkOpensItsOwnPageInANewScreenOrLoadsInPlaceWithTheUsersIdentity() throws Exception {
		signIn();
		open(Qurl.youhuiquan_detail);
		String terms = "http://app.mall.example/mobile/tiaokuan.php?type=1";
		// The target is Uri.encode'd after "app:OpenNew?" so its own ?, = and / survive. The new
		// screen must receive it decoded back to exactly terms.
		client.shouldOverrideUrlLoading(view, "app:OpenNew?" + Uri.encode(terms));
		Intent opened = shadowOf(web).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(terms, opened.getStringExtra("http_url"));

		// A plain http link is loaded in the same WebView. The TOKEN header must carry the
		// signed-in user's token, which is why the test starts with signIn.
		client.shouldOverrideUrlLoading(view, terms);
		assertEquals(terms, shadowOf(view).getLastLoadedUrl());
		assertEquals(MallServer.USER_TOKEN, shadowOf(view).getLastAdditionalHttpHeaders().get("TOKEN"));
	}
}
