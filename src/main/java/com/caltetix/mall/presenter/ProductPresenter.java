/*
 * Fetches product detail and cart-related data and hands it to the Function callbacks. Both detail
 * methods read the same "cont" object and build a Product from the album filenames, the canshu
 * HTML and the spec array. The first version adjusts the images inside canshu, while the second
 * collects their src values. Cart and picture requests report only a state or a URL.
 */
package com.caltetix.mall.presenter;

import android.content.Context;
import android.os.Build;

import com.caltetix.mall.common.util.QHttpClient;
import com.caltetix.mall.common.util.Qurl;
import com.caltetix.mall.model.Product;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ProductPresenter {
    //获取商品详情
    public static void GetProductDetail(Context context, String aid, final Function.ProductRequest view){
        QHttpClient.PostConnection(context, Qurl.product_detail, "aid="+aid, new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    if (result.getInt("status") == 1){
                        JSONObject content = result.getJSONObject("cont");
                        ArrayList<String> pro_ablum = new ArrayList<>();
                        JSONArray ablums = content.getJSONArray("pro_ablum");
                        for (int i = 0; i < ablums.length();i++){
                            JSONObject ablum = ablums.getJSONObject(i);
                            pro_ablum.add(ablum.getString("filename"));
                        }
                        String canshu = content.getString("canshu");
                        // Below API level KITKAT, canshu passes through as received. From KITKAT
                        // up, every img gets width "100%" and height "auto", overwriting any
                        // existing values.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            Document doc_Dis = Jsoup.parse(canshu);
                            Elements ele_Img = doc_Dis.getElementsByTag("img");
                            if (ele_Img.size() != 0) {
                                for (Element e_Img : ele_Img) {
                                    e_Img.attr("width", "100%");
                                    e_Img.attr("height", "auto");
                                }
                            }
                            // Jsoup.parse wraps a fragment in html, head and body tags, so from
                            // here canshu holds that full document text and not the original
                            // fragment.
                            canshu = doc_Dis.toString();
                        }
                        // pro_price is read as a double, and guige is passed to Product as a raw
                        // JSONArray.
                        Product mProduct = new Product(content.getString("aid"),pro_ablum,content.getString("pro_subject"),content.getString("description"),canshu,content.getDouble("pro_price"),content.getJSONArray("guige"));
                        view.onSuccess(1,mProduct);
                    }else {
                        view.onFailure(0);
                    }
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

    //获取商品详情2
    public static void GetProductDetail2(Context context, String aid, final Function.ProductRequest2 view){
        // Unlike GetProductDetail, this runs on every API level, leaves img attributes unchanged
        // and returns their src values separately. canshu is still re-serialized through Jsoup, so
        // it too becomes a full document.
        QHttpClient.PostConnection(context, Qurl.product_detail, "aid="+aid, new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    if (result.getInt("status") == 1){
                        JSONObject content = result.getJSONObject("cont");
                        ArrayList<String> pro_ablum = new ArrayList<>();
                        JSONArray ablums = content.getJSONArray("pro_ablum");
                        for (int i = 0; i < ablums.length();i++){
                            JSONObject ablum = ablums.getJSONObject(i);
                            pro_ablum.add(ablum.getString("filename"));
                        }
                        ArrayList<String> img = new ArrayList<>();
                        String canshu = content.getString("canshu");
                        Document doc_Dis = Jsoup.parse(canshu);
                        Elements ele_Img = doc_Dis.getElementsByTag("img");
                        if (ele_Img.size() != 0) {
                            for (Element e_Img : ele_Img) {
                                // Jsoup's attr returns an empty string when src is absent, so the
                                // list can hold empty entries.
                                img.add(e_Img.attr("src"));
                            }
                        }
                        canshu = doc_Dis.toString();
                        Product mProduct = new Product(content.getString("aid"),pro_ablum,content.getString("pro_subject"),content.getString("description"),canshu,content.getDouble("pro_price"),content.getJSONArray("guige"));
                        view.onSuccess(1,mProduct,img);
                    }else {
                        view.onFailure(0);
                    }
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
    //添加商品到购物车
    public static void AddCart(Context context, String aid, String Spec, int count, final Function.StateRequest view){
        // The cart value joins aid and count with "||". For example, aid "123" and count 2 give
        // "cart=123||2".
        QHttpClient.PostConnection(context, Qurl.mallcart_caltetix, "cart="+aid+"||"+count+"&goods_attr_id="+Spec, new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    if (result.getInt("status") == 1){
                        view.onComplete(1);
                    }else {
                        view.onComplete(0);
                    }
                } catch (JSONException e) {
                    view.onComplete(0);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                view.onComplete(0);
            }
        });
    }
    //获取购物车商品规格图片
    public static void getGoodsPic(Context context, String aid, String mySpec, final Function.PicRequest view){
        QHttpClient.PostConnection(context, Qurl.goods_pic, "aid="+aid+"&goods_attr_id="+mySpec, new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // Any status other than 1 is dropped without calling the view, as are parse
                    // errors and, below, network failures.
                    if (result.getInt("status") == 1){
                        view.onSuccess(result.getString("picurl"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }
}
