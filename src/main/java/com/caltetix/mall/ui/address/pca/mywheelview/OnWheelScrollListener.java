/*
 * Callbacks fired when a wheel starts and when it stops scrolling.
 */
package com.caltetix.mall.ui.address.pca.mywheelview;

import com.common.view.wheelview.WheelView;

/**
 * 获取滚轮滚动状况
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);
    void onScrollingFinished(WheelView wheel);
}
