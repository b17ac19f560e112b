/*
 * Adapts a list of AddressInfo to a wheel, showing each entry's area name and looking up its area
 * ID by row. An index outside the list gives null for the name and an empty string for the ID.
 */
package com.caltetix.mall.ui.address.pca.wheeladapter;

import com.caltetix.mall.ui.address.AddressInfo;
import com.common.view.wheelview.WheelAdapter;

import java.util.List;

public class AreaWheelAdapter implements WheelAdapter {
	
	private List<AddressInfo> areas;
	
	public AreaWheelAdapter(List<AddressInfo> areas) {
		this.areas = areas;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			return areas.get(index).getArea();
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return areas.size();
	}

	@Override
	public int getMaximumLength() {
		return 5;
	}
	
	public String getItemID(int index) {
		if (index >= 0 && index < getItemsCount()) {
			return areas.get(index).getAreaID();
		}
		return "";
	}
}
