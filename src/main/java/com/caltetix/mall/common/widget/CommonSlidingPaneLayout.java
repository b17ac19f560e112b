package com.caltetix.mall.common.widget;

import android.content.Context;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * SlidingPaneLayout opened and closed by the screen's buttons only, so drags stay with the main
 * view's pagers; a touch on the main view closes an open menu.
 */
public class CommonSlidingPaneLayout extends SlidingPaneLayout {
	/**
	 * Left null, a tap on the main view no longer closes the menu.
	 */
	private CommonMainView mMainView;

	public CommonSlidingPaneLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMainView(CommonMainView mainView) {
		mMainView = mainView;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN && isOpen() && mMainView != null
				&& ev.getX() >= mMainView.getLeft()) {
			closePane();
			return true;
		}
		// Never intercepting otherwise means the layout never starts a drag of its own.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return true;
	}
}
