/*
 * Callback giving a wheel with its previous and new item index.
 */
package com.caltetix.mall.ui.address.pca.mywheelview;

import com.common.view.wheelview.WheelView;

/**
 * 获取滚轮当前所在位置
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
