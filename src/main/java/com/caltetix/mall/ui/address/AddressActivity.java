/*
 * Lists the user's shipping addresses, loading them through AddressPresenter on every resume and
 * again when the add or edit screens return. When started with "canselect" true it also works as a
 * picker: tapping a row sends that address's fields back to the caller and finishes, and the row
 * whose id matches the passed contact_id shows a check mark. An empty result swaps the list for a
 * placeholder layout.
 */
package com.caltetix.mall.ui.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltetix.mall.R;
import com.caltetix.mall.base.BaseActivity;
import com.caltetix.mall.common.swipe.BaseSwipeListViewListener;
import com.caltetix.mall.common.swipe.SwipeListView;

import java.util.List;

/**
 * 收货地址
 */
public class AddressActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout linear;
    private TextView tvTitle;
    private SwipeListView swipeLv;

    private AddressAdapter adapter;
    /**
     * Read once from the "canselect" extra, false when absent; only when true is the row click
     * listener installed.
     */
    boolean canSelect;

    /**
     * Id of the currently chosen address, handed to the adapter so it can mark that row.
     */
    String contact_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address);
        contact_id = new String();
        canSelect = getIntent().getBooleanExtra("canselect", false);
        init();
    }

    /**
     * 初始化
     *
     * @Title: init
     */
    private void init() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("收货地址");
        linear = (LinearLayout) findViewById(R.id.linear);
        swipeLv = (SwipeListView) findViewById(R.id.swipe_lv);
        adapter = new AddressAdapter(mContext);
        swipeLv.setAdapter(adapter);
        if (canSelect) {
            contact_id = getIntent().getStringExtra("contact_id");
            // Only taps on a row's front view are handled; taps on the swiped-open back view do
            // nothing.
            swipeLv.setSwipeListViewListener(new BaseSwipeListViewListener() {
                @Override
                public void onClickFrontView(int position) {
                    super.onClickFrontView(position);
                    AddressInfo info = adapter.getItem(position);
                    Intent intent = new Intent();
                    intent.putExtra("isdeault", info.Isdeault());
                    intent.putExtra("contact_id", info.contact_id);
                    intent.putExtra("contact_name", info.contactName);
                    intent.putExtra("address", info.address);
                    intent.putExtra("area_name", info.area_name);
                    intent.putExtra("area_id", info.area_id);
                    intent.putExtra("city_id", info.city_id);

                    intent.putExtra("phone_num", info.phoneNum);
                    intent.putExtra("from", getIntent().getStringExtra("to"));
                    // Returns the chosen address with result code 1, and finish hands control back
                    // to the caller at once.
                    setResult(1, intent);
                    finish();
                }

                @Override
                public void onClickBackView(int position) {
                }

            });
        }

        findViewById(R.id.btn_add_address).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading runs in onResume, so the list refreshes each time the screen comes back to the
        // front, including after the add or edit screens close.
        showLoadingDialog("加载中，请稍候... ");
        getAddress();
    }

    /**
     * 获取收货地址
     *
     * @Title: getAddress
     */
    private void getAddress() {

        AddressPresenter.getAddress(mContext, "get", new AddressInterface.AddressRequest() {

            @Override
            public void onSuccess(int code, List<AddressInfo> data) {
                // Opened swipe rows are closed before the data changes so no row stays opened over
                // a different address.
                swipeLv.closeOpenedItems();
                // Replaces the adapter's list with the new result and marks contact_id's row in
                // the same refresh.
                adapter.add(data, contact_id);
                // An empty result shows the placeholder layout in place of the list.
                if (data.size() == 0) {
                    linear.setVisibility(View.VISIBLE);
                    swipeLv.setVisibility(View.GONE);
                } else {
                    linear.setVisibility(View.GONE);
                    swipeLv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(int code, String error_msg) {
                showCustomToast(error_msg);
            }

            @Override
            public void onComplete() {
                dismissLoadingDialog();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_address:
                // Request code 1 stands for the add screen; onActivityResult reloads the list for
                // it.
                startActivityForResult(new Intent(mContext, AddAddressActivity.class), 1);
                break;

            default:
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 is the add screen and 2 the adapter's edit screen; both reload whatever the
        // result code, since the returned data is never read.
        switch (requestCode) {
            case 1:
                getAddress();
                break;
            case 2:
                getAddress();
            default:
                break;
        }
    }

}
