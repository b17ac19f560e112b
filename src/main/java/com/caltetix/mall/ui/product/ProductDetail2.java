/*
 * Shows one product whose id comes from the "aid" intent extra. getData fills the name, price,
 * HTML description, top image carousel and a list of detail images, and on the first successful
 * load it builds a ProductSpecDialog. The dialog's onNumChange callback writes the chosen
 * attribute id string and quantity into goods_attr_id and productcount, which AddCart and buyNow
 * read; the dialog's buttons call those same methods. Both actions need a login, otherwise
 * LoginActivity is started with request code 21 or 22 and onActivityResult retries on result code
 * 1.
 */
package com.caltetix.mall.ui.product;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.caltetix.mall.R;
import com.caltetix.mall.Session;
import com.caltetix.mall.base.BaseActivity;
import com.caltetix.mall.common.Utils;
import com.caltetix.mall.common.util.Qurl;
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

public class ProductDetail2 extends BaseActivity implements View.OnClickListener,
		ProductMap.OnItemClickListener {
	ListView borrow_contents;
	TextView tv_name, tv_price, tv_description, tv_addcar;
	View btn_shoppingcar;
	ProductMap advMap;
	Product mProduct;
	private IWXAPI api;
	TextView tv_shoppingcar_cont;
	private Animation animation;
	/**
	 * Gate for the badge animation: 0 means the next change of tv_shoppingcar_cont is not
	 * animated, and the watcher sets it to 1 after any change, so only later changes pulse.
	 */
	int textChanged = 0;
	Dialog shareDialog;
	ArrayList<String> mImgArrayList;
	String aid = new String();
	/**
	 * Attribute id string reported by the spec dialog; stays empty until the user picks a spec.
	 */
	String goods_attr_id = new String();
	int productcount = 1;
	ProductSpecDialog SpecDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_detail2);
		tv_shoppingcar_cont = (TextView) findViewById(R.id.tv_shoppingcar_cont);
		animation = AnimationUtils.loadAnimation(mContext, R.anim.shrink);
		tv_shoppingcar_cont.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// The first change after onResume resets the gate shows the refreshed count
				// without the shrink animation, while a change after adding to cart animates.
				if (textChanged != 0)
					tv_shoppingcar_cont.startAnimation(animation);

				textChanged = 1;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		findViewById(R.id.iv_share).setOnClickListener(this);
		btn_shoppingcar = findViewById(R.id.ft_shoppingcar);
		tv_description = (TextView) findViewById(R.id.tv_description);
		btn_shoppingcar.setOnClickListener(this);
		findViewById(R.id.tv_addcar).setOnClickListener(this);
		findViewById(R.id.tv_spec_look).setOnClickListener(this);
		findViewById(R.id.tv_buynow).setOnClickListener(this);
		init();
	}

	private void init() {

		api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");
		borrow_contents = (ListView) findViewById(R.id.borrow_contents);
		
		// Tapping a detail image opens the full-size viewer at that position over the whole image
		// list stored by getData.
		borrow_contents.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(mContext, LookupBigPicActivity.class);
				intent.putExtra("current", position);
				intent.putStringArrayListExtra("piclist", mImgArrayList);
				startActivity(intent);	
				
			}
		});

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_price = (TextView) findViewById(R.id.tv_price);
		advMap = (ProductMap) findViewById(R.id.productMap);
		advMap.setOnItemClickListener(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The carousel height is 90% of the screen width; a 1080px wide screen gives 1080 * 9 / 10
		// = 972px, multiplying first so integer division does not drop the factor to 0.
		int h = dm.widthPixels * 9 / 10;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, h);
		advMap.setLayoutParams(layoutParams);
		getData();
	}

	private void getData() {
		showLoadingDialog("请稍候");
		aid = getIntent().getStringExtra("aid");
		ProductPresenter.GetProductDetail2(mContext, aid,
				new Function.ProductRequest2() {

					@Override
					public void onSuccess(int code, Product product,
							ArrayList<String> imgs) {
						mImgArrayList =imgs;
						dismissLoadingDialog();
						mProduct = product;
						tv_name.setText(product.Name);
						tv_description
								.setText(Html.fromHtml(product.Introduction));
						tv_price.setText(Utils.getPrice(product.Price.doubleValue()));
						advMap.setAdapter(product.Picurls);
						borrow_contents.setAdapter(new ImgsAdapter(imgs,
								mContext));
						// Built only on the first successful load, so the dialog keeps the product
						// it was created with.
						if (SpecDialog == null) {
							SpecDialog = new ProductSpecDialog(mContext,
									product,
									new ProductSpecDialog.onProductSpecListener() {

										@Override
										public void onNumChange(
												String idString, int num) {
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
						}
						// Passes the current badge text so the dialog shows the same cart count.
						SpecDialog.upDateCarCont(tv_shoppingcar_cont.getText()
								.toString());

					}

					@Override
					public void onFailure(int code) {
						// On failure mProduct stays null, so AddCart and buyNow do nothing until a
						// later load succeeds.
						dismissLoadingDialog();
						Utils.showCustomToast(mContext, "失败");
					}
				});
	}

	private void buyNow() {
		if (mProduct != null) {
			if (Session.get(mContext).isLogin()) {
				// A purchase goes ahead when a spec string has been chosen and contains no "-1"
				// substring, or when the product has no specs; otherwise the user is prompted and
				// the spec dialog opens.
				if ((!goods_attr_id.equals("") && goods_attr_id
						.indexOf("-1") == -1)
						|| mProduct.Spec.length() == 0) {

					// With aid "88", productcount 2 and goods_attr_id "5", param is
					// "aid=88||2&goods_attr_id=5"; the same ids also go as separate extras, with
					// from set to 2.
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
				// Request code 22 lets onActivityResult call buyNow again after a successful
				// login.
				startActivityForResult(new Intent(mContext, LoginActivity.class),
						22);
			}
		}
	}

	/**
	 * Fetches the cart item count into the badge, hiding it when the count is 0. A non-zero
	 * updateSpec also forwards the new text to the spec dialog; onResume passes 0 and AddCart
	 * passes 1.
	 */
	private void getCarCont(final int updateSpec) {
		GetUpdateInfoPresenter.getCarCont(mContext, new Function.AmountChange() {

			@Override
			public void onChange(int Amount) {
				if (Amount != 0) {
					tv_shoppingcar_cont.setVisibility(View.VISIBLE);
					tv_shoppingcar_cont.setText(Amount + "");
				} else {
					tv_shoppingcar_cont.setVisibility(View.GONE);
					tv_shoppingcar_cont.setText("");
				}
				if (updateSpec != 0 && SpecDialog != null) {
					SpecDialog.upDateCarCont(tv_shoppingcar_cont.getText()
							.toString());
				}
			}
		});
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

									// Code 1 means the item was added, so the badge is refreshed
									// and pushed to the spec dialog; any other code only shows a
									// failure toast.
									if (code == 1) {
										showCustomToast("添加成功");
										getCarCont(1);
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
				startActivityForResult(new Intent(mContext, LoginActivity.class),
						21);
			}
		}
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_share:
			if(shareDialog ==null){
				// Created on the first tap and reused afterwards, carrying goods_id for the
				// current aid.
				shareDialog = new ProductShareDialog(mContext, api,Qurl.sharegoods,"goods_id="+aid,null);
			}
			shareDialog.show();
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

	@Override
	public void onDestroy() {
		// Dialogs still showing are closed, so their windows do not outlive the screen.
		if (SpecDialog != null)
			SpecDialog.dismiss();
		if (shareDialog != null)
			shareDialog.dismiss();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mSession.isLogin()) {
			// Resetting the gate makes the refreshed count appear without animation; while logged
			// out the badge is left as it was.
			textChanged = 0;
			getCarCont(0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Retries the action that sent the user to login, only when LoginActivity returned result
		// code 1.
		if(requestCode==21 && resultCode == 1){
			AddCart();
		}
		if(requestCode==22 && resultCode == 1){
			buyNow();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onItemClick(int position, Object object) {
		// The carousel passes its picture list as the object, which is forwarded to the viewer
		// with the tapped position.
		ArrayList<String> piclist=(ArrayList<String>)object;
		Intent intent = new Intent();
		intent.setClass(mContext, LookupBigPicActivity.class);
		intent.putExtra("current", position);
		intent.putStringArrayListExtra("piclist", piclist);
		startActivity(intent);		
		
	}

	
}
