/*
 * Shows the shopping cart screen: it loads the cart through CarListPresenter, lists it in a
 * swipeable list backed by ShoppingCarAdapter, and keeps the total price and select-all box in
 * step with the adapter. Every change to the cart (swipe delete, clearing, a finished edit, a
 * returning order screen) ends in getCarlist, which reloads the list from the server and then
 * calls reset. The adapter reports checkbox changes through onCalculatorPrice and finished edits
 * through onSure. Checkout collects the checked items into cart and product id strings and opens
 * SureOrderActivity for a result.
 */
package com.caltetix.mall.ui.shoppingcar;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltetix.mall.MainActivity;
import com.caltetix.mall.R;
import com.caltetix.mall.base.BaseActivity;
import com.caltetix.mall.common.Utils;
import com.caltetix.mall.common.swipe.BaseSwipeListViewListener;
import com.caltetix.mall.common.swipe.SwipeListView;
import com.caltetix.mall.ui.shoppingcar.presenter.CarListInterface;
import com.caltetix.mall.ui.shoppingcar.presenter.CarListPresenter;

import java.util.ArrayList;

public class ShoppingCarActivity extends BaseActivity implements View.OnClickListener,ShoppingCarAdapter.onPriceListense,ShoppingCarAdapter.OnSure{
	
	/**
	 * Created on first use by showImgDialog and kept for later calls; clearCarList cancels it
	 * after a successful clear.
	 */
	Dialog getImgDialog;
	
	/**
	 * Filled by params as a side effect with the checked items' product ids, so params must run
	 * before this is read.
	 */
	private final StringBuffer aid = new StringBuffer();
	private SwipeListView swipelistView;
	private ShoppingCarAdapter adapter;
	private TextView tv_allprice,tv_next,tv_title;
	private LinearLayout liner_selectall,layout_unempty,layout_empty;
	private ImageView img_selectall,iv_back;
	private Button btn_go_caltetix;
	
	@Override
	@SuppressLint({ "NewApi", "InflateParams" })
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);// must do
		setContentView(LayoutInflater.from(mContext).inflate(R.layout.shopping_car, null));
		init();
	}
	
	private void init() {
		TextView tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText("清空");
		tv_right.setOnClickListener(this);
		btn_go_caltetix = (Button) findViewById(R.id.btn_go_caltetix);
		btn_go_caltetix.setOnClickListener(this);
		
		layout_unempty = (LinearLayout) findViewById(R.id.layout_unempty);
		layout_empty = (LinearLayout) findViewById(R.id.layout_empty);
		swipelistView = (SwipeListView) findViewById(R.id.lv_shipping_car);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("购物车");
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setImageResource(R.drawable.icon_close);
		
		tv_allprice = (TextView) findViewById(R.id.tv_allprice);
		tv_next = (TextView) findViewById(R.id.tv_next);
		tv_allprice.setOnClickListener(this);
		tv_next.setOnClickListener(this);
		
		
		// Starts with no items, since the adapter makes its own empty list for null; getCarlist
		// fills it.
		adapter = new ShoppingCarAdapter(this,null,mLoadingDialog);
		adapter.setonSure(this);
		
		liner_selectall = (LinearLayout) findViewById(R.id.liner_selectall);
		img_selectall = (ImageView) findViewById(R.id.img_selectall);
		liner_selectall.setOnClickListener(this);
		
		
		adapter.setOnpriceListense(this);
		swipelistView.setAdapter(adapter);
		
		
		// Tapping the revealed back view of a swiped item deletes it
		swipelistView.setSwipeListViewListener(new BaseSwipeListViewListener() {
			@Override
			public void onClickBackView(int position) {
				deleteCarlist(adapter.getItem(position));
			}
		});
		
		
		getCarlist();
		
	}
	
	
	
	/**
	 * Closes any swiped-open row first so no stale back view stays open over the reloaded rows.
	 * The loading dialog is dismissed in onComplete, and failures only show the server message.
	 */
	private void getCarlist() {
		swipelistView.closeOpenedItems();
		showLoadingDialog("请稍后...");
		CarListPresenter.getCarList(mContext,
				1,
				new CarListInterface.CarListRequest() {

					@Override
					public void onSuccess(int code, Object shoppingCarInfos) {
						// The presenter hands the result back as Object, so it is cast to the cart
						// item list here.
						ArrayList<ShoppingCarInfo> info = ((ArrayList<ShoppingCarInfo>) shoppingCarInfos);
						// Refilled on an empty result too, so no old rows stay behind the hidden
						// list.
						adapter.add(info);
						// An empty cart hides the list and the bottom bar and shows the empty
						// layout with the button back to the main screen.
						if (info.size() == 0) {
							swipelistView.setVisibility(View.GONE);
							layout_unempty.setVisibility(View.GONE);
							layout_empty.setVisibility(View.VISIBLE);
						} else {
							swipelistView.setVisibility(View.VISIBLE);
							layout_unempty.setVisibility(View.VISIBLE);
							layout_empty.setVisibility(View.GONE);
						}
						// Recomputes the total from the newly loaded items and clears the
						// select-all box when the cart is empty.
						reset();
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
	 * Deletes one item by its cart id and reloads the list on success so the rows and total match
	 * the server.
	 */
	private void deleteCarlist(final ShoppingCarInfo info) {
		showLoadingDialog("请稍后...");
		CarListPresenter.deleteCarList(mContext,
				2,
				info.getCart_id(),
				new CarListInterface.DeleteCarListRequest() {
					
					@Override
					public void onSuccess(int code, String info) {
						getCarlist();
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
	
	
	private void clearCarList() {
		showLoadingDialog("请稍后...");
		CarListPresenter.clearCarList(mContext,
				3,
				new CarListInterface.ClearCarList() {

					@Override
					public void onSuccess(int code, String info) {
						// The confirmation dialog closes only after the server confirms; on
						// failure it stays open with a toast.
						getImgDialog.cancel();
						getCarlist();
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_right:
			showImgDialog();
			break;
		case R.id.liner_selectall:
			// The adapter either checks every item or unchecks every item, then redraws the rows.
			adapter.changeStatus();
			
			break;
		case R.id.tv_next:
			// Checkout needs at least one checked item, and no checked item may still be in
			// quantity-editing mode.
			ArrayList<ShoppingCarInfo> orderList = adapter.getCheckList();
			if (orderList.size() == 0) {
				showCustomToast("您未勾选任何产品");
			} else {
				if (!isSureNum(orderList)) {
					showCustomToast("请点击完成，确定商品数量");
				} else {
					Intent intent = new Intent();
					// params runs here before aid.toString() on the next line, because it is what
					// refills aid.
					intent.putExtra("id", params(orderList));
					intent.putExtra("aid", aid.toString());
					intent.setClass(mContext, SureOrderActivity.class);
					// Request code 1 is the one onActivityResult checks to reload the cart after
					// the order screen.
					startActivityForResult(intent, 1);
				}
			}
			
			break;
		case R.id.btn_go_caltetix:
			Intent intent = new Intent(mContext, MainActivity.class);
			// NEW_TASK together with CLEAR_TASK drops the current task's activities, this cart
			// included, and starts MainActivity as the new root.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			break;
		default:
			break;
		}
		
	}
	
	
	// Bottom confirmation dialog for clearing the whole cart
	private void showImgDialog(){
		if (getImgDialog == null){
			
			getImgDialog = new Dialog(this);
			getImgDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			getImgDialog.setCanceledOnTouchOutside(true);

			getImgDialog.setContentView(R.layout.dialog_common);
			View btn1 = getImgDialog.findViewById(R.id.btn1);
			btn1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clearCarList();
				}
			});
			View btn2 = getImgDialog.findViewById(R.id.btn2);
			btn2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getImgDialog.cancel();
				}
			});
			
			Window dialogWindow = getImgDialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			// Full width with bottom gravity makes the dialog a sheet along the bottom edge of the
			// screen.
			lp.width = WindowManager.LayoutParams.FILL_PARENT;
			dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			dialogWindow.setAttributes(lp);
		}
		
		getImgDialog.show();
	}
	
	
	
	
	// False while any checked item is still in quantity-editing mode
	private boolean isSureNum(ArrayList<ShoppingCarInfo> orderList) {
		for (int i = 0; i < orderList.size(); i++) {
			ShoppingCarInfo info = orderList.get(i);
			// Type 1 is set by the adapter when the quantity text is tapped, and it puts the row
			// into its edit layout.
			if (info.getType() == 1) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Builds the id extra as the fixed prefix "id=id||" followed by the comma-separated cart ids,
	 * and rebuilds aid in the same order. For cart ids 5 and 7 with product ids 11 and 12, this
	 * returns "id=id||5,7" and leaves aid as "11,12". An empty list gives just the prefix and an
	 * empty aid, but onClick never passes one.
	 */
	private String params(ArrayList<ShoppingCarInfo> orderList) {
		StringBuffer id = new StringBuffer();
		aid.setLength(0);
		id.append("id=");
		id.append("id");
		id.append("||");
		for (int i = 0; i < orderList.size(); i++) {
			ShoppingCarInfo info = orderList.get(i);
			id.append(info.getCart_id());
			aid.append(info.getAid());
			if (i != orderList.size() - 1) {
				id.append(",");
				aid.append(",");
			}
		}
		return id.toString();
	}
	
	
	@Override
	public void onCalculatorPrice(boolean isallCheck) {
		if(isallCheck){
			img_selectall.setImageResource(R.drawable.cbx_checked);
		}else{
			img_selectall.setImageResource(R.drawable.cbx_unchecked);
		}
		tv_allprice.setText(Utils.getPrice(adapter.calculate()));
	}
	
	@Override
	public void onSure() {
		getCarlist();
	}
	
	
	private void reset() {
		swipelistView.closeOpenedItems();
		tv_allprice.setText(Utils.getPrice(adapter.calculate()));
		if(adapter.getCount() == 0){
			img_selectall.setImageResource(R.drawable.cbx_unchecked);
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads only when the order screen started with request code 1 finishes with result code
		// 1.
		if (requestCode == 1 && resultCode == 1) {
			getCarlist();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
