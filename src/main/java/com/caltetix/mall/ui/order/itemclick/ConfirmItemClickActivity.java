/*
 * Shows the detail of one order awaiting receipt, identified by the order_title intent extra. init
 * binds the views and starts get. When get succeeds, it fills the address, amount and order
 * fields, adds one picture per returned entry and stores the order id. Only then does it call
 * getExpressInfo to fill the shipping list and carrier fields. The list field feeds the goods-list
 * screen, while realPay and order_title feed the refund screen. Deleting goes through a bottom
 * dialog whose confirm button sends the delete request; the activity closes when that request
 * succeeds or when the refund screen returns result code 1.
 */
package com.caltetix.mall.ui.order.itemclick;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltetix.mall.R;
import com.caltetix.mall.base.BaseActivity;
import com.caltetix.mall.common.widget.MyListView;
import com.caltetix.mall.returngoods.ReturnGoodsActivity;
import com.caltetix.mall.ui.order.ExpressConfirmAdapter;
import com.caltetix.mall.ui.order.goodslist.confirm.ConfirmGoodsListActivity;
import com.caltetix.mall.ui.order.info.ComfirmItemClickInfo;
import com.caltetix.mall.ui.order.presenter.OrderInterface;
import com.caltetix.mall.ui.order.presenter.OrderPresenter;
import com.caltetix.mall.ui.shoppingcar.ShoppingCarActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 待收货订单项目点击的详情页
 */
public class ConfirmItemClickActivity extends BaseActivity implements View.OnClickListener {

    // 布局声明
    private TextView tvLeft, tvContactName, tvPhoneNum, tvAddress, tvTotalNumber, tvOrderTitle,
            tvCreateTime, tvPayMethod, tvTotalPrice, tvCoupons, tvRealPay, tvExpressName, tvExpressNo;
    private ImageView ivShoppingCar, ivExpress;
    private LinearLayout linear;
    /**
     * Side length in pixels of each square goods picture, set in init to a fifth of the screen
     * width.
     */
    private int width; // 商品的宽高

    // 参数
    private String order_title, order; // 订单号，订单 id
    /**
     * Parsed from the first request; realPay is kept in a field because the refund button forwards
     * it.
     */
    private double totalPrice, coupons, realPay; // 总计，优惠，实付
    private MyListView lvExpressInfo; // 物流信息列表
    private ExpressConfirmAdapter adapter;

    // 对象声明
    private ArrayList<ComfirmItemClickInfo> list;
    /**
     * Created on first use by delOrderDialog and reused afterwards.
     */
    private Dialog dialog; // 删除订单提示

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm_item_click);
        init();
    }

    /**
     * 初始化方法
     */
    private void init() {
        // Read once here and reused by get, the refund intent and deleteOrder; if the extra is
        // absent the value is null.
        order_title = getIntent().getStringExtra("order_title");
        // 标题
        tvLeft = (TextView) findViewById(R.id.tv_left);
        tvLeft.setText("订单详情");
        // 购物车图标
        ivShoppingCar = (ImageView) findViewById(R.id.iv_shopping_car);
        ivShoppingCar.setVisibility(View.VISIBLE);
        ivShoppingCar.setOnClickListener(this);
        // 物流信息
        ivExpress = (ImageView) findViewById(R.id.iv_express);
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

        tvExpressName = (TextView) findViewById(R.id.tv_express_name);
        tvExpressNo = (TextView) findViewById(R.id.tv_express_no);

        // 商品的宽高
        linear = (LinearLayout) findViewById(R.id.linear);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Integer division, so a 1080-pixel-wide screen gives 216-pixel pictures and any remainder
        // is dropped.
        width = dm.widthPixels / 5;

        // lv 初始化
        lvExpressInfo = (MyListView) findViewById(R.id.lv_express_info);
        // The adapter starts on this empty list; get later replaces the list field with the
        // request result, while express rows reach the adapter only through adapter.add in
        // getExpressInfo.
        list = new ArrayList<>();
        adapter = new ExpressConfirmAdapter(mContext, list);
        lvExpressInfo.setAdapter(adapter);


        // 添加点击事件监听器
        findViewById(R.id.relative).setOnClickListener(this);
        // 退款按钮
        findViewById(R.id.btn_tui_kuan).setOnClickListener(this);
        findViewById(R.id.btn_del_order).setOnClickListener(this);

        // The dialog is dismissed from the onComplete callbacks of get and getExpressInfo.
        showLoadingDialog("加载中，请稍候...");
        get();
    }

    /**
     * 调用请求方法，获取数据
     */
    private void get() {
        // The 2 is passed through to the presenter unchanged. The delete request in deleteOrder()
        // passes 3 in the same position.
        OrderPresenter.GetComfirmItemInfo(mContext, 2, order_title, new OrderInterface.ComfirmItemClickRequest() {
            @Override
            public void onSuccess(int code, List<ComfirmItemClickInfo> comfirmItemClickInfos) {
                // Clearing first keeps the pictures from piling up if this callback runs more than
                // once.
                linear.removeAllViews(); // 清空所有商品的图标
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width); // 商品图标的宽高
                // The cast requires the presenter to hand back an ArrayList; any other List type
                // throws ClassCastException here.
                list = (ArrayList<ComfirmItemClickInfo>) comfirmItemClickInfos;
                for (int i = 0; i < list.size(); i++) {
                    ComfirmItemClickInfo info = list.get(i);
                    // Every pass overwrites these shared text fields, so the last entry's values
                    // are what remain on screen.
                    tvContactName.setText("收货人：" + info.getContact_name());
                    tvPhoneNum.setText(info.getPhone_num());
                    tvAddress.setText(info.getAddress());
                    tvTotalNumber.setText("X" + info.getTotal_number());
                    tvOrderTitle.setText("订单编号：" + info.getOrder_title());
                    tvCreateTime.setText("下单时间：" + info.getCreate_time());
                    tvPayMethod.setText("支付方式：" + info.getPay_method());
                    totalPrice = Double.valueOf(info.getTotal_price());
                    // Two decimals with rounding, so 12.5 shows as ￥12.50; String.format uses the
                    // default locale, which can change the decimal separator.
                    tvTotalPrice.setText("￥" + String.format("%.2f", totalPrice));
                    coupons = Double.valueOf(info.getDijia_value());
                    tvCoupons.setText("-￥" + String.format("%.2f", coupons));
                    realPay = Double.valueOf(info.getActual_pay_money());
                    tvRealPay.setText("￥" + String.format("%.2f", realPay));

                    if (i < list.size()) { // 动态添加商品图标
                        ImageView images = new ImageView(mContext);
                        // One picture is added per entry, each sized by params to width by width.
                        linear.addView(images, params);
                        ImageLoader.getInstance().displayImage(info.getPicurl(), images);
                    }

                    // Keeps the last entry's id; with an empty result it stays at its previous
                    // value, null on first load.
                    order = info.getOrder(); // 订单 id
                }
                // Chained after the loop so the express request runs only after a successful
                // detail load and with order already set.
                getExpressInfo(); // 获取物流信息方法
            }

            @Override
            public void onFailure(int code, String info) {
                showCustomToast(info);
            }

            @Override
            public void onComplete() {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 获取物流信息方法
     */
    private void getExpressInfo() {
        OrderPresenter.GetConfirmExpressInfo(mContext, order, new OrderInterface.ComfirmItemClickRequest() {
            @Override
            public void onSuccess(int code, List<ComfirmItemClickInfo> comfirmItemClickInfos) {
                // All rows go to the adapter, while the loop below leaves the last entry's carrier
                // name, waybill number and picture in the header views.
                adapter.add(comfirmItemClickInfos); // 将请求的数据集合添加给 adapter
                for (int i = 0; i < comfirmItemClickInfos.size(); i++) {
                    ComfirmItemClickInfo info = comfirmItemClickInfos.get(i);
                    tvExpressName.setText(info.getCom());
                    tvExpressNo.setText("运单编号：" + info.getNu());
                    ImageLoader.getInstance().displayImage(info.getExpress_picurl(), ivExpress);
                }
            }

            @Override
            public void onFailure(int code, String info) {
                showCustomToast(info);
            }

            @Override
            public void onComplete() {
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
                Intent intent = new Intent(mContext, ConfirmGoodsListActivity.class);
                // Sent as a Serializable extra, so the entries must be serializable; before the
                // first successful load this is the empty list from init.
                intent.putExtra("list", list);
                startActivity(intent);
                break;
            // 退款按钮
            case R.id.btn_tui_kuan:
                Intent returnIntent = new Intent(mContext, ReturnGoodsActivity.class);
                returnIntent.putExtra("order_title", order_title);
                returnIntent.putExtra("realPay", realPay);
                // Request code 1 is matched in onActivityResult.
                startActivityForResult(returnIntent, 1);
                break;
            case R.id.btn_del_order: // 删除订单
                delOrderDialog("订单删除后将无法恢复");
                break;
            // btn1 and btn2 live in the delete dialog, so dialog is already set when these cases
            // run.
            case R.id.btn1:
                // The request is only started here; the activity finishes in its success callback.
                deleteOrder();
                dialog.cancel();
                break;
            case R.id.btn2:
                dialog.cancel();
                break;
        }
    }

    /**
     * 删除订单提示方法
     *
     * @param text 具体文本
     */
    private void delOrderDialog(String text) {
        // The text is applied only when the dialog is first built, so later calls keep the first
        // text.
        if (dialog == null) { // dialog 为空就重新创建
            dialog = new Dialog(mContext);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // 设置 window 背景为透明
            dialog.setCanceledOnTouchOutside(true); // 点击外部可取消
            dialog.setContentView(R.layout.dialog_common); // 设置通用布局
            TextView title = (TextView) dialog.findViewById(R.id.title);
            title.setText(text);
            dialog.findViewById(R.id.btn1).setOnClickListener(this);
            dialog.findViewById(R.id.btn2).setOnClickListener(this);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes(); // 对话框 window 窗口属性
            params.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽度占满给定屏幕
            // With the width set to MATCH_PARENT, the dialog sits as a full-width sheet at the
            // bottom of the screen.
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL); // 设置底部居中
            window.setAttributes(params);
        }
        dialog.show();
    }

    /**
     * 删除订单方法
     */
    private void deleteOrder() {
        OrderPresenter.DeleteOrder(mContext, 3, order_title, new OrderInterface.ComfirmItemClickRequest() {
            @Override
            public void onSuccess(int code, List<ComfirmItemClickInfo> comfirmItemClickInfos) {
                // Closing on success returns the user to the previous screen.
                finish();
            }

            @Override
            public void onFailure(int code, String info) {
                showCustomToast(info);
            }

            @Override
            public void onComplete() {
                dismissLoadingDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // Result code 1 from the refund screen also closes this detail page; other codes keep
            // it open.
            if (resultCode == 1) {
                finish();
            }
        }
    }
}
