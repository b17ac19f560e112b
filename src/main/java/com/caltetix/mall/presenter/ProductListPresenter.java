/*
 * Runs the catalogue requests and turns their JSON replies into model objects or raw arrays for
 * the Function callbacks. Category tree and product pages both hit Qurl.product_list and differ
 * only in the POST body. The app pager methods work the same way on their own endpoints, reporting
 * failures as fixed messages. Every network and parse failure ends in the view's failure method,
 * with no retry.
 */
package com.caltetix.mall.presenter;

import android.content.Context;

import com.caltetix.mall.base.CommonList;
import com.caltetix.mall.common.util.QHttpClient;
import com.caltetix.mall.common.util.Qurl;
import com.caltetix.mall.model.Product;
import com.caltetix.mall.model.Sort;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductListPresenter {
    //获取商品分类
    public static void GetProductSort(Context context, final Function.ProductSortRequest view){
        QHttpClient.PostConnection(context, Qurl.product_list, "cat_id=0&p=1&type=1", new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    if (result.getInt("status") == 1) {
                        JSONObject content = result.getJSONObject("content");
                        // With status 1 but no category key, the view is told of a failure.
                        if (content.has("category")){
                            ArrayList<Sort> Sorts = new CommonList<>();
                            JSONArray category = content.getJSONArray("category");
                            for (int i = 0; i<category.length();i++){
                                JSONObject c = category.getJSONObject(i);
                                Sort sort = new Sort();
                                sort.cid = c.getString("cid");
                                sort.cat_name = c.getString("cat_name");
                                // Only two levels are read, so any "child" array inside a child
                                // entry is ignored.
                                if (c.has("child")){
                                    sort.list = new ArrayList<>();
                                    JSONArray child = c.getJSONArray("child");
                                    for (int j = 0 ;j < child.length();j++){
                                        JSONObject twosort = child.getJSONObject(j);
                                        Sort two = new Sort();
                                        two.cid = twosort.getString("cid");
                                        two.cat_name = twosort.getString("cat_name");
                                        sort.list.add(two);
                                    }
                                }else {
                                    // A missing "child" key gives null while an empty "child"
                                    // array gives an empty list, so callers must check for null.
                                    sort.list = null;
                                }
                                // A JSONException part way through the loop drops the whole list,
                                // and the view never sees a partial tree.
                                Sorts.add(sort);
                            }
                            view.onSuccess(Sorts);
                        } else {
                            view.onFailure(0);
                        }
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
    ///获取商品列表
    public static void GetProductListDetail(Context context, String cid , int p, final Function.ProductListRequest view){
        // The body is built from cid and the page number p, both concatenated as given.
        QHttpClient.PostConnection(context, Qurl.product_list, "cat_id="+cid+"&p="+p, new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    if (result.getInt("status") == 1){
                        JSONObject content = result.getJSONObject("content");
                        CommonList<Product> mProducts = new CommonList<>();
                        JSONArray productlist = content.getJSONArray("productlist");
                        for (int i = 0; i< productlist.length();i++){
                            JSONObject product = productlist.getJSONObject(i);
                            // Every item needs all five keys; one missing key in any item aborts
                            // the whole page with onFailure(0).
                            Product mproduct = new Product(product.getString("aid"), product.getString("subject"), product.getString("picurl"), product.getDouble("f_price"), product.getInt("count"));
                            mProducts.add(mproduct);
                        }
                        // onSuccess always comes before noMore, even for an empty page. For
                        // example, a page with 0 products gives onSuccess(empty list) then
                        // noMore(true), while a page with 3 products gives noMore(false), whatever
                        // the page size.
                        view.onSuccess(mProducts);
                        if (mProducts.size() == 0) {
                            view.noMore(true);
                        }else {
                            view.noMore(false);
                        }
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
    //获取app自定义列队
    public static void GetAppPager(Context context, final Function.AppPagerReuest view){
        QHttpClient.PostConnection(context, Qurl.myapppage_caltetix, "type=myapppage", new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // The status field is not checked here; any reply carrying a "content" array
                    // counts as success, and only a missing or non-array "content" reaches
                    // onFailure.
                    view.onSuccess("",result.getJSONArray("content"));
                } catch (JSONException e) {
                    view.onFailure("返回数据错误");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                view.onFailure("网络无法连接");
            }
        });
    }
    //根据列队id获取列队信息
    public static void GetCustomAppPager(Context context, String appid, final Function.AppPagerReuest view){
        // appid is appended to the URL and the body is empty; both "title" and "content" must be
        // present, or the view gets the data-error message.
        QHttpClient.PostConnection(context, Qurl.getapppage+appid, "", new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    view.onSuccess(result.getString("title"),result.getJSONArray("content"));
                } catch (JSONException e) {
                    view.onFailure("返回数据错误");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                view.onFailure("网络无法连接");
            }
        });
    }
    //删除列队
    public static void AppPagerDelete(Context context, String appId, final Function.AppPagerChangeReuest view){
        // Deleting and adding differ only in the type value; both forward the server's "info" text
        // to the matching callback.
        QHttpClient.PostConnection(context, Qurl.myapppage_caltetix, "type=delapppage&apppage_id="+appId, new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    if (result.getInt("status") == 1){
                        view.onSuccess(result.getString("info"));
                    }else {
                        view.onFailure(result.getString("info"));
                    }
                } catch (JSONException e1) {
                    view.onFailure("返回数据错误");
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                view.onFailure("网络无法连接");
            }
        });
    }
    //添加列队
    public static void AppPagerAdd(Context context, String appId, final Function.AppPagerChangeReuest view){
        // Mirrors AppPagerDelete with type=addapppage.
        QHttpClient.PostConnection(context, Qurl.myapppage_caltetix, "type=addapppage&apppage_id="+appId, new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    if (result.getInt("status") == 1){
                        view.onSuccess(result.getString("info"));
                    }else {
                        view.onFailure(result.getString("info"));
                    }
                } catch (JSONException e) {
                    view.onFailure("返回数据错误");
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure() {
                view.onFailure("网络无法连接");

            }
        });
    }
}
