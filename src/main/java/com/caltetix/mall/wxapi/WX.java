/*
 * Builds a WeChat web-page message from a URL, title, description and thumbnail and sends it
 * through the given API. shareWx sends it to a chat and shareWxFriends to the timeline.
 */
package com.caltetix.mall.wxapi;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

/**
 * Shares a web page to a WeChat chat or to Moments.
 */
public class WX {
	public static void shareWx(IWXAPI api, Context context, String url, String title, String description, Bitmap thumb) {
		share(api, url, title, description, thumb, SendMessageToWX.Req.WXSceneSession);
	}

	public static void shareWxFriends(IWXAPI api, Context context, String url, String title, String description, Bitmap thumb) {
		share(api, url, title, description, thumb, SendMessageToWX.Req.WXSceneTimeline);
	}

	private static void share(IWXAPI api, String url, String title, String description, Bitmap thumb, int scene) {
		WXWebpageObject page = new WXWebpageObject();
		page.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(page);
		msg.title = title;
		msg.description = description;
		// The thumbnail is scaled to 120 by 120 px with filtering whatever its size or aspect, so
		// thumb must not be null.
		msg.setThumbImage(Bitmap.createScaledBitmap(thumb, 120, 120, true));
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.message = msg;
		req.scene = scene;
		api.sendReq(req);
	}
}
