/*
 * Sends coupon requests to one server endpoint as form-encoded POST bodies and turns each JSON
 * reply into calls on a CouponsListInterface. All three methods handle the reply the same way.
 * They call onComplete first; then status 1 means success, and any other status passes the
 * server's info text to onFailure. Bad JSON or a failed connection gives a fixed network-error
 * message instead. Only the list call parses data into CouponsInfo objects, while the other two
 * return the info string.
 */
package com.caltetix.mall.ui.coupons.presenter;

import android.content.Context;

import com.caltetix.mall.common.util.QHttpClient;
import com.caltetix.mall.common.util.Qurl;
import com.caltetix.mall.ui.coupons.CouponsInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponsListPresenter {
    /**
     * The caller builds the whole POST body. On success the result is an ArrayList of CouponsInfo
     * in server order, which is empty if quan is an empty array.
     */
    public static void getCouponsList(Context context,String post,CouponsListInterface couponsListRequest){
        // A new list is made on each call, so repeated calls never share entries.
        final ArrayList<CouponsInfo> myList=new ArrayList<CouponsInfo>();
        QHttpClient.PostConnection(context, Qurl.youhuiquan_caltetix,post , new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject jobj) {
                try {
                    // This runs before any parsing, so a loading state ends even when the JSON
                    // later turns out bad.
                    couponsListRequest.onComplete();
                    if (jobj.getInt("status")==1){
                        JSONArray jsonArray=jobj.getJSONArray("quan");
                        // A missing key in any entry throws and skips onSuccess, so no partial
                        // list is ever passed on.
                        for (int i=0;i<jsonArray.length();i++){
                            JSONObject data=jsonArray.getJSONObject(i);
                            CouponsInfo info=new CouponsInfo();
                            info.setQuan_id(data.getString("id"));
                            info.setCheck(false);
                            info.setDescrible(data.getString("goods_name"));
                            info.setMinMoney(data.getDouble("chufajine"));
                            info.setPay_status(data.getString("pay_status"));
                            info.setUse_deadline(data.getString("time_status"));
                            info.setValue(data.getDouble("value"));
                            myList.add(info);
                        }
                        couponsListRequest.onSuccess(myList);
                    }else {
                        couponsListRequest.onFailure(jobj.getString("info"));
                    }
                } catch (JSONException e) {
                    // This also covers a missing status, quan or info key, not only malformed
                    // data.
                    couponsListRequest.onFailure("网络请求失败，请稍后再试");
                    e.printStackTrace();
                }

            }
            @Override
            public void onFailure() {
                couponsListRequest.onComplete();
                couponsListRequest.onFailure("网络请求失败，请稍后再试");
            }
        });
    }
    public static void useCouponsList(Context context,int type,String couponsCode,CouponsListInterface couponsListRequest){
        // The body is built by concatenation: type 2 with code ABC gives type=2&youhuicode=ABC.
        QHttpClient.PostConnection(context, Qurl.youhuiquan_caltetix,"type="+type+"&youhuicode="+couponsCode, new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject jobj) {
                try {
                    couponsListRequest.onComplete();
                    if (jobj.getInt("status")==1){
                        couponsListRequest.onSuccess(jobj.getString("info"));
                    }else {
                        couponsListRequest.onFailure(jobj.getString("info"));
                    }
                } catch (JSONException e) {
                    couponsListRequest.onFailure("网络请求失败，请稍后再试");
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure() {
                couponsListRequest.onComplete();
                couponsListRequest.onFailure("网络请求失败，请稍后再试");
            }
        });
    }

    public static void deleteCouponsList(Context context,int type,String quanid,CouponsListInterface couponsListRequest){
        // This works like useCouponsList but sends the coupon id, for example type=3&quan_id=17.
        QHttpClient.PostConnection(context, Qurl.youhuiquan_caltetix,"type="+type+"&quan_id="+quanid, new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject jobj) {
                try {
                    couponsListRequest.onComplete();
                    if (jobj.getInt("status")==1){
                        couponsListRequest.onSuccess(jobj.getString("info"));
                    }else {
                        couponsListRequest.onFailure(jobj.getString("info"));
                    }
                } catch (JSONException e) {
                    couponsListRequest.onFailure("网络请求失败，请稍后再试");
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure() {
                couponsListRequest.onComplete();
                couponsListRequest.onFailure("网络请求失败，请稍后再试");
            }
        });
    }
}
