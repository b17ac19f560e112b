package com.caltetix.mall.common.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A product's picture pager: FirstAdvMap's pager, dots and item clicks.
 */
public class ProductMap extends FirstAdvMap {

	public ProductMap(Context context, AttributeSet attrs) {
		// Adds nothing to FirstAdvMap; setAdapter and listeners are inherited.
		super(context, attrs);
	}
}
