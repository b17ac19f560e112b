package com.caltetix.mall.ui.address;

/**
 * One region entry of the province/city/area picker, or one saved delivery address.
 */
public class AddressInfo {
	/**
	 * cityID and city_id, areaID and area_id are separate fields; setting one leaves the other
	 * unchanged.
	 */
	private String province;
	private String provinceID;
	private String city;
	private String cityID;
	private String area;
	private String areaID;
	/**
	 * Package-private, unlike the fields above, so classes in this package can also reach them
	 * directly.
	 */
	String contact_id;
	String city_id;
	String area_id;
	String contactName;
	String phoneNum;
	String address;
	String area_name;
	/**
	 * Held as the raw int given to the setter; the class gives it no meaning.
	 */
	private int isdeault;

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getProvinceID() {
		return provinceID;
	}

	public void setProvinceID(String provinceID) {
		this.provinceID = provinceID;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCityID() {
		return cityID;
	}

	public void setCityID(String cityID) {
		this.cityID = cityID;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getAreaID() {
		return areaID;
	}

	public void setAreaID(String areaID) {
		this.areaID = areaID;
	}

	public String getContact_id() {
		return contact_id;
	}

	public void setContact_id(String contact_id) {
		this.contact_id = contact_id;
	}

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public String getArea_id() {
		return area_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getArea_name() {
		return area_name;
	}

	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}

	/**
	 * Read with Isdeault(), not a get-prefixed name, so tools that look for getters may miss it.
	 */
	public int Isdeault() {
		return isdeault;
	}

	public void setIsdeault(int isdeault) {
		this.isdeault = isdeault;
	}
}
