package com.caltetix.mall.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The home screen's main pane (title bar and pages), scaled by the screen as the menu slides.
 */
public class CommonMainView extends LinearLayout {

	/**
	 * Only the XML constructor exists, so this view is built by layout inflation.
	 */
	public CommonMainView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
