package com.caltetix.mall.ui.order.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caltetix.mall.R;
import com.caltetix.mall.base.BaseFragment;
import com.caltetix.mall.ui.order.adapter.ComfirmAdapter;
import com.caltetix.mall.ui.order.info.ComfirmInfo;
import com.caltetix.mall.ui.order.itemclick.ConfirmItemClickActivity;
import com.caltetix.mall.ui.order.presenter.OrderInterface;
import com.caltetix.mall.ui.order.presenter.OrderPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * ConfirmFragment
 * @description 已收货
 */
public class ConfirmFragment extends BaseFragment implements
		ListView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	private PullToRefreshListView lvOrder;
	private List<ComfirmInfo> list;
	private ComfirmAdapter adapter;
	private static final int ACTION_REFRESH = 0;
	private static final int ACTION_LOAD_MORE = 1;
	private boolean mHasLoadedOnce = false;
	int ListView_Status;
	/** The last page shown; a pull-up asks for the one after it. */
	private int page = 1;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// This only sets the flag and starts no load; data loads in onResume.
		if (isVisible() && isVisibleToUser && !mHasLoadedOnce && list == null) {
			// LoadedOnce
			mHasLoadedOnce = true;
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Run before super so the hint check happens as the activity is created.
		setUserVisibleHint(true);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// mView is set before the super call, which is expected to return it.
		mView = inflater.inflate(R.layout.order_list, container, false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void init() {
		lvOrder = (PullToRefreshListView) findViewById(R.id.lv_order);
		lvOrder.setOnRefreshListener(this);
		list = new ArrayList<ComfirmInfo>();
		adapter = new ComfirmAdapter(mContext, list);
		lvOrder.setAdapter(adapter);
		lvOrder.setOnItemClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		showLoadingDialog("加载中，请稍候...");
		// Runs on every resume, so the list reloads from its first page each time the fragment
		// comes back.
		ListView_Status = ACTION_REFRESH;
		getConfirmList();
	}

	/**
	 * 获取已收货列表
	 */
	private void getConfirmList() {
		// A pull-up asks for the page after the last one shown, anything else for the first page.
		final int pageToLoad = ListView_Status == ACTION_LOAD_MORE ? page + 1 : 1;
		OrderPresenter.GetComfirmList(mContext, 1, 4, pageToLoad,
				new OrderInterface.ComfirmRequest() {

					@Override
					public void onSuccess(int code,
							List<ComfirmInfo> comfirmInfos) {
						lvOrder.onRefreshComplete();
						// The first page replaces the list; a further page is appended, and becomes
						// the last page shown when it brings orders.
						if (pageToLoad == 1) {
							adapter.clear();
						}
						if (pageToLoad == 1 || comfirmInfos.size() != 0) {
							page = pageToLoad;
						}
						adapter.add(comfirmInfos);
					}

					@Override
					public void onFailure(int code, String info) {
						showCustomToast(info);
					}

					@Override
					public void onComplete() {
						// Runs whatever the answer, so a failed refresh stops its spinner too.
						lvOrder.onRefreshComplete();
						dismissLoadingDialog();
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ComfirmInfo info = (ComfirmInfo) parent.getAdapter().getItem(position);
		String order_title = info.getOrder_title();
		Intent intent = new Intent(mContext, ConfirmItemClickActivity.class);
		intent.putExtra("order_title", order_title);
		startActivity(intent);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		ListView_Status = ACTION_REFRESH;
		getConfirmList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// ListView_Status tells getConfirmList to ask for the next page.
		ListView_Status = ACTION_LOAD_MORE;
		getConfirmList();
	}
}
