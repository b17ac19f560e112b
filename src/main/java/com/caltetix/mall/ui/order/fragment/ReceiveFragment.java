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
import com.caltetix.mall.ui.order.adapter.ReceiveAdapter;
import com.caltetix.mall.ui.order.info.ReceiveInfo;
import com.caltetix.mall.ui.order.itemclick.ReceiveItemClickActivity;
import com.caltetix.mall.ui.order.presenter.OrderInterface;
import com.caltetix.mall.ui.order.presenter.OrderPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单——待收货
 */
public class ReceiveFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Pending-receipt tab of the order list. A load or pull-down replaces the whole list with the
     * first page; a pull-up appends the next page.
     */
    private PullToRefreshListView lvOrder;
    private ReceiveAdapter adapter;
    private List<ReceiveInfo> list;
    int ListView_Status;
    private static final int ACTION_REFRESH = 0;
    private static final int ACTION_LOAD_MORE = 1;
    private boolean mHasLoadedOnce = false;
    /** The last page shown; a pull-up asks for the one after it. */
    private int page = 1;

    /**
     * Sets mHasLoadedOnce only the first time the fragment is visible, shown to the user and has
     * no list yet.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // 仅记录首次可见状态
        if (isVisible() && isVisibleToUser && !mHasLoadedOnce && list == null) {
            mHasLoadedOnce = true;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Marks the tab as visible before the base class finishes activity setup.
        setUserVisibleHint(true);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class builds on mView, so it must be inflated before super.onCreateView runs.
        mView = inflater.inflate(R.layout.order_list, container, false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void init() {
        lvOrder = (PullToRefreshListView) findViewById(R.id.lv_order);
        lvOrder.setOnRefreshListener(this);

        // The adapter is built on this list instance, so later updates go through the adapter.
        list = new ArrayList<ReceiveInfo>();
        adapter = new ReceiveAdapter(mContext, list);
        lvOrder.setAdapter(adapter);
        lvOrder.setOnItemClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so a receipt confirmed on the detail screen shows up when the
        // user comes back.
        showLoadingDialog("加载中，请稍候...");
        ListView_Status = ACTION_REFRESH;
        getReceiveList();
    }

    /**
     * 我的——我的订单——待收货
     */
    private void getReceiveList() {
        // A second argument of 3 selects this tab's orders. The other tabs pass 1, 2 and 5.
        // A pull-up asks for the page after the last one shown, anything else for the first page.
        final int pageToLoad = ListView_Status == ACTION_LOAD_MORE ? page + 1 : 1;
        OrderPresenter.GetReceiveList(mContext, 1, 3, pageToLoad, new OrderInterface.ReceiveRequest() {
            @Override
            public void onSuccess(int code, List<ReceiveInfo> info) {
                lvOrder.onRefreshComplete();

                // The first page replaces the rows, so repeated loads never duplicate orders; a
                // further page is appended, and becomes the last page shown when it brings orders.
                if (pageToLoad == 1) {
                    adapter.clear();
                }
                if (pageToLoad == 1 || info.size() != 0) {
                    page = pageToLoad;
                }
                adapter.add(info);
            }

            @Override
            public void onFailure(int code, String info) {
                showCustomToast(info);
            }

            @Override
            public void onComplete() {
                // Runs after either outcome, so the loading dialog is closed and a refresh's
                // spinner stopped on failure too.
                lvOrder.onRefreshComplete();
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the item through the parent's adapter, so the position matches even if the list
        // adds header rows.
        ReceiveInfo receive = (ReceiveInfo) parent.getAdapter().getItem(position);
        String order_title = receive.getOrder_title();
        Intent intent = new Intent(mContext, ReceiveItemClickActivity.class);
        intent.putExtra("order_title", order_title);
        startActivity(intent);
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        ListView_Status = ACTION_REFRESH;
        getReceiveList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pulling up asks for the next page and appends it.
        ListView_Status = ACTION_LOAD_MORE;
        getReceiveList();
    }
}
