/*
 * Loads the shop or contact list and the city lists from the mycontact endpoint, the two calls
 * differing only in the parameter string the caller passes. Each reply is parsed into
 * ShopSelectItemInfo or SortModel lists and handed to a callback after onComplete; a status other
 * than 1 or any missing key yields the same fixed network-failure text, since the server's info
 * field is never read here.
 */
package com.caltetix.mall.ui.shoppingcar.presenter;

import android.content.Context;

import com.caltetix.mall.common.sortlistviewdemo.SortModel;
import com.caltetix.mall.common.util.QHttpClient;
import com.caltetix.mall.common.util.Qurl;
import com.caltetix.mall.ui.shoppingcar.ShopSelectItemInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopSelectPresenter {

    public static void getShopList(Context context, String prams, final ShopSelectInterface.ShopSelectRequest shopListRequest) {
        // Created per call and filled only inside the success handler, so a JSONException
        // mid-parse never delivers a partial list.
        final ArrayList<ShopSelectItemInfo> myList = new ArrayList<>();
        QHttpClient.PostConnection(context, Qurl.mycontact_caltetix, prams, new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONArray json;
                try {
                    shopListRequest.onComplete();
                    if (response.getInt("status") == 1) {
                        json = response.getJSONArray("my_contact");
                        for (int i = 0; i < json.length(); i++) {
                            JSONObject data = json.getJSONObject(i);
                            ShopSelectItemInfo info = new ShopSelectItemInfo();
                            // Only the first contact in the reply gets setDefult(1); the rest are
                            // left untouched, so the server's ordering decides which entry carries
                            // that flag.
                            if (i == 0)
                                info.setDefult(1);
                            // latitude goes into setWeidu and longitude into setJindu, both as
                            // doubles; a non-numeric value throws and fails the whole list.
                            info.setWeidu(data.getDouble("latitude"));
                            info.setJindu(data.getDouble("longitude"));
                            info.setAddress(data.getString("address"));
                            info.setDescrible(data.getString("companydesc"));
                            info.setShop_img_url(data.getString("picurl"));
                            info.setPhone_num(data.getString("phone_num"));
                            info.setShop_lord(data.getString("contact_name"));
                            info.setTitle(data.getString("subject"));
                            info.setArea_id(data.getString("area_id"));
                            info.setCity_id(data.getString("city_id"));
                            info.setContact_id(data.getString("contact_id"));
                            info.setArea_name(data.getString("area_name"));
                            myList.add(info);
                        }
                        shopListRequest.onSuccess(1, myList);
                    } else {
                        // Unlike CarListPresenter, a non-1 status reports the generic text rather
                        // than the server's info.
                        shopListRequest.onFailure(0, "网络请求失败，请稍后再试");
                    }
                } catch (JSONException e) {
                    shopListRequest.onFailure(0, "网络请求失败，请稍后再试");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                shopListRequest.onComplete();
                shopListRequest.onFailure(0, "网络请求失败，请稍后再试");
            }
        });
    }

    public static void getCityList(Context context, String prams, final ShopSelectInterface.CitySelectRequest cityListInfo) {
        final ArrayList<SortModel> cityList = new ArrayList<>();
        final ArrayList<SortModel> coverCityList = new ArrayList<>();

        QHttpClient.PostConnection(context, Qurl.mycontact_caltetix, prams, new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    cityListInfo.onComplete();
                    if (response.getInt("status") == 1) {

                        // fugai entries become the cover list, with the id read from "id"; in the
                        // city map below the same field is read from "cityID".
                        JSONArray fugai = response.getJSONArray("fugai");
                        for (int i = 0; i < fugai.length(); i++) {
                            JSONObject fugaijson = fugai.getJSONObject(i);
                            SortModel model = new SortModel();
                            model.setArea_name(fugaijson.getString("city"));
                            model.setCity_id(fugaijson.getString("id"));
                            coverCityList.add(model);
                        }

                        // city maps group keys to arrays of cities; the loop flattens every group
                        // into one list and discards the keys, e.g. groups of 2 and 3 cities give
                        // 5 entries.
                        JSONObject jsonObject = response.getJSONObject("city");
                        // names() returns null for an empty object, so an empty "city" map gives
                        // no groups.
                        JSONArray array = jsonObject.names();
                        for (int i = 0; array != null && i < array.length(); i++) {
                            JSONArray jsonArray = jsonObject.getJSONArray(array.getString(i));
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject json = jsonArray.getJSONObject(j);
                                SortModel city = new SortModel();
                                city.setArea_name(json.getString("city"));
                                city.setCity_id(json.getString("cityID"));
                                cityList.add(city);
                            }
                        }
                        // Both lists are delivered together; if fugai or city is missing, the
                        // JSONException means neither is.
                        cityListInfo.onSuccess(cityList, coverCityList);
                    } else {
                        cityListInfo.onFailure("网络请求失败，请稍后再试");
                    }
                } catch (JSONException e) {
                    cityListInfo.onFailure("网络请求失败，请稍后再试");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                cityListInfo.onComplete();
                cityListInfo.onFailure("网络请求失败，请稍后再试");
            }
        });
    }
}
