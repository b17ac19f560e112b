/*
 * Fetches per-user values for the views and reports them through the callbacks in Function.
 * getUpdate fills a GetUpdateInfo from the server reply. getCarCont asks the cart endpoint for the
 * item count and forwards it as a number.
 */
package com.caltetix.mall.presenter;

import android.content.Context;

import com.caltetix.mall.common.util.QHttpClient;
import com.caltetix.mall.common.util.Qurl;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUpdateInfoPresenter {
    /**
     * The request body is empty. On status 1 all six "cont" keys must exist, because a missing one
     * throws before onSuccess runs. On any other status the server's "info" text is forwarded.
     */
    public static void getUpdate(final Context context, final Function.NewInfoReuest view){
        QHttpClient.PostConnection(context, Qurl.getalluserinfo, "", new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    if (result.getInt("status") == 1) {
                        GetUpdateInfo info = new GetUpdateInfo();
                        JSONObject cont = result.getJSONObject("cont");
                        info.setDianping(cont.getString("dianping"));
                        info.setDingdan(cont.getString("dingdan"));
                        info.setGouwuche(cont.getString("gouwuche"));
                        info.setLishi(cont.getString("lishi"));
                        info.setShoucang(cont.getString("shoucang"));
                        info.setYouhuiquan(cont.getString("youhuiquan"));
                        view.onSuccess(info);
                    } else {
                        view.onFailure(result.getString("info"));
                    }
                } catch (JSONException e) {
                    // A malformed reply is reported with the same text as a network failure, so
                    // the view cannot tell the two apart.
                    view.onFailure("网络链接失败，请稍后再试");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                view.onFailure("网络链接失败，请稍后再试");
            }
        });
    }
    //获得购物车数量
    public static void getCarCont(final Context context, final Function.AmountChange view){
        // Sends "type=6" to the cart endpoint and reads the count from "content".
        QHttpClient.PostConnection(context, Qurl.addcart_caltetix, "type=6", new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    if (result.getInt("status") == 1) {
                        JSONObject content = result.getJSONObject("content");
                        view.onChange(content.getInt("count"));
                    } else {
                        // A non-1 status is shown as an empty cart: count 0.
                        view.onChange(0);
                    }
                } catch (JSONException e) {
                    // A parse error is only logged, and the view is not called.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }
}
