/*
 * Callback contracts for search requests. SearchRequest gets completion, then failure with an id
 * or a tagged result list, plus a no-more flag; OrderInfoRequest's failure also carries a message.
 */
package com.caltetix.mall.ui.search.presenter;

import com.caltetix.mall.ui.search.SearchInfo;

import java.util.ArrayList;

public class SearchInterface {

	public interface OrderInfoRequest {
		public void onComplete();
		public void onFailure(int id, String message);
		public void onSuccess(int tag, ArrayList<SearchInfo> searchInfoList);
	}

	public interface SearchRequest{
		public void onComplete();
		public void onFailure(int id);
		public void onSuccess(int tag ,ArrayList<SearchInfo> mSearchInfoList);
		public void noMore(Boolean isNoMore);
	}



}
