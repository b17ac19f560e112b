/*
 * Builds a PayReq from an order's id, amount, subject and notify URL and sends it through a newly
 * created WeChat API object. The boolean outcome goes to PaySuccess or PayFailure, which each
 * subclass must supply.
 */
package com.caltetix.mall.wxapi;

import com.caltetix.mall.base.BaseActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Screen that can pay an order with WeChat; the result comes back on the main thread.
 */
public abstract class WxPayActivity extends BaseActivity {
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";

	public void Wxpay(final String orderId, String money, String subject, String notifyUrl) {
		IWXAPI api = WXAPIFactory.createWXAPI(this, APP_ID);
		// The app id is registered on every call, before the request is sent.
		api.registerApp(APP_ID);
		PayReq req = new PayReq();
		req.appId = APP_ID;
		req.outTradeNo = orderId;
		req.totalFee = money;
		req.body = subject;
		req.notifyUrl = notifyUrl;
		req.callback = new PayReq.Callback() {
			@Override
			public void onResult(boolean paid) {
				if (paid) {
					PaySuccess(orderId);
				} else {
					PayFailure();
				}
			}
		};
		api.sendReq(req);
	}

	public abstract void PaySuccess(String orderId);

	public abstract void PayFailure();
}
