/*
 * Wraps the cart and order HTTP calls: each static method posts a form-encoded parameter string
 * through QHttpClient and turns the JSON reply into ShoppingCarInfo, PayInfo or Product objects
 * for a callback. A reply with status 1 counts as success; any other status forwards the server's
 * "info" text, and a JSONException from a missing or mistyped key becomes a fixed network-failure
 * message. Most methods call onComplete before the status is read, so the UI can end its loading
 * state on every path. Several methods share the addcart URL and differ only in the parameters
 * sent.
 */
package com.caltetix.mall.ui.shoppingcar.presenter;

import android.content.Context;

import com.caltetix.mall.common.util.QHttpClient;
import com.caltetix.mall.common.util.Qurl;
import com.caltetix.mall.model.Product;
import com.caltetix.mall.presenter.Function;
import com.caltetix.mall.ui.pay.PayInfo;
import com.caltetix.mall.ui.shoppingcar.ShoppingCarInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarListPresenter {

    public static void getCarList(Context context, final int type, final CarListInterface.CarListRequest carListRequest) {
        final ArrayList<ShoppingCarInfo> myList = new ArrayList<>();
        // Same URL and body format as clearCarList, so only the type number the caller passes
        // separates a listing request from a clearing one.
        QHttpClient.PostConnection(context, Qurl.addcart_caltetix, "type=" + type, new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONArray json;
                try {
                    // onComplete runs before the status check, so it fires on success, on a non-1
                    // status, and before any JSONException reaches the catch block.
                    carListRequest.onComplete();
                    if (response.getInt("status") == 1) {
                        // The reply groups goods under content.list[i].goods_info; the loops
                        // flatten all groups into one list in order, e.g. groups holding 3 and 1
                        // goods yield 4 items, and the grouping is not kept.
                        json = response.getJSONObject("content").getJSONArray("list");
                        for (int i = 0; i < json.length(); i++) {
                            JSONArray goodsarray = json.getJSONObject(i).getJSONArray("goods_info");
                            for (int m = 0; m < goodsarray.length(); m++) {
                                JSONObject goodsdata = goodsarray.getJSONObject(m);
                                ShoppingCarInfo info = new ShoppingCarInfo();
                                info.setCheck(true);
                                info.setNum(goodsdata.getInt("count"));
                                // Cart entries carry the unit price under price_single, unlike the
                                // price key used for order lines in getOrderList.
                                info.setPrice(goodsdata.getDouble("price_single"));
                                info.setProductImgUrl(goodsdata.getString("picurl"));
                                JSONArray attrarray = goodsdata.getJSONArray("attr");
                                for (int k = 0; k < attrarray.length(); k++) {
                                    info.getAttr().add(attrarray.getString(k));
                                }
                                info.setTitle(goodsdata.getString("subject"));
                                info.setType(0);
                                info.setCart_id(goodsdata.getString("cart_id"));
                                info.setAid(goodsdata.getString("aid"));
                                myList.add(info);
                            }
                        }
                        // If any entry lacks a key, the JSONException skips this call and the
                        // items parsed so far are dropped instead of delivered.
                        carListRequest.onSuccess(1, myList);
                    } else {
                        // If the failure reply has no "info" key, getString throws and the catch
                        // sends the generic message instead.
                        carListRequest.onFailure(0, response.getString("info"));
                    }
                } catch (JSONException e) {
                    carListRequest.onFailure(0, "网络请求失败，请稍后再试");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                carListRequest.onComplete();
                carListRequest.onFailure(0, "网络请求失败，请稍后再试");
            }
        });
    }

    public static void deleteCarList(Context context, final int type, final String cart_id, final CarListInterface.DeleteCarListRequest deleteListRequest) {
        // cart_id is appended as given after the type, so the caller supplies it exactly as it
        // must appear in the form body.
        QHttpClient.PostConnection(context, Qurl.addcart_caltetix, "type=" + type + "&cart_id=" + cart_id, new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    deleteListRequest.onComplete();
                    if (response.getInt("status") == 1) {
                        // On success the callback gets a fixed confirmation text rather than
                        // anything read from the reply.
                        deleteListRequest.onSuccess(1, "删除成功");
                    } else {
                        deleteListRequest.onFailure(0, response.getString("info"));
                    }
                } catch (JSONException e) {
                    deleteListRequest.onFailure(0, "网络请求失败，请稍后再试");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                deleteListRequest.onComplete();
                deleteListRequest.onFailure(0, "网络请求失败，请稍后再试");
            }
        });
    }

    public static void clearCarList(Context context, final int type, final CarListInterface.ClearCarList clearListRequest) {
        QHttpClient.PostConnection(context, Qurl.addcart_caltetix, "type=" + type, new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    clearListRequest.onComplete();
                    if (response.getInt("status") == 1) {
                        // Nothing from the reply body is read on success; only the status decides
                        // the outcome.
                        clearListRequest.onSuccess(1, "成功");
                    } else {
                        clearListRequest.onFailure(0, response.getString("info"));
                    }
                } catch (JSONException e) {
                    clearListRequest.onFailure(0, "网络请求失败，请稍后再试");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                clearListRequest.onComplete();
                clearListRequest.onFailure(0, "网络请求失败，请稍后再试");
            }
        });
    }

    //获取订单详情
    public static void getOrderList(Context context, String prams, final int from, final CarListInterface.CarListRequest carListRequest) {

        // from picks both the endpoint and the reply shape: 2 uses mallbuy and yields one
        // ShoppingCarInfo, any other value uses verifycart and yields an ArrayList of them.
        String requestUrl = Qurl.verifycart_caltetix;
        if(from==2) requestUrl=Qurl.mallbuy_caltetix;
        QHttpClient.PostConnection(context, requestUrl, prams, new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    carListRequest.onComplete();
                    if (response.getInt("status") == 1) {
                        if (from != 2) {
                            ArrayList<ShoppingCarInfo> shoppingCarInfos = new ArrayList<>();
                            // The list branch reads cont.order, whose product array gives one
                            // ShoppingCarInfo per product; an empty array delivers an empty list
                            // with no address data at all.
                            JSONObject jsonObject = response.getJSONObject("cont").getJSONObject("order");
                            JSONArray productArray = jsonObject.getJSONArray("product");
                            for (int i = 0; i < productArray.length(); i++) {
                                ShoppingCarInfo info = new ShoppingCarInfo();
                                // weixintext and taobaotext are order-level values, so each line
                                // gets a copy of the same two strings.
                                info.setWeixintext(jsonObject.getString("weixintext"));
                                info.setTaobaotext(jsonObject.getString("taobaotext"));
                                JSONObject producedata = productArray.getJSONObject(i);
                                JSONArray attr = producedata.getJSONArray("attr");
                                for (int m = 0; m < attr.length(); m++) {
                                    info.getAttr().add(attr.getString(m));
                                }
                                info.setCart_id(producedata.getString("cart_id"));
                                info.setAid(producedata.getString("aid"));
                                info.setProductImgUrl(producedata.getString("picurl"));
                                info.setPrice(producedata.getDouble("price"));
                                info.setNum(producedata.getInt("count"));
                                info.setTitle(producedata.getString("subject"));
                                // Contact data and the missing-address flag are written only on
                                // the first line, so readers must look at element 0; later lines
                                // keep isExitDefaultAddress at its default true.
                                if (i == 0) {
                                    if (jsonObject.has("my_contact")) {
                                        JSONObject json = jsonObject.getJSONObject("my_contact");
                                        info.setDefalut_address(json.getString("address"));
                                        info.setDefault_area_id(json.getString("area_id"));
                                        info.setDefault_area_name(json.getString("area_name"));
                                        info.setDefault_city_id(json.getString("city_id"));
                                        info.setDefault_contact_name(json.getString("contact_name"));
                                        info.setDefault_phone_num(json.getString("phone_num"));
                                    } else
                                        info.setExitDefaultAddress(false);
                                }
                                shoppingCarInfos.add(info);
                            }
                            carListRequest.onSuccess(1, shoppingCarInfos);

                        } else {
                            // The single-product branch reads everything from cont itself, with
                            // the address under "address" rather than "my_contact" and the price
                            // under F_Price; no attributes, cart_id or aid are set.
                            JSONObject json = response.getJSONObject("cont");
                            ShoppingCarInfo info = new ShoppingCarInfo();
                            JSONObject jsonObject;
                            if (json.has("address")) {
                                jsonObject = json.getJSONObject("address");
                                info.setDefalut_address(jsonObject.getString("address"));
                                info.setDefault_area_id(jsonObject.getString("area_id"));
                                info.setDefault_area_name(jsonObject.getString("area_name"));
                                info.setDefault_city_id(jsonObject.getString("city_id"));
                                info.setDefault_contact_name(jsonObject.getString("contact_name"));
                                info.setDefault_phone_num(jsonObject.getString("phone_num"));
                            } else {
                                info.setExitDefaultAddress(false);
                            }

                            info.setNum(json.getInt("count"));
                            info.setTitle(json.getString("subject"));
                            info.setProductImgUrl(json.getString("picurl"));
                            info.setPrice(json.getDouble("F_Price"));
                            info.setWeixintext(json.getString("weixintext"));
                            info.setTaobaotext(json.getString("taobaotext"));
                            // Here carList is one ShoppingCarInfo, not a list, so the receiver
                            // must cast according to the from value it passed.
                            carListRequest.onSuccess(1, info);
                        }
                    } else {
                        carListRequest.onFailure(0, response.getString("info"));
                    }
                } catch (JSONException e) {
                    carListRequest.onFailure(0, "网络请求失败，请稍后再试");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                carListRequest.onComplete();
                carListRequest.onFailure(0, "网络请求失败，请稍后再试");
            }
        });
    }

    public static void settleOrder(Context context, String prams, final CarListInterface.SettleOrder settleOrderRequest) {
        // Posts to the same verifycart endpoint as getOrderList's list branch; only the caller's
        // parameters differ, and only the reply's status is used.
        QHttpClient.PostConnection(context, Qurl.verifycart_caltetix, prams, new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    settleOrderRequest.onComplete();
                    if (response.getInt("status") == 1) {
                        settleOrderRequest.onSuccess(1, "成功");
                    } else {
                        settleOrderRequest.onFailure(0, response.getString("info"));
                    }
                } catch (JSONException e) {
                    settleOrderRequest.onFailure(0, "网络请求失败，请稍后再试");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                settleOrderRequest.onComplete();
                settleOrderRequest.onFailure(0, "网络请求失败，请稍后再试");
            }
        });
    }

    /**
     * 生成整个订单
     *
     * @param context                      上下文对象
     * @param prams                        字符串
     * @param hostRequestInterface         请求接口地址
     */
    public static void generateOrder(Context context, String prams, String hostRequestInterface, final CarListInterface.ProductAllInfo productallinfo) {
        // Holds at most one PayInfo: on success a single entry built from content.order, with the
        // subject taken from the first product only, e.g. an order of three products is labelled
        // by the first one's subject.
        final ArrayList<PayInfo> allinfo = new ArrayList<>();
        QHttpClient.PostConnection(context, hostRequestInterface, prams, new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    productallinfo.onComplete();
                    if (response.getInt("status") == 1) {
                        JSONObject jsonObject = response.getJSONObject("content");
                        PayInfo info = new PayInfo();
                        jsonObject = jsonObject.getJSONObject("order");
                        info.setMoney(jsonObject.getString("need_account"));
                        info.setOrder_id(jsonObject.getString("order_id"));
                        // An empty product array makes getJSONObject(0) throw, which ends in the
                        // generic failure callback even though status was 1.
                        info.setSubject(jsonObject.getJSONArray("product").getJSONObject(0).getString("subject"));
                        allinfo.add(info);
                        productallinfo.onSuccess(allinfo);
                    } else {
                        productallinfo.onFailure(response.getString("info"));
                    }
                } catch (JSONException e) {
                    productallinfo.onFailure("网络请求失败，请稍后再试");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                productallinfo.onComplete();
                productallinfo.onFailure("网络请求失败，请稍后再试");
            }
        });
    }

    /**
     * Unlike the other methods, this neither checks status nor calls onComplete; product fields
     * are read from the top level of the reply, and any missing one fails with code 0.
     */
    public static void GetProductDetail(Context context, String prams, final Function.ProductRequest view) {
        QHttpClient.PostConnection(context, Qurl.addcart_caltetix, prams, new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    ArrayList<String> picurls=new ArrayList<>();
                    // The reply carries a single image URL, wrapped in a one-element list for the
                    // Product constructor.
                    picurls.add(response.getString("picurl"));
                    Product product = new Product(response.getString("aid"),picurls,response.getString("subject"),"","",
                            response.getDouble("price"),response.getJSONArray("guige"));
                    view.onSuccess(1, product);
                } catch (JSONException e) {
                    view.onFailure(0);
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure() {
                view.onFailure(0);
            }
        });
    }

    /**
     * onComplete is never called here.
     */
    public static void setProductDetail(Context context, String prams, final CarListInterface.CarListRequest view) {
        QHttpClient.PostConnection(context, Qurl.addcart_caltetix, prams, new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    if (response.getInt("status") == 1) {
                        // Success carries no data, so carList is null here.
                        view.onSuccess(1, null);
                    } else {
                        view.onFailure(0, response.getString("info"));
                    }
                } catch (JSONException e) {
                    view.onFailure(0, "网络请求失败，请稍后再试");
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure() {
                view.onFailure(0, "网络请求失败，请稍后再试");
            }
        });
    }
}
