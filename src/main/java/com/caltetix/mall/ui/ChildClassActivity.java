/*
 * Paged product list for one category. The category id comes from the "cid" extra and the title
 * from "name". getListData asks ProductListPresenter for the current page. Each success appends
 * the results and advances the page, and the noMore callback decides whether pull-up paging stays
 * on. Refresh resets to page 1, so the next success empties the list first. Tapping a row opens
 * ProductDetail2 with that product's id.
 */
package com.caltetix.mall.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caltetix.mall.R;
import com.caltetix.mall.base.BaseActivity;
import com.caltetix.mall.model.Product;
import com.caltetix.mall.presenter.Function;
import com.caltetix.mall.presenter.ProductListPresenter;
import com.caltetix.mall.ui.home.HomeListAdapter;
import com.caltetix.mall.ui.product.ProductDetail2;

import java.util.ArrayList;

public class ChildClassActivity extends BaseActivity {
	PullToRefreshListView ClassList;
	HomeListAdapter adapter;
	View iv_no_data;
	ProgressBar progressBar;
	
	/**
	 * The next page to request; it only grows when a request succeeds.
	 */
	int page = 1;
	String id = new String();
	
	private void Refresh(){
		page = 1;
		getListData();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_class);
		
		((TextView)findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("name"));
		
		id = getIntent().getStringExtra("cid");
		
		adapter = new HomeListAdapter(mContext);
		
		iv_no_data = findViewById(R.id.iv_no_data);
		progressBar = (ProgressBar)findViewById(R.id.progressBar);
		
		ClassList = (PullToRefreshListView)findViewById(R.id.classlist);
		
		ClassList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				Refresh();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getListData();
			}
		});
		ClassList.setAdapter(adapter);
		
		ClassList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item comes from the adapter the list itself holds, so the position, which
				// counts the pull-to-refresh header rows, maps to the right product.
				Product pro = (Product) parent.getAdapter().getItem(position);
				Intent i = new Intent(mContext,ProductDetail2.class);
				i.putExtra("aid", pro.Pid);
				startActivity(i);
			}
		});
		getListData();
	}
	private void getListData(){
		// Hidden while loading; each callback shows it again if the list is empty.
		iv_no_data.setVisibility(View.GONE);
		ProductListPresenter.GetProductListDetail(mContext, id, page, new Function.ProductListRequest() {
			
			@Override
			public void onSuccess(ArrayList<Product> products) {
				progressBar.setVisibility(View.GONE);
				ClassList.onRefreshComplete();
				// Only a page 1 reply clears old rows, so a pull-down refresh replaces the list
				// instead of adding to it.
				if(page==1){
					adapter.clear();
					ClassList.setAdapter(adapter);
				}
				// For example, the first load asks for page 1 and leaves page at 2, so the next
				// pull-up requests page 2.
				page++;
				adapter.add(products);
				if(adapter.getCount()==0){
					iv_no_data.setVisibility(View.VISIBLE);
				}else{
					iv_no_data.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(int errorCode) {
				progressBar.setVisibility(View.GONE);
				ClassList.onRefreshComplete();
				// A failure leaves page unchanged, so the next pull-up retries the same page.
				if(adapter.getCount()==0){
					iv_no_data.setVisibility(View.VISIBLE);
				}else{
					iv_no_data.setVisibility(View.GONE);
				}
			}

			@Override
			public void noMore(Boolean noMore) {
				// When there is nothing more, only pull-down stays possible; otherwise both
				// directions are enabled again.
				if(noMore){
					ClassList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}else{
					ClassList.setMode(PullToRefreshBase.Mode.BOTH);
				}
			}
		});
	}
}
