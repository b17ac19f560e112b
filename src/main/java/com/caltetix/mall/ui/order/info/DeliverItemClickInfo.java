package com.caltetix.mall.ui.order.info;

/**
 * Detail line of a paid order that is not shipped yet.
 */
public class DeliverItemClickInfo extends OrderItemClickInfo {

	/**
	 * Inherited by ReceiveItemClickInfo and every class built on it.
	 */
	public String pay_method;

	public String getPay_method() {
		return pay_method;
	}

	public void setPay_method(String pay_method) {
		this.pay_method = pay_method;
	}
}
