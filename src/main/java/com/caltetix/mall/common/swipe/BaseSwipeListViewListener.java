package com.caltetix.mall.common.swipe;

/**
 * Taps on a SwipeListView row's front view and on its revealed back view; override what is needed.
 */
public class BaseSwipeListViewListener {

	/**
	 * Positions come from getPositionForView, so header rows are counted.
	 */
	public void onClickFrontView(int position) {
	}

	public void onClickBackView(int position) {
	}
}
