/*
 * A plain holder for one pickup shop's data with no logic of its own. It has an int named defult,
 * two doubles named jindu and weidu, and strings for the address, description, image URL, phone,
 * shop lord, title, and the area, city and contact ids. Every field has a setter and nothing is
 * checked or converted on the way in; all but area_name can be read back through a getter.
 */
package com.caltetix.mall.ui.shoppingcar;

/**
 * One pickup shop as parsed by ShopSelectPresenter.
 */
public class ShopSelectItemInfo {
	/**
	 * Kept as a number rather than a boolean, so any int the caller sets is stored as given.
	 */
	private int defult;
	private double jindu;
	private double weidu;
	private String address;
	private String describle;
	private String shop_img_url;
	private String phone_num;
	private String shop_lord;
	private String title;
	/**
	 * The ids are held as strings, so a caller comparing them must use equals, not ==.
	 */
	private String area_id;
	private String city_id;
	private String contact_id;
	private String area_name;

	public int getDefult() {
		return defult;
	}

	public void setDefult(int defult) {
		this.defult = defult;
	}

	public double getJindu() {
		return jindu;
	}

	public void setJindu(double jindu) {
		this.jindu = jindu;
	}

	public double getWeidu() {
		return weidu;
	}

	public void setWeidu(double weidu) {
		this.weidu = weidu;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDescrible() {
		return describle;
	}

	public void setDescrible(String describle) {
		this.describle = describle;
	}

	public String getShop_img_url() {
		return shop_img_url;
	}

	public void setShop_img_url(String shop_img_url) {
		this.shop_img_url = shop_img_url;
	}

	public String getPhone_num() {
		return phone_num;
	}

	public void setPhone_num(String phone_num) {
		this.phone_num = phone_num;
	}

	public String getShop_lord() {
		return shop_lord;
	}

	public void setShop_lord(String shop_lord) {
		this.shop_lord = shop_lord;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getArea_id() {
		return area_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public String getContact_id() {
		return contact_id;
	}

	public void setContact_id(String contact_id) {
		this.contact_id = contact_id;
	}

	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}
}
