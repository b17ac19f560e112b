/*
 * Sends search and autocomplete requests to the server and turns the JSON replies into SearchInfo
 * lists for a SearchInterface.SearchRequest. Each method builds a fresh list and posts a form body
 * through QHttpClient. Its reply handler calls onComplete first, before any parsing, then reports
 * onFailure(0) or onSuccess with tag 1. Search results also report through noMore whether the page
 * came back empty.
 */
package com.caltetix.mall.ui.search.presenter;

import android.content.Context;
import android.net.Uri;

import com.caltetix.mall.common.util.QHttpClient;
import com.caltetix.mall.common.util.Qurl;
import com.caltetix.mall.ui.search.SearchInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchPresenter {

	/**
	 * Posts the keyword and the min/max range as form fields. The keyword is form-encoded, so '&'
	 * or '=' in it stays part of it.
	 */
	public static void GetSearchList(Context context, String KeyWord,
									 int min,int max,final SearchInterface.SearchRequest searchRequest) {
		// Built per call and filled only inside the reply handler, so each request hands its
		// callback its own list.
		final ArrayList<SearchInfo> myList = new ArrayList<SearchInfo>();
		QHttpClient.PostConnection(context, Qurl.search,
				"keyword=" + Uri.encode(KeyWord) + "&min=" + min +"&max=" + max,
				new QHttpClient.ConnectionHandler() {

					@Override
					public void onSuccess(JSONObject jsonobject) {
						try {
							// Called before parsing, so a caller that reacts to completion here
							// does so even when parsing then fails.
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
								// An empty cont.list array gives noMore(true), and onSuccess still
								// follows with that empty list.
								if(myList.size()==0){
									searchRequest.noMore(true);
								}else{
									searchRequest.noMore(false);
								}
								searchRequest.onSuccess(1, myList);
							} else {
								// A status other than 1 reaches onFailure with id 0, as a JSON parse
								// error and a network failure do.
								searchRequest.onFailure(0);
							}

						} catch (JSONException e) {
							// A missing key in any item stops the loop here, and noMore and
							// onSuccess are then not called for this reply.
							searchRequest.onFailure(0);
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure() {
					searchRequest.onComplete();
					searchRequest.onFailure(0);
					}
				});
	}

	public static void GetTextComplete(Context context, String KeyWord,final SearchInterface.SearchRequest searchRequest) {
		final ArrayList<SearchInfo> myList = new ArrayList<SearchInfo>();
		QHttpClient.PostConnection(context, Qurl.textcomplete,
				"keyword=" + Uri.encode(KeyWord)+"&from_type=2",
				new QHttpClient.ConnectionHandler() {

					@Override
					public void onSuccess(JSONObject jsonobject) {
						try {
							searchRequest.onComplete();
							SearchInfo info;
							// Autocomplete replies carry list at the top level and no status field
							// is checked; each item fills only aid and subject.
							JSONArray data = jsonobject.getJSONArray("list");
							for (int i = 0; i < data.length(); i++) {
								JSONObject jb = data.getJSONObject(i);
								info = new SearchInfo();
								info.setaId(jb.getString("aid"));
								info.setproduct_name(jb.getString("subject"));
								myList.add(info);
							}
							// An empty list calls onFailure(0), and because there is no else,
							// onSuccess(1) then follows with the empty list, so the callback
							// receives both.
							if(myList.size()==0){
								searchRequest.onFailure(0);
							}
							searchRequest.onSuccess(1, myList);
						} catch (JSONException e) {
							searchRequest.onFailure(0);
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure() {
						searchRequest.onComplete();
						searchRequest.onFailure(0);
					}
				});
	}


}
