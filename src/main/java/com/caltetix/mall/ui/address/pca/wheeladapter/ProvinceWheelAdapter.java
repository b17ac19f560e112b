/*
 * Adapts a list of AddressInfo to the dialog's province wheel, showing each entry's province name
 * and looking up its province ID by row. An index outside the list gives null for the name and an
 * empty string for the ID.
 */
package com.caltetix.mall.ui.address.pca.wheeladapter;

import com.caltetix.mall.ui.address.AddressInfo;
import com.common.view.wheelview.WheelAdapter;

import java.util.List;

public class ProvinceWheelAdapter implements WheelAdapter {
	
	private List<AddressInfo> provinces;
	
	public ProvinceWheelAdapter(List<AddressInfo> provinces) {
		this.provinces = provinces;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			return provinces.get(index).getProvince();
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return provinces.size();
	}

	@Override
	public int getMaximumLength() {
		return 5;
	}
	
	public String getItemID(int index) {
		if (index >= 0 && index < getItemsCount()) {
			return provinces.get(index).getProvinceID();
		}
		return "";
	}
}
