/*
 * Lists the user's coupons in one of two modes chosen by the from extra. With from 1 the user
 * manages coupons; otherwise the user picks one for a purchase, and the choice is returned to the
 * caller. Every change goes through CouponsListPresenter. Each successful add or delete reloads
 * the whole list through getCouponsList, which also decides whether the list or the activity link
 * is shown. CouponsAdapter holds the rows and their check state and calls back onDelete when a
 * row's delete view is tapped.
 */
package com.caltetix.mall.ui.coupons;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltetix.mall.R;
import com.caltetix.mall.base.BaseActivity;
import com.caltetix.mall.common.swipe.SwipeListView;
import com.caltetix.mall.common.util.Qurl;
import com.caltetix.mall.ui.WebActivity;
import com.caltetix.mall.ui.coupons.presenter.CouponsListInterface;
import com.caltetix.mall.ui.coupons.presenter.CouponsListPresenter;

import java.util.ArrayList;

/**
 * 优惠券管理
 * 
 */
public class CouponsActivity extends BaseActivity implements OnClickListener,CouponsAdapter.onDelete {
	private Button btn_couponsAdd;          //添加优惠卷
	private EditText edit_couponsCode;      //优惠券码
	SwipeListView lv_coupons;                //优惠券列表
	Button btn_use;                         //使用优惠券
	LinearLayout linear_hotActivity;
	CouponsAdapter adapter;                    //列表适配器
	private int from;                          //标示从哪个页面跳转而来的：1为管理优惠券，其余为选择可用优惠券
	private	String params = new String();     //列表的参数
	/**
	 * Read from the intent in selection mode and passed to the adapter on each reload, so the
	 * coupon chosen earlier starts checked.
	 */
	String dijiaquan_id = new String();       //选择的哪个优惠券的id
	String aid = new String();                //商品ID

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupons_activity);
		init();
	}
	
	@SuppressWarnings("deprecation")
	private void init() {
		from = getIntent().getIntExtra("from", 0); 
		edit_couponsCode = (EditText) findViewById(R.id.edit_couponsCode);
		btn_couponsAdd = (Button) findViewById(R.id.btn_couponsAdd);
		btn_couponsAdd.setOnClickListener(this);
		btn_use = (Button) findViewById(R.id.btn_use);
		btn_use.setOnClickListener(this);
		linear_hotActivity = (LinearLayout) findViewById(R.id.linear_hotActivity);
		linear_hotActivity.setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		ImageView tv_right =(ImageView) findViewById(R.id.btn_tip);
		tv_right.setOnClickListener(this);
		//根据来源设置标题和参数params
		if(from==1){
			params = "type="+1;
			tv_title.setText("管理优惠券");
		}else{
			aid = getIntent().getStringExtra("aid");
			dijiaquan_id = getIntent().getStringExtra("dijiaquan_id");
			tv_title.setText("可用优惠券");
			String allprice = getIntent().getStringExtra("allprice");
			// Selection mode also sends the order price and goods ID; for example allprice 99.00
			// with aid 12 gives type=5&goods_price=99.00&goods_id=12.
			params = "type="+5+"&goods_price="+allprice+"&goods_id="+aid;
		}
		tv_right.setImageResource(R.drawable.icon_tishi);
		lv_coupons = (SwipeListView) findViewById(R.id.lv_coupons);
		//适配器
		adapter=new CouponsAdapter(mContext, from);	
		adapter.setOnDelete(this);
		lv_coupons.setAdapter(adapter); 
		//菜单显示百分比
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int w = dm.widthPixels;
		// Worked example on a 1080-pixel-wide screen: 1080*3/4 = 810 and 1080*1/32 = 33 by integer
		// division, so the offset is 777.
		lv_coupons.setOffsetLeft((w * 3 / 4) - (w * 1 / 32));
		//获取优惠券列表
		getCouponsList();
	}
	

	/**
	 * 删除优惠券
	 */
	private void deleteCoupons(final CouponsInfo info) {
		showLoadingDialog("请稍后...");
		CouponsListPresenter.deleteCouponsList(mContext, 3, info.getQuan_id(), new CouponsListInterface() {
			
			@Override
			public void onSuccess(Object coupons) {
				// On success the whole list is reloaded instead of the row being removed locally.
				getCouponsList();
			}
			
			@Override
			public void onFailure(String info) {
				showCustomToast(info);
			}
			
			@Override
			public void onComplete() {
				dismissLoadingDialog();
			}
		});
	}
	
	/**
	 * 获取优惠券列表
	 */
	private void getCouponsList() {
		lv_coupons.closeOpenedItems();    //在重新刷新数据之前，如果某一个item菜单是打开的，先关闭
		showLoadingDialog("请稍后...");
		CouponsListPresenter.getCouponsList(mContext, params,new CouponsListInterface() {
			
			@Override
			public void onSuccess(Object coupons) {
				// The presenter's result is cast unchecked to a list of CouponsInfo, so it must
				// deliver that type.
				ArrayList<CouponsInfo> couponsInfos = (ArrayList<CouponsInfo>) coupons;
				// With no coupons the use button stays hidden in both modes, since only the
				// non-empty branch can show it.
				if(couponsInfos.size()==0){
					btn_use.setVisibility(View.GONE);
					linear_hotActivity.setVisibility(View.VISIBLE);
					lv_coupons.setVisibility(View.GONE);
				}else{
					if(from!=1){
						btn_use.setVisibility(View.VISIBLE);
					}
					lv_coupons.setVisibility(View.VISIBLE);
					linear_hotActivity.setVisibility(View.GONE);
					// add replaces all adapter rows and checks the row whose ID equals
					// dijiaquan_id, so dijiaquan_id must be non-null here.
					adapter.add(couponsInfos,dijiaquan_id);
				}
			}
			
			@Override
			public void onFailure(String info) {
				showCustomToast(info);
			}
			
			@Override
			public void onComplete() {
				dismissLoadingDialog();
			}
		});
	}
	
	
	/**
	 * 使用优惠券
	 */
	private void useCouponsList(final String code) {
		showLoadingDialog("请稍后...");
		CouponsListPresenter.useCouponsList(mContext, 4, code, new CouponsListInterface() {
			@Override
			public void onSuccess(Object coupons) {
				Toast.makeText(mContext, "添加成功", Toast.LENGTH_SHORT).show();
				// Adding a code reloads the list so the new coupon appears.
				getCouponsList();
			}
			
			@Override
			public void onFailure(String info) {
				showCustomToast(info);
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
		case R.id.btn_tip:
			Intent intent = new Intent(mContext, WebActivity.class);
			intent.putExtra("http_url", Qurl.youhuiquan_detail);
			startActivity(intent);
			break;
		//添加优惠券
		case R.id.btn_couponsAdd:
			// The code is trimmed first, so input of only spaces counts as empty.
			String code = edit_couponsCode.getText().toString().trim();
			if(code.equals("")){
				showCustomToast("请输入优惠码");
			}else{
				useCouponsList(code);
			}
			break;
			
			//活动链接
		case R.id.linear_hotActivity:
			Intent hotIntent=new Intent();
			hotIntent.setClass(mContext, WebActivity.class);
			hotIntent.putExtra("http_url", Qurl.hothuodong);
			startActivity(hotIntent);
			break;
			//使用优惠券
		case R.id.btn_use:
			// getSelectedCoupon returns null when no row is checked, including after the user
			// unchecks the only checked row; the result goes back with result code 2 and the
			// activity closes.
			CouponsInfo info=adapter.getSelectedCoupon();
			Intent result=new Intent();
			if(info==null){
				//status 0,代表不使用优惠券，其余status都=1
				result.putExtra("status", 0);
			}else{
				result.putExtra("status", 1);
				result.putExtra("value", info.getValue());
				result.putExtra("quanid", info.getQuan_id());
				result.putExtra("useStatus", info.getPay_status());
				result.putExtra("coupons_min", info.getMinMoney());
				result.putExtra("coupons_describle", info.getDescrible());
				result.putExtra("deadline", info.getUse_deadline());
			}
			setResult(2,result);
			finish();
			break;
		}
		
	}


	/**
	 * 删除优惠券
	 */
	@Override
	public void onDelete(int position) {
		// position comes from the tag set on the row's delete view in CouponsAdapter.getView.
		deleteCoupons(adapter.getItem(position));	
	}
}
