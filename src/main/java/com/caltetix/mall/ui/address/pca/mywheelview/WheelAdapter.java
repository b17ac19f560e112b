/*
 * Supplies a wheel's item texts, item count and maximum item length.
 */
package com.caltetix.mall.ui.address.pca.mywheelview;

/**
 * 滚轮适配接口
 */
public interface WheelAdapter {

    String getItem(int index);

    int getItemsCount();

    int getMaximumLength();
}
