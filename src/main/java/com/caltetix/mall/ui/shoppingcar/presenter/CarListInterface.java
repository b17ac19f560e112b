/*
 * Groups the callback contracts that CarListPresenter reports to, one nested interface per kind of
 * request; each pairs a success and a failure result with an onComplete hook.
 */
package com.caltetix.mall.ui.shoppingcar.presenter;

import com.caltetix.mall.ui.pay.PayInfo;

import java.util.ArrayList;

/**
 * Holder for the callback interfaces of CarListPresenter; in the presenter, onComplete
 * is called before onSuccess or onFailure.
 */
public class CarListInterface {
    public interface ProductAllInfo {
        void onSuccess(ArrayList<PayInfo> payInfo);//完成订单生成后成功回调函数

        void onFailure(String msg);//订单生成失败回调函数

        void onComplete();
    }

    public interface CarListRequest {
        /**
         * carList is untyped: depending on the call it holds an ArrayList of ShoppingCarInfo, a
         * single ShoppingCarInfo, or null, so the receiver must cast according to which request it
         * made.
         */
        void onSuccess(int status, Object carList);

        void onFailure(int status, String msg);

        void onComplete();
    }

    public interface DeleteCarListRequest {

        void onSuccess(int status, String msg);

        void onFailure(int status, String msg);

        void onComplete();
    }

    public interface ClearCarList {

        void onSuccess(int status, String msg);

        void onFailure(int status, String msg);

        void onComplete();
    }

    public interface SettleOrder {
        void onSuccess(int status, String msg);

        void onFailure(int status, String msg);

        void onComplete();
    }
}
