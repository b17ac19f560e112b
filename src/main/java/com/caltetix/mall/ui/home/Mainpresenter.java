/*
 * Loads the home-page adverts with one empty-body POST. Each entry of the reply's content array
 * becomes a HomeAdv with two image fields, a parsed background colour, and a Product built from
 * the nested cont object. The product's HTML text is rewritten with jsoup so its images scale to
 * full width. Results go to a Function.HomeAdvRequest: success reports 1 with the list, and every
 * failure path reports 0.
 */
package com.caltetix.mall.ui.home;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import com.caltetix.mall.common.util.QHttpClient;
import com.caltetix.mall.common.util.Qurl;
import com.caltetix.mall.model.HomeAdv;
import com.caltetix.mall.model.Product;
import com.caltetix.mall.presenter.Function;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Mainpresenter {

    /**
     * The list keeps server order. A missing key or a bad colour in any one entry fails the whole
     * load with 0.
     */
    public static void GetHomeAdv(Context context, final Function.HomeAdvRequest view) {
        QHttpClient.PostConnection(context, Qurl.newindex_caltetix, "", new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject jobj) {
                try {
                    if (jobj.getInt("status") == 1) {
                        ArrayList<HomeAdv> advs = new ArrayList<>();
                        JSONArray advJsonArray = jobj.getJSONArray("content");
                        for (int i = 0; i < advJsonArray.length(); i++) {
                            HomeAdv homeAdv = new HomeAdv();
                            JSONObject advJsonObject = advJsonArray.getJSONObject(i);
                            homeAdv.img = advJsonObject.getString("title_img");
                            homeAdv.img2 = advJsonObject.getString("picurl");
                            // A bad colour value throws a JSONException from getBackground, so it
                            // is reported as a failure too.
                            homeAdv.background = getBackground(advJsonObject.getString("backgroundcolor"));
                            JSONObject detail = advJsonObject.getJSONObject("cont");
                            ArrayList<String> urls = new ArrayList<>();
                            // Each ablum entry gives one image file name to the product, in array
                            // order.
                            JSONArray urlarray = detail.getJSONArray("ablum");
                            for (int j = 0; j < urlarray.length(); j++) {
                                urls.add(urlarray.getJSONObject(j).getString("filename"));
                            }
                            String canshu = detail.getString("canshu");
                            // The HTML rewrite only runs on KitKat and later. Older devices keep
                            // canshu exactly as the server sent it.
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                Document doc_Dis = Jsoup.parse(canshu);
                                Elements ele_Img = doc_Dis.getElementsByTag("img");
                                if (ele_Img.size() != 0) {
                                    for (Element e_Img : ele_Img) {
                                        // Every img tag gets these two attributes, so <img
                                        // src="a"> becomes <img src="a" width="100%"
                                        // height="auto">.
                                        e_Img.attr("width", "100%");
                                        e_Img.attr("height", "auto");
                                    }
                                }
                                // Jsoup.parse wraps a fragment in html, head and body tags, and
                                // toString returns that whole document, so the stored text
                                // includes the wrapper.
                                canshu = doc_Dis.toString();
                            }
                            // The fourth argument is passed as an empty string, and guige is
                            // handed over as the raw JSONArray.
                            homeAdv.product = new Product(detail.getString("aid")
                                    , urls, detail.getString("subject"), ""
                                    , canshu
                                    , detail.getDouble("price"), detail.getJSONArray("guige"));
                            advs.add(homeAdv);
                        }
                        view.onSuccess(1, advs);
                    } else {
                        view.onFailure(0);
                    }
                } catch (JSONException e) {
                    view.onFailure(0);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                // A connection failure gives the same 0 as a bad status, so the view cannot tell
                // the two apart.
                view.onFailure(0);
            }
        });
    }

    /**
     * Accepts the forms Color.parseColor supports, such as "#RRGGBB"; for example "#FF0000" gives
     * opaque red. Any other value, empty included, throws a JSONException.
     */
    private static int getBackground(String color) throws JSONException {
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
            throw new JSONException("backgroundcolor: " + color);
        }
    }

}
