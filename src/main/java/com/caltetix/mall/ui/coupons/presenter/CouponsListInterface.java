/*
 * Coupon request callback: onComplete runs first, then onSuccess or onFailure.
 */
package com.caltetix.mall.ui.coupons.presenter;

public interface CouponsListInterface {
    void onSuccess(Object result);
    void onFailure(String msg);
    void onComplete();
}
