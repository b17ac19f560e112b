// Stand-in for the WeChat SDK's pay request: the order to pay, the merchant's notify URL, and where the result goes.
package com.tencent.mm.sdk.openapi;

public class PayReq extends BaseReq {
	public String appId;
	public String outTradeNo;
	public String totalFee;
	public String body;
	public String notifyUrl;
	/**
	 * The real SDK delivers pay results to WXPayEntryActivity, not to a callback field.
	 */
	public Callback callback;

	public interface Callback {
		void onResult(boolean paid);
	}
}
