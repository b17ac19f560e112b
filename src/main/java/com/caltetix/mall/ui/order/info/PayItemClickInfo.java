package com.caltetix.mall.ui.order.info;

/**
 * Detail line of an unpaid order, and the order id echoed back when paying it.
 */
public class PayItemClickInfo extends OrderItemClickInfo {

	public String weixintext;
	public String taobaotext;
	/**
	 * order_id and order_id_other are separate fields; setting one leaves the other unchanged.
	 */
	public String order_id;
	public String is_kaipiao;
	public String kaipiaoinfo;
	public String order_id_other;
	/**
	 * pay_method_other has a setter but no getter, so it is read only as a field.
	 */
	public String pay_method_other;

	public String getWeixintext() {
		return weixintext;
	}

	public void setWeixintext(String weixintext) {
		this.weixintext = weixintext;
	}

	public String getTaobaotext() {
		return taobaotext;
	}

	public void setTaobaotext(String taobaotext) {
		this.taobaotext = taobaotext;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getIs_kaipiao() {
		return is_kaipiao;
	}

	public void setIs_kaipiao(String is_kaipiao) {
		this.is_kaipiao = is_kaipiao;
	}

	public String getKaipiaoinfo() {
		return kaipiaoinfo;
	}

	public void setKaipiaoinfo(String kaipiaoinfo) {
		this.kaipiaoinfo = kaipiaoinfo;
	}

	public String getOrder_id_other() {
		return order_id_other;
	}

	public void setOrder_id_other(String order_id_other) {
		this.order_id_other = order_id_other;
	}

	public void setPay_method_other(String pay_method_other) {
		this.pay_method_other = pay_method_other;
	}
}
