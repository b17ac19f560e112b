/*
 * Shows every order in a pull-to-refresh list, pages through the orders with the presenter, opens
 * a detail screen chosen by each order's status, and updates the hosting OrderActivity's badges.
 * init wires the list view to an AllAdapter built over a list this fragment creates. onResume and
 * a pull-down set ListView_Status to ACTION_REFRESH, and a pull-up sets it to ACTION_LOAD_MORE,
 * before calling getAllList, which reads that field to choose the page. The callback then clears
 * or appends through the adapter, and moves page forward only on a successful answer.
 */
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
import com.caltetix.mall.ui.order.OrderActivity;
import com.caltetix.mall.ui.order.adapter.AllAdapter;
import com.caltetix.mall.ui.order.info.AllInfo;
import com.caltetix.mall.ui.order.itemclick.ConfirmItemClickActivity;
import com.caltetix.mall.ui.order.itemclick.DeliverItemClickActivity;
import com.caltetix.mall.ui.order.itemclick.PayItemClickActivity;
import com.caltetix.mall.ui.order.itemclick.ReceiveItemClickActivity;
import com.caltetix.mall.ui.order.itemclick.ReturnGoodsItemClickActivity;
import com.caltetix.mall.ui.order.presenter.OrderInterface;
import com.caltetix.mall.ui.order.presenter.OrderPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * AllFragment
 * @description 全部订单
 */
public class AllFragment extends BaseFragment implements
		ListView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	private PullToRefreshListView lvOrder;
	private List<AllInfo> list;
	private AllAdapter adapter;
	/**
	 * These are the values of ListView_Status; ACTION_REFRESH is also passed as a fixed argument
	 * to GetAllList.
	 */
	private static final int ACTION_REFRESH = 0;
	private static final int ACTION_LOAD_MORE = 1;
	private boolean mHasLoadedOnce = false;
	int ListView_Status;
	/** The last page shown; a pull-up asks for the one after it. */
	private int page = 1;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// mHasLoadedOnce is set only while list is still null, that is before init has created it,
		// and only when the fragment is visible.
		if (isVisible() && isVisibleToUser && !mHasLoadedOnce && list == null) {
			// LoadedOnce
			mHasLoadedOnce = true;
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Reports the fragment as visible before the base class handles activity creation.
		setUserVisibleHint(true);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.order_list, container, false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void init() {
		lvOrder = (PullToRefreshListView) findViewById(R.id.lv_order);
		lvOrder.setOnRefreshListener(this);
		// Once this list exists, setUserVisibleHint no longer passes its list == null check.
		list = new ArrayList<AllInfo>();
		adapter = new AllAdapter(mContext, list);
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
		getAllList();
	}

	/**
	 * 获取全部订单列表
	 */
	private void getAllList() {
		// A pull-up asks for the page after the last one shown, anything else for the first page.
		final int pageToLoad = ListView_Status == ACTION_LOAD_MORE ? page + 1 : 1;
		// The 1 and ACTION_REFRESH (0) arguments are the same for refreshes and loads; only
		// pageToLoad varies.
		OrderPresenter.GetAllList(mContext, 1, ACTION_REFRESH, pageToLoad,
				new OrderInterface.AllRequest() {

					@Override
					public void onSuccess(int code, List<AllInfo> allInfos) {
						lvOrder.onRefreshComplete();
						// The first page replaces the list; a further page is appended, and becomes
						// the last page shown when it brings orders.
						if (pageToLoad == 1) {
							adapter.clear();
						}
						// Example: with page 2, a pull-up asks for page 3. If page 3 comes back
						// empty, page stays 2 and the next pull-up asks for 3 again, while a
						// pull-down loads page 1 and resets page to 1.
						if (pageToLoad == 1 || allInfos.size() != 0) {
							page = pageToLoad;
						}
						adapter.add(allInfos);
						// getActivity can be null when the answer arrives after the fragment is
						// detached. The badges are read from the first order only, and an empty
						// page leaves them as they were; the cast requires the host to be
						// OrderActivity.
						if (getActivity() != null && allInfos.size() != 0) {
							AllInfo info = allInfos.get(0);
							OrderActivity activity = (OrderActivity) getActivity();
							// Each flag equal to "1" shows its badge, and any other value hides
							// it.
							if (info.getDaifukuan().equals("1")) {
								activity.ivPay.setVisibility(View.VISIBLE);
							} else {
								activity.ivPay.setVisibility(View.GONE);
							}
							if (info.getDaishouhuo().equals("1")) {
								activity.ivReceive.setVisibility(View.VISIBLE);
							} else {
								activity.ivReceive.setVisibility(View.GONE);
							}
							if (info.getYiqueren().equals("1")) {
								activity.ivConfirm.setVisibility(View.VISIBLE);
							} else {
								activity.ivConfirm.setVisibility(View.GONE);
							}
							if (info.getTuihuo().equals("1")) {
								activity.ivReturnGoods
										.setVisibility(View.VISIBLE);
							} else {
								activity.ivReturnGoods.setVisibility(View.GONE);
							}
						}
					}

					@Override
					public void onFailure(int code, String info) {
						// The presenter's message is shown as is; the list keeps its current rows
						// and page does not change.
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

		// The order is read through the list view's adapter, and its status text picks the detail
		// screen.
		AllInfo info = (AllInfo) parent.getAdapter().getItem(position);
		String order_title = info.getOrder_title();
		String is_pay_change = info.getIs_pay_change();
		if (is_pay_change.equals("待付款")) {
			Intent intent = new Intent(mContext, PayItemClickActivity.class);
			intent.putExtra("order_title", order_title);
			startActivity(intent);
		} else if (is_pay_change.equals("待收货")) {
			Intent intent = new Intent(mContext,
					ReceiveItemClickActivity.class);
			intent.putExtra("order_title", order_title);
			startActivity(intent);
		} else if (is_pay_change.equals("待发货")) {
			Intent intent = new Intent(mContext,
					DeliverItemClickActivity.class);
			intent.putExtra("order_title", order_title);
			startActivity(intent);
		} else if (is_pay_change.equals("已收货")) {
			Intent intent = new Intent(mContext,
					ConfirmItemClickActivity.class);
			intent.putExtra("order_title", order_title);
			startActivity(intent);
		} else if (is_pay_change.equals("退货中")) {
			Intent intent = new Intent(mContext,
					ReturnGoodsItemClickActivity.class);
			intent.putExtra("order_title", order_title);
			intent.putExtra("is_pay_change", is_pay_change);
			startActivity(intent);
		} else if (is_pay_change.equals("拒绝退货")) {
			Intent intent = new Intent(mContext,
					ReturnGoodsItemClickActivity.class);
			intent.putExtra("order_title", order_title);
			intent.putExtra("is_pay_change", is_pay_change);
			startActivity(intent);
		} else if (is_pay_change.equals("已退货")) {
			Intent intent = new Intent(mContext,
					ReturnGoodsItemClickActivity.class);
			intent.putExtra("order_title", order_title);
			intent.putExtra("is_pay_change", is_pay_change);
			startActivity(intent);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// ListView_Status tells getAllList which page to ask for.
		ListView_Status = ACTION_REFRESH;
		getAllList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// getAllList turns this into a request for page + 1.
		ListView_Status = ACTION_LOAD_MORE;
		getAllList();
	}
}
