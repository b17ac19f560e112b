// Stand-in for the WeChat SDK's factory. Sharing keeps the last request (getLastShared). Paying answers
// "not paid" unless a test calls setPays(true); then it posts out_trade_no/total_fee to the notify URL
// as the provider would and reports "paid" on the main thread.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class WXAPIFactory {
	private static boolean pays;
	private static SendMessageToWX.Req lastShared;

	public static void setPays(boolean pay) {
		pays = pay;
	}

	public static SendMessageToWX.Req getLastShared() {
		return lastShared;
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return true;
			}

			// Unlike the real SDK, this never opens WeChat; any request that is not a PayReq is
			// taken as a share.
			public boolean sendReq(BaseReq req) {
				if (req instanceof PayReq) {
					pay((PayReq) req);
				} else {
					lastShared = (SendMessageToWX.Req) req;
				}
				return true;
			}
		};
	}

	private static void pay(final PayReq req) {
		final boolean paid = pays;
		new Thread() {
			public void run() {
				if (paid) {
					try {
						HttpURLConnection c = (HttpURLConnection) new URL(req.notifyUrl).openConnection();
						c.setDoOutput(true);
						c.getOutputStream().write(("out_trade_no=" + req.outTradeNo + "&total_fee=" + req.totalFee).getBytes("UTF-8"));
						c.getResponseCode();
						c.disconnect();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						req.callback.onResult(paid);
					}
				});
			}
		}.start();
	}
}
