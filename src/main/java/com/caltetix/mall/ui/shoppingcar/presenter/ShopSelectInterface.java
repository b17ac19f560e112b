/*
 * Callback contracts for ShopSelectPresenter: one delivers a parsed shop or contact list, the
 * other the full and the covered city lists, each with failure and onComplete hooks.
 */
package com.caltetix.mall.ui.shoppingcar.presenter;

import com.caltetix.mall.common.sortlistviewdemo.SortModel;
import com.caltetix.mall.ui.shoppingcar.ShopSelectItemInfo;

import java.util.ArrayList;

public class ShopSelectInterface {

    public interface ShopSelectRequest {
        void onSuccess(int status, ArrayList<ShopSelectItemInfo> shopList);

        void onFailure(int status, String msg);

        void onComplete();
    }

    public interface CitySelectRequest {
        void onSuccess(ArrayList<SortModel> cityList, ArrayList<SortModel> coverCityList);

        void onFailure(String msg);

        void onComplete();
    }
}
