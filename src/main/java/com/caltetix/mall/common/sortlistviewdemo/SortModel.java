package com.caltetix.mall.common.sortlistviewdemo;

/**
 * One city of the city list: its name and id.
 */
public class SortModel {
	private String area_name;
	private String city_id;

	public String getArea_name() {
		return area_name;
	}

	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}
}
