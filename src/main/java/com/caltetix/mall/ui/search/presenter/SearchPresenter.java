package com.caltetix.mall.ui.search.presenter;

import android.content.Context;

import com.caltetix.mall.common.util.QHttpClient;
import com.caltetix.mall.common.util.Qurl;
import com.caltetix.mall.ui.search.SearchInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchPresenter {

	/**
	 * Posts the keyword and the min/max range as form fields. The keyword is joined in as it is,
	 * so '&' or '=' in it would split the fields.
	 */
	public static void GetSearchList(Context context, String KeyWord,
									 int min,int max,final SearchInterface.SearchRequest searchRequest) {
		final ArrayList<SearchInfo> myList = new ArrayList<SearchInfo>();
		QHttpClient.PostConnection(context, Qurl.search,
				"keyword=" + KeyWord + "&min=" + min +"&max=" + max,
				new QHttpClient.ConnectionHandler() {

					@Override
					public void onSuccess(JSONObject jsonobject) {
						try {
							// Called first on every server reply, so the caller can end its
							// loading state whether parsing later succeeds or not.
							searchRequest.onComplete();
							SearchInfo info;
							if (jsonobject.getInt("status") == 1) {
								JSONArray data = jsonobject.getJSONObject("cont")
										.getJSONArray("list");
								for (int i = 0; i < data.length(); i++) {
									JSONObject jb = data.getJSONObject(i);
									info = new SearchInfo();
									info.setaId(jb.getString("aid"));
									info.setproductImgUrl(jb.getString("picurl"));
									info.setproduct_name(jb.getString("subject"));
									info.setPrice(jb.getString("price"));
									info.setsell_num(jb.getString("buyer_num"));
									myList.add(info);
								}
								// An empty page means there is nothing more to load. The empty
								// list is still passed to onSuccess below.
								if(myList.size()==0){
									searchRequest.noMore(true);
								}else{
									searchRequest.noMore(false);
								}
								searchRequest.onSuccess(1, myList);
							} else {
								// A status other than 1 reaches onFailure with id 0. A JSON parse
								// error reaches only onComplete, and a network failure does too.
								searchRequest.onFailure(0);
							}

						} catch (JSONException e) {
							searchRequest.onComplete();
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure() {
					searchRequest.onComplete();
					}
				});
	}

	/**
	 * Fetches completion suggestions, which carry only aid and subject. The price and image fields
	 * are left unset.
	 */
	public static void GetTextComplete(Context context, String KeyWord,final SearchInterface.SearchRequest searchRequest) {
		final ArrayList<SearchInfo> myList = new ArrayList<SearchInfo>();
		QHttpClient.PostConnection(context, Qurl.textcomplete,
				"keyword=" + KeyWord+"&from_type=2",
				new QHttpClient.ConnectionHandler() {

					@Override
					public void onSuccess(JSONObject jsonobject) {
						try {
							searchRequest.onComplete();
							SearchInfo info;
							JSONArray data = jsonobject.getJSONArray("list");
							for (int i = 0; i < data.length(); i++) {
								JSONObject jb = data.getJSONObject(i);
								info = new SearchInfo();
								info.setaId(jb.getString("aid"));
								info.setproduct_name(jb.getString("subject"));
								myList.add(info);
							}
							// With no suggestions, onFailure(0) runs and onSuccess still follows
							// with the empty list, so callers get both calls.
							if(myList.size()==0){
								searchRequest.onFailure(0);
							}
							searchRequest.onSuccess(1, myList);
						} catch (JSONException e) {
							searchRequest.onComplete();
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure() {
						searchRequest.onComplete();
					}
				});
	}


}
