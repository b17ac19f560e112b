/*
 * Builds the order string once in the constructor; pay() hands it to PayTask on a new thread and
 * routes the outcome to the listener by the reply's prefix.
 */
package com.caltetix.mall.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

/**
 * Pays an order with Alipay: PayTask runs off the main thread, the listener hears on it.
 */
public class AliPayUtil {
	private final Activity mActivity;
	private final String mOrderInfo;
	private final onAliPayListener mListener;

	public AliPayUtil(Activity activity, String outTradeNo, String subject, String body, String price,
			String notifyUrl, onAliPayListener listener) {
		mActivity = activity;
		mListener = listener;
		// Each value is wrapped in double quotes, e.g. outTradeNo "A1" gives out_trade_no="A1" as
		// the first pair.
		mOrderInfo = "out_trade_no=\"" + outTradeNo + "\"&subject=\"" + subject + "\"&body=\"" + body
				+ "\"&total_fee=\"" + price + "\"&notify_url=\"" + notifyUrl + "\"";
	}

	public void pay() {
		new Thread() {
			@Override
			public void run() {
				final String result = new PayTask(mActivity).pay(mOrderInfo);
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Only a reply starting with this status goes to onSuccess; every other
						// reply is passed whole to onFailure.
						if (result.startsWith("resultStatus={9000}")) {
							mListener.onSuccess(result);
						} else {
							mListener.onFailure(result);
						}
					}
				});
			}
		}.start();
	}

	public interface onAliPayListener {
		void onSuccess(String msg);

		void onFailure(String msg);
	}
}
