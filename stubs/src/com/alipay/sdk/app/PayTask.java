// Stand-in for the Alipay SDK's pay task: pay(orderInfo) blocks and returns the result string
// (resultStatus 9000 = paid, 6001 = cancelled). It answers "not paid" unless a test calls setPays(true);
// then it posts out_trade_no/total_fee to the order's notify_url as the provider would.
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class PayTask {
	private static boolean pays;

	public static void setPays(boolean pay) {
		pays = pay;
	}

	public PayTask(Activity activity) {
	}

	/**
	 * The real pay() shows Alipay's payment screen; this one shows nothing.
	 */
	public String pay(String orderInfo) {
		if (!pays) {
			return "resultStatus={6001};memo={用户取消};result={}";
		}
		HashMap<String, String> order = new HashMap<String, String>();
		for (String kv : orderInfo.split("&")) {
			int i = kv.indexOf('=');
			order.put(kv.substring(0, i), kv.substring(i + 1).replace("\"", ""));
		}
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(order.get("notify_url")).openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write(("out_trade_no=" + order.get("out_trade_no") + "&total_fee=" + order.get("total_fee")).getBytes("UTF-8"));
			c.getResponseCode();
			c.disconnect();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
	}
}
