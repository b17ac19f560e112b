/*
 * Holds one order summary as twelve public String fields, each with a plain getter and setter and
 * no checks. With no constructor, every field starts as null until set. Numeric-looking values
 * such as goods_number, actual_pay_money and num are kept as text, so readers must parse them
 * themselves.
 */
package com.caltetix.mall.ui.order.info;

public class AllInfo {

    /**
     * Fields are public, so code can read or write them directly as well as through the accessors;
     * both routes reach the same value.
     */
    public String picurl;
	public String subject;
	public String goods_number;
	public String actual_pay_money;
	public String is_pay_change;
	public String create_time;
	public String order_title;
	public String tuihuo;
	public String daifukuan;
	public String yiqueren;
	public String daishouhuo;
	public String num;

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getGoods_number() {
		return goods_number;
	}

	/**
	 * Stores the value exactly as given, including null; nothing is parsed here, so a non-numeric
	 * count only fails where a reader parses it.
	 */
	public void setGoods_number(String goods_number) {
		this.goods_number = goods_number;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getActual_pay_money() {
		return actual_pay_money;
	}

	public void setActual_pay_money(String actual_pay_money) {
		this.actual_pay_money = actual_pay_money;
	}

	public String getIs_pay_change() {
		return is_pay_change;
	}

	public void setIs_pay_change(String is_pay_change) {
		this.is_pay_change = is_pay_change;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getOrder_title() {
		return order_title;
	}

	public void setOrder_title(String order_title) {
		this.order_title = order_title;
	}

	public String getTuihuo() {
		return tuihuo;
	}

	public void setTuihuo(String tuihuo) {
		this.tuihuo = tuihuo;
	}

	public String getDaifukuan() {
		return daifukuan;
	}

	public void setDaifukuan(String daifukuan) {
		this.daifukuan = daifukuan;
	}

	public String getYiqueren() {
		return yiqueren;
	}

	public void setYiqueren(String yiqueren) {
		this.yiqueren = yiqueren;
	}

	public String getDaishouhuo() {
		return daishouhuo;
	}

	public void setDaishouhuo(String daishouhuo) {
		this.daishouhuo = daishouhuo;
	}
}
