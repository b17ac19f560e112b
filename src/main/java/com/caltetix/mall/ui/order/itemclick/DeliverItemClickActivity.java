/*
 * Shows the detail of one order awaiting shipment. init binds the views, sizes the goods pictures
 * and starts get, which reads the order_title extra and requests the order. On success it fills
 * the contact, amount and order fields and adds one picture per returned entry. onClick opens the
 * cart or the goods list, passing the last loaded entries.
 */
package com.caltetix.mall.ui.order.itemclick;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltetix.mall.R;
import com.caltetix.mall.base.BaseActivity;
import com.caltetix.mall.ui.order.goodslist.deliver.DeliverGoodsListActivity;
import com.caltetix.mall.ui.order.info.DeliverItemClickInfo;
import com.caltetix.mall.ui.order.presenter.OrderInterface;
import com.caltetix.mall.ui.order.presenter.OrderPresenter;
import com.caltetix.mall.ui.shoppingcar.ShoppingCarActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 待发货订单项目点击的详情页
 */
public class DeliverItemClickActivity extends BaseActivity implements View.OnClickListener {

    // 布局声明
    private TextView tvLeft, tvContactName, tvPhoneNum, tvAddress, tvTotalNumber, tvOrderTitle,
            tvCreateTime, tvPayMethod, tvTotalPrice, tvCoupons, tvRealPay;
    private ImageView ivShoppingCar;
    private LinearLayout linear;
    /**
     * Square picture side in pixels, a fifth of the screen width, e.g. 216 on a 1080-pixel-wide
     * screen.
     */
    private int width; // 商品的宽高

    // 参数
    private String order_title; // 订单号

    // 对象声明
    private ArrayList<DeliverItemClickInfo> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deliver_item_click);
        init();
    }

    /**
     * 初始化方法
     */
    private void init() {
        // 标题
        tvLeft = (TextView) findViewById(R.id.tv_left);
        tvLeft.setText("订单详情");
        // 购物车图标
        ivShoppingCar = (ImageView) findViewById(R.id.iv_shopping_car);
        ivShoppingCar.setVisibility(View.VISIBLE);
        ivShoppingCar.setOnClickListener(this);
        // 用户信息
        tvContactName = (TextView) findViewById(R.id.tv_contact_name);
        tvPhoneNum = (TextView) findViewById(R.id.tv_phone_num);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        // 商品信息
        tvTotalNumber = (TextView) findViewById(R.id.tv_total_number);
        // 订单金额
        tvTotalPrice = (TextView) findViewById(R.id.tv_total_price);
        tvCoupons = (TextView) findViewById(R.id.tv_coupons);
        tvRealPay = (TextView) findViewById(R.id.tv_real_pay);
        // 订单信息
        tvOrderTitle = (TextView) findViewById(R.id.tv_order_title);
        tvCreateTime = (TextView) findViewById(R.id.tv_create_time);
        tvPayMethod = (TextView) findViewById(R.id.tv_pay_method);

        // 商品的宽高
        linear = (LinearLayout) findViewById(R.id.linear);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Integer division drops any remainder pixels.
        width = dm.widthPixels / 5;

        // 添加点击事件监听器
        findViewById(R.id.relative).setOnClickListener(this);

        showLoadingDialog("加载中，请稍候...");
        get();
    }

    /**
     * 调用请求方法，获取数据
     */
    private void get() {
        // Read when the request is made; if the extra is absent the presenter receives null.
        order_title = getIntent().getStringExtra("order_title");
        OrderPresenter.GetDeliverItemInfo(mContext, 2, order_title, new OrderInterface.DeliverItemClickRequest() {
            @Override
            public void onSuccess(int code, List<DeliverItemClickInfo> deliverItemClickInfos) {
                // Clearing first prevents duplicate pictures if success is delivered more than
                // once.
                linear.removeAllViews(); // 清空所有商品的图标
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width); // 商品图标的宽高
                // The cast needs an ArrayList from the presenter, otherwise ClassCastException is
                // thrown.
                list = (ArrayList<DeliverItemClickInfo>) deliverItemClickInfos;
                for (int i = 0; i < list.size(); i++) {
                    DeliverItemClickInfo info = list.get(i);
                    // The same text fields are overwritten for each entry, so the last entry's
                    // values stay visible.
                    tvContactName.setText("收货人：" + info.getContact_name());
                    tvPhoneNum.setText(info.getPhone_num());
                    tvAddress.setText(info.getAddress());
                    tvTotalNumber.setText("X" + info.getTotal_number());
                    tvOrderTitle.setText("订单编号：" + info.getOrder_title());
                    tvCreateTime.setText("下单时间：" + info.getCreate_time());
                    tvPayMethod.setText("支付方式：" + info.getPay_method());
                    // Unlike the receipt detail page, the amounts stay local because nothing else
                    // here reads them.
                    double totalPrice = Double.valueOf(info.getTotal_price());
                    // Rounded to two decimals, so 12.5 shows as ￥12.50; the default locale decides
                    // the separator.
                    tvTotalPrice.setText("￥" + String.format("%.2f", totalPrice));
                    double coupons = Double.valueOf(info.getDijia_value());
                    tvCoupons.setText("-￥" + String.format("%.2f", coupons));
                    double realPay = Double.valueOf(info.getActual_pay_money());
                    tvRealPay.setText("￥" + String.format("%.2f", realPay));

                    if (i < list.size()) { // 动态添加商品图标
                        ImageView images = new ImageView(mContext);
                        // One width-by-width picture per entry.
                        linear.addView(images, params);
                        ImageLoader.getInstance().displayImage(info.getPicurl(), images);
                    }
                }
            }

            @Override
            public void onFailure(int code, String info) {
                showCustomToast(info);
            }

            @Override
            public void onComplete() {
                // Closes the loading dialog opened in init after success or failure.
                dismissLoadingDialog();
            }
        });
    }

    /**
     * onClick，跳转各页面
     *
     * @param v View
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_shopping_car: // 购物车图标
                startActivity(new Intent(mContext, ShoppingCarActivity.class));
                break;
            case R.id.relative: // 商品列表
                Intent intent = new Intent(mContext, DeliverGoodsListActivity.class);
                // Sent as a Serializable extra; a tap before the request succeeds passes null.
                intent.putExtra("list", list);
                startActivity(intent);
                break;
        }
    }
}
