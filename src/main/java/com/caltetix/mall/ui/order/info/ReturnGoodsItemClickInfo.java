package com.caltetix.mall.ui.order.info;

/**
 * Detail line of an order under return, with the times the return was asked for and answered.
 */
public class ReturnGoodsItemClickInfo extends ReceiveItemClickInfo {

	/**
	 * Both times are kept as received strings; nothing here parses or compares them.
	 */
	public String back_create_time;
	public String back_confirm_time;

	public String getBack_create_time() {
		return back_create_time;
	}

	public void setBack_create_time(String back_create_time) {
		this.back_create_time = back_create_time;
	}

	public String getBack_confirm_time() {
		return back_confirm_time;
	}

	public void setBack_confirm_time(String back_confirm_time) {
		this.back_confirm_time = back_confirm_time;
	}
}
