/*
 * Callback interfaces through which the static presenter methods hand results of their
 * asynchronous POST requests back to the caller. A presenter takes one of these as its last
 * parameter and calls it from inside its QHttpClient handler. Some presenters call no method at
 * all on certain failures, so a caller should not rely on always getting a reply.
 */
package com.caltetix.mall.presenter;

import com.caltetix.mall.model.HomeAdv;
import com.caltetix.mall.model.Product;
import com.caltetix.mall.model.Sort;

import java.util.ArrayList;

import org.json.JSONArray;

public class Function {
    //根据列队id查询列队信息
    public interface AppPagerReuest{
        /**
         * GetAppPager passes an empty title because only the custom pager reply carries one;
         * content is the reply's raw "content" array, left unparsed.
         */
        public void onSuccess(String title, JSONArray content);
        public void onFailure(String msg);
    }
    //列队增删请求
    public interface AppPagerChangeReuest{
        /**
         * Receives the server's "info" text on status 1; onFailure gets "info" on any other
         * status, or fixed text on bad data or network failure.
         */
        public void onSuccess(String msg);
        public void onFailure(String msg);
    }
    //图片请求
    public interface PicRequest{
        /**
         * Called only on status 1; on other statuses, parse errors or network failure nothing is
         * called.
         */
        public void onSuccess(String url);
    }
    //获取分类请求
    public interface ProductSortRequest{
        public void onSuccess(ArrayList<Sort> Sorts);
        /**
         * The presenters always pass 0 here, so the argument carries no error detail.
         */
        public void onFailure(int code);
    }

    //获取分类下商品列表请求
    public interface ProductListRequest{
        public void onSuccess(ArrayList<Product> mProduct);

        /**
         * Called right after onSuccess, with true when the page came back empty and false
         * otherwise.
         */
        public void noMore(Boolean isNoMore);

        public void onFailure(int code);
    }

    //获取商品详情列表请求
    public interface ProductRequest{
        /**
         * The presenters always pass 1 as code.
         */
        public void onSuccess(int code, Product mProduct);
        public void onFailure(int code);
    }
    //获取商品详情列表请求2
    public interface ProductRequest2{
        /**
         * imgs holds the src of every img tag in the product's canshu HTML, in document order.
         */
        public void onSuccess(int code, Product mProduct, ArrayList<String> imgs);
        public void onFailure(int code);
    }

    //向接口返回成功与否
    public interface StateRequest{
        /**
         * 1 means success; 0 covers a non-1 status, an unreadable reply and a network failure
         * alike.
         */
        public void onComplete(int state);
    }

    //首页广告请求
    public interface HomeAdvRequest{
        public void onSuccess(int code, ArrayList<HomeAdv> HomeAdvs);
        public void onFailure(int code);
    }

    //关于 接口
    public interface AboutRequest{
        public void onSuccess(String title);
        public void onComplete(int state);
    }

    //更新信息请求
    public interface NewInfoReuest{
        public void onSuccess(GetUpdateInfo GetUpdateInfo);
        public void onFailure(String msg);
    }

    //购物车规格变化
    public interface SpecChange{
        public void onChange(String myspec);
    }

    //购物车数量变化
    public interface AmountChange{
        /**
         * getCarCont passes the server count, or 0 on a non-1 status, and skips the call on
         * network or parse failure.
         */
        public void onChange(int amount);
    }
}
