/*
 * Adapts a list of AddressInfo to a wheel, showing each entry's city name and looking up its city
 * ID by row. An index outside the list gives null for the name and an empty string for the ID.
 */
package com.caltetix.mall.ui.address.pca.wheeladapter;

import com.caltetix.mall.ui.address.AddressInfo;
import com.common.view.wheelview.WheelAdapter;

import java.util.List;

public class CityWheelAdapter implements WheelAdapter {
	
	private List<AddressInfo> cities;
	
	public CityWheelAdapter(List<AddressInfo> cities) {
		this.cities = cities;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			return cities.get(index).getCity();
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return cities.size();
	}

	@Override
	public int getMaximumLength() {
		return 5;
	}
	
	public String getItemID(int index) {
		if (index >= 0 && index < getItemsCount()) {
			return cities.get(index).getCityID();
		}
		return "";
	}
}
