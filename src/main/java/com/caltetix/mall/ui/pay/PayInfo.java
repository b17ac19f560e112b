package com.caltetix.mall.ui.pay;

/**
 * The order that generateOrder created and that is to be paid: amount, order id and a subject.
 */
public class PayInfo {
	/**
	 * Not ui.order.info.PayInfo, an order-list row; imports decide which one a file gets.
	 */
	private String money;
	private String order_id;
	private String subject;

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}
}
