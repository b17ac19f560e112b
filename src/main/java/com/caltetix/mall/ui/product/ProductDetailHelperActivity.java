/*
 * Base activity for product detail screens. initProductDetail binds the views, wires every button
 * to one click listener and registers the share API. showProduct then fills name, price and
 * carousel and builds the share and spec dialogs for the given product. The spec dialog writes
 * goods_attr_id and productcount, which AddCart and buyNow read; login is requested with codes 21
 * and 22 and retried in onActivityResult on result code 1. The WebView's pause, resume and destroy
 * follow the activity lifecycle, and the cart badge is refreshed on each resume while logged in.
 */
package com.caltetix.mall.ui.product;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltetix.mall.R;
import com.caltetix.mall.Session;
import com.caltetix.mall.base.BaseActivity;
import com.caltetix.mall.common.Utils;
import com.caltetix.mall.common.util.Qurl;
import com.caltetix.mall.common.widget.HomeFirstScrollViewContainer;
import com.caltetix.mall.common.widget.ProductMap;
import com.caltetix.mall.model.Product;
import com.caltetix.mall.presenter.Function;
import com.caltetix.mall.presenter.GetUpdateInfoPresenter;
import com.caltetix.mall.presenter.ProductPresenter;
import com.caltetix.mall.ui.login.LoginActivity;
import com.caltetix.mall.ui.shoppingcar.SureOrderActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;

/**
 * Shared base for product detail screens that render the description in a WebView. Subclasses must
 * call initProductDetail after setting a layout with these view ids, then showProduct with a loaded
 * product; until then the view fields are null.
 */
public class ProductDetailHelperActivity extends BaseActivity {
	WebView borrow_contents;
	TextView tv_name, tv_price;
	View btn_shoppingcar;
	ProductMap advMap;
	Product mProduct;
	private IWXAPI api;
	protected HomeFirstScrollViewContainer HomeFirstScrollView;
	public TextView tv_shoppingcar_cont;
	Dialog shareDialog;
	String aid = new String();
	String goods_attr_id = new String();
	int productcount = 1;
	public ProductSpecDialog SpecDialog;
	TextView tv_addcar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	/**
	 * One listener serves all five buttons bound in initProductDetail and dispatches on the view
	 * id.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_share:
				// The share dialog exists only after showProduct, so a tap before that does nothing.
				if (shareDialog != null) {
					shareDialog.show();
				}
				break;
			case R.id.ft_shoppingcar:
				goShoppingCar();
				break;
			case R.id.tv_addcar:
				AddCart();
				break;
			case R.id.tv_buynow:
				buyNow();
				break;
			case R.id.tv_spec_look:
				if (SpecDialog != null) {
					SpecDialog.show();
				}
				break;
			default:
				break;
			}

		}
	};

	protected void initProductDetail() {
		HomeFirstScrollView = (HomeFirstScrollViewContainer) findViewById(R.id.homefirstscrollview);
		btn_shoppingcar = findViewById(R.id.ft_shoppingcar);
		tv_shoppingcar_cont = (TextView) findViewById(R.id.tv_shoppingcar_cont);
		btn_shoppingcar.setOnClickListener(clickListener);
		findViewById(R.id.tv_addcar).setOnClickListener(clickListener);
		findViewById(R.id.tv_spec_look).setOnClickListener(clickListener);
		findViewById(R.id.tv_buynow).setOnClickListener(clickListener);
		findViewById(R.id.iv_share).setOnClickListener(clickListener);
		borrow_contents = (WebView) findViewById(R.id.borrow_contents);
		// SINGLE_COLUMN lays the HTML out in one column no wider than the view, so the description
		// needs no horizontal scrolling.
		borrow_contents.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_price = (TextView) findViewById(R.id.tv_price);
		advMap = (ProductMap) findViewById(R.id.productMap);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The carousel height is 90% of the screen width; for example, a 720px wide screen gives
		// 720 * 9 / 10 = 648px.
		int h = dm.widthPixels * 9 / 10;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, h);
		advMap.setLayoutParams(layoutParams);
		// A carousel tap passes its picture list as the object, which opens in the full-size
		// viewer at the tapped position.
		advMap.setOnItemClickListener(new ProductMap.OnItemClickListener() {

			@Override
			public void onItemClick(int position, Object object) {
                ArrayList<String> piclist=(ArrayList<String>)object;
                
                Intent intent = new Intent();
				intent.setClass(mContext, LookupBigPicActivity.class);
				intent.putExtra("current", position);
				intent.putStringArrayListExtra("piclist", piclist);
				startActivity(intent);
			}

		});
		api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");
	}

	/**
	 * Must run after initProductDetail, since it writes to the bound views and uses api for the
	 * share dialog. aid is taken from the product's Pid, and each call creates fresh share and
	 * spec dialogs in place of any earlier ones.
	 */
	protected void showProduct(Product product) {
		mProduct = product;
		aid = product.Pid;
		tv_name.setText(product.Name);
		tv_price.setText(Utils.getPrice(product.Price.doubleValue()));
		advMap.setAdapter(product.Picurls);
		shareDialog = new ProductShareDialog(mContext, api,Qurl.sharegoods,"goods_id="+aid,null);
		SpecDialog = new ProductSpecDialog(mContext, product,
				new ProductSpecDialog.onProductSpecListener() {

					@Override
					public void onNumChange(String idString, int num) {
						goods_attr_id = idString;
						productcount = num;
					}

					@Override
					public void OpenCar() {
						goShoppingCar();
					}

					@Override
					public void BuyNow() {
						buyNow();
					}

					@Override
					public void AddCar() {
						AddCart();
					}
				});
		// Seeds the spec dialog with the badge text shown at this moment.
		SpecDialog.upDateCarCont(tv_shoppingcar_cont.getText()
				.toString());
	}

	private void buyNow() {
		if (mProduct != null) {
			if (Session.get(mContext).isLogin()) {
				// Buying needs a chosen spec string with no "-1" substring, or a product without
				// specs; otherwise the user is prompted and the spec dialog opens.
				if ((!goods_attr_id.equals("") && goods_attr_id
						.indexOf("-1") == -1)
						|| mProduct.Spec.length() == 0) {

					// With aid "88", count 3 and goods_attr_id "7", this gives
					// "aid=88||3&goods_attr_id=7".
					String param = "aid=" + aid + "||" + productcount
							+ "&goods_attr_id=" + goods_attr_id;
					Intent intent = new Intent();
					intent.setClass(mContext, SureOrderActivity.class);
					intent.putExtra("id", param);
					intent.putExtra("from", 2);
					intent.putExtra("aid", aid);
					intent.putExtra("goods_attr_id", goods_attr_id);
					startActivity(intent);

				} else {
					Utils.showCustomToast(mContext, "请选择规格");
					if (SpecDialog != null) {
						SpecDialog.show();
					}
				}
			} else {
				// Code 22 lets onActivityResult rerun buyNow once login returns result code 1.
				startActivityForResult(new Intent(mContext, LoginActivity.class),
						22);
			}

		}
	}

	/**
	 * Shows the cart count in the badge, or hides it at 0, and forwards the new text to the spec
	 * dialog once that dialog exists.
	 */
	private void getCarCont() {
		GetUpdateInfoPresenter.getCarCont(mContext, new Function.AmountChange() {

			@Override
			public void onChange(int Amount) {
				if (Amount != 0) {
					tv_shoppingcar_cont.setText(Amount + "");
					tv_shoppingcar_cont.setVisibility(View.VISIBLE);
				} else {
					tv_shoppingcar_cont.setText("");
					tv_shoppingcar_cont.setVisibility(View.GONE);
				}

				if (SpecDialog != null) {
					SpecDialog.upDateCarCont(tv_shoppingcar_cont.getText()
							.toString());
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		// Releases the WebView's child views and its resources before the activity is torn down.
		borrow_contents.removeAllViews();
		borrow_contents.destroy();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pauses the WebView along with the activity; onResume resumes it.
		borrow_contents.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The count is fetched again on every resume while logged in, so any cart change made
		// meanwhile shows up.
		if (mSession.isLogin()) {
			getCarCont();
		}
		borrow_contents.onResume();
	}

	private void loadHtml(String html) {
		borrow_contents.loadDataWithBaseURL("file://", html, "text/html",
				"UTF-8", "about:blank");
	}

	private void AddCart() {

		if (mProduct != null) {
			if (Session.get(mContext).isLogin()) {
				if ((!goods_attr_id.equals("") && goods_attr_id
						.indexOf("-1") == -1)
						|| mProduct.Spec.length() == 0) {

					ProductPresenter.AddCart(mContext, aid, goods_attr_id,
							productcount, new Function.StateRequest() {

								@Override
								public void onComplete(int code) {

									// Code 1 means the item was added, so the badge and the spec
									// dialog are refreshed.
									if (code == 1) {
										showCustomToast("添加成功");
										getCarCont();
									} else {
										showCustomToast("添加失败");
									}
								}
							});

				} else {
					Utils.showCustomToast(mContext, "请选择规格");
					if (SpecDialog != null) {
						SpecDialog.show();
					}
				}
			} else {
				// Code 21 reruns AddCart after a login that returns result code 1.
				startActivityForResult(new Intent(mContext, LoginActivity.class),
						21);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==21 && resultCode == 1){
			AddCart();
		}
		if(requestCode==22 && resultCode == 1){
			buyNow();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
