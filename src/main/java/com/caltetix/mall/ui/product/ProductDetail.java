/*
 * Shows one product's detail page. It loads the product named by the "aid" extra and fills in the
 * name, price, HTML introduction, picture carousel and WebView description. It also builds a spec
 * dialog whose callbacks lead back to the same cart and buy methods the bottom buttons use. Adding
 * to the cart and buying both need a loaded product, a login and, for products with specs, a
 * complete selection. Without a login, LoginActivity starts with request code 21 or 22, and
 * onActivityResult retries the action. The cart badge is refreshed on resume and after each
 * successful add.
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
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

public class ProductDetail extends BaseActivity implements View.OnClickListener,
		ProductMap.OnItemClickListener {

	WebView borrow_contents;

	TextView tv_name, tv_price, tv_shoppingcar_cont, tv_addcar,
			tv_description;

	ProductMap advMap;

	View btn_shoppingcar;

	/**
	 * Product id taken from the "aid" extra in getData. It becomes null if the extra is missing,
	 * and it is used in the detail request, the cart and order parameters and the share link.
	 */
	String aid = new String();

	/**
	 * Spec selection reported by the spec dialog. An empty value, or one containing "-1", counts
	 * as incomplete in buyNow and AddCart.
	 */
	String goods_attr_id = new String();

	ProductSpecDialog SpecDialog;

	Product mProduct;

	/**
	 * Quantity, which stays 1 until the spec dialog reports another number.
	 */
	int productcount = 1;

	private Animation animation;

	Dialog shareDialog;

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_detail);

		tv_shoppingcar_cont = (TextView) findViewById(R.id.tv_shoppingcar_cont);

		animation = AnimationUtils.loadAnimation(mContext, R.anim.shrink);

		// Animate the cart badge whenever its count changes after the first value
		tv_shoppingcar_cont.addTextChangedListener(new TextWatcher() {
			String lastText = new String();

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// lastText holds the previous text, so nothing animates when the badge is first
				// filled or when it comes back from the empty, hidden state.
				if (lastText.length() != 0) {
					tv_shoppingcar_cont.startAnimation(animation);
				}

				lastText = s.toString();

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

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

		borrow_contents = (WebView) findViewById(R.id.borrow_contents);
		borrow_contents.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_price = (TextView) findViewById(R.id.tv_price);
		advMap = (ProductMap) findViewById(R.id.productMap);
		advMap.setOnItemClickListener(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The carousel height is nine tenths of the screen width. The multiplication runs first so
		// integer division keeps precision: a 1080 px wide screen gives 1080*9/10 = 972 px.
		int h = dm.widthPixels * 9 / 10;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, h);
		advMap.setLayoutParams(layoutParams);
		// Runs last, because the request callback writes into the views bound above.
		getData();
	}

	private void getData() {

		// Both callbacks dismiss this dialog, so it stays up only while the request is pending.
		showLoadingDialog("请稍候");
		aid = getIntent().getStringExtra("aid");
		ProductPresenter.GetProductDetail(mContext, aid,
				new Function.ProductRequest() {

					@Override
					public void onSuccess(int statusCode, Product product) {

						dismissLoadingDialog();
						mProduct = product;

						tv_name.setText(product.Name);
						tv_description
								.setText(Html.fromHtml(product.Introduction));
						tv_price.setText(Utils.getPrice(product.Price.doubleValue()));
						advMap.setAdapter(product.Picurls);

						loadHtml(product.Description);

						// The dialog is built once. Its callbacks reuse the same cart and buy
						// methods as the page buttons, so both entry points go through the same
						// login and spec checks.
						if (SpecDialog == null) {
							SpecDialog = new ProductSpecDialog(mContext,
									product, new ProductSpecDialog.onProductSpecListener() {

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

						// Passes the badge text, which may still be empty if no cart count has
						// arrived yet.
						SpecDialog.upDateCarCont(tv_shoppingcar_cont.getText()
								.toString());

					}

					@Override
					public void onFailure(int statusCode) {

						dismissLoadingDialog();
						Utils.showCustomToast(mContext, "失败");
					}

				});
	}

	private void buyNow() {

		// Nothing happens until the detail request has filled mProduct.
		if (mProduct == null)
			return;

		if (!Session.get(mContext).isLogin()) {
			// Request code 22 lets onActivityResult call buyNow again after a login that returns
			// result 1.
			startActivityForResult(
					new Intent(mContext, LoginActivity.class), 22);

		} else {

			// An incomplete selection is accepted only when the product's Spec is empty. Otherwise
			// a toast prompts the user and the spec dialog opens.
			if (goods_attr_id.equals("") || goods_attr_id.indexOf("-1") != -1) {
				if (mProduct.Spec.length() == 0) {
					// For aid "15", quantity 2 and an empty selection, param becomes
					// "aid=15||2&goods_attr_id=".
					String param = "aid=" + aid + "||"
							+ productcount + "&goods_attr_id="
							+ goods_attr_id;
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
				// The same parameter format as above: with selection "12" it reads
				// "aid=15||2&goods_attr_id=12".
				String param = "aid=" + aid + "||" + productcount
						+ "&goods_attr_id=" + goods_attr_id;
				Intent intent = new Intent();
				intent.setClass(mContext, SureOrderActivity.class);
				intent.putExtra("id", param);
				intent.putExtra("from", 2);
				intent.putExtra("aid", aid);
				intent.putExtra("goods_attr_id", goods_attr_id);
				startActivity(intent);
			}
		}

	}

	private void getCarCont() {
		GetUpdateInfoPresenter.getCarCont(mContext, new Function.AmountChange() {

			@Override
			public void onChange(int Amount) {

				// A zero count clears and hides the badge, which also resets the watcher's
				// lastText to empty.
				if (Amount != 0) {
					tv_shoppingcar_cont.setText(String.valueOf(Amount));
					tv_shoppingcar_cont.setVisibility(View.VISIBLE);
				} else {

					tv_shoppingcar_cont.setText("");
					tv_shoppingcar_cont.setVisibility(View.GONE);
				}

				// Once the spec dialog exists, it is handed the same badge text on every count
				// change.
				if (SpecDialog != null) {
					SpecDialog.upDateCarCont(tv_shoppingcar_cont.getText()
							.toString());
				}
			}
		});
	}

	private void AddCart() {

		if (mProduct == null)
			return;

		if (!Session.get(mContext).isLogin()) {
			// Request code 21 makes onActivityResult retry AddCart after a login that returns
			// result 1.
			startActivityForResult(
					new Intent(mContext, LoginActivity.class), 21);

		} else {

			if (goods_attr_id.equals("") || goods_attr_id.indexOf("-1") != -1) {
				if (mProduct.Spec.length() == 0) {
					ProductPresenter.AddCart(mContext, aid, goods_attr_id,
							productcount, new Function.StateRequest() {

								@Override
								public void onComplete(int code) {
									// Only code 1 counts as success, and the badge count is then
									// fetched again.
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
				ProductPresenter.AddCart(mContext, aid, goods_attr_id,
						productcount, new Function.StateRequest() {

							@Override
							public void onComplete(int code) {
								if (code == 1) {
									showCustomToast("添加成功");
									getCarCont();
								} else {
									showCustomToast("添加失败");
								}
							}
						});
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_share: {
			// Built on the first tap with a goods_id link for this product, then reused.
			if (shareDialog == null) {
				shareDialog = new ProductShareDialog(mContext, api,
						Qurl.sharegoods, "goods_id=" + aid, null);
			}
			shareDialog.show();
		}
			break;
		case R.id.ft_shoppingcar: {
			goShoppingCar();
		}
			break;
		case R.id.tv_addcar: {
			AddCart();
		}
			break;
		case R.id.tv_buynow: {
			buyNow();
		}
			break;
		case R.id.tv_spec_look: {
			// Does nothing until the product details have loaded and created the dialog.
			if (SpecDialog != null) {
				SpecDialog.show();
			}
		}
			break;

		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		borrow_contents.removeAllViews();
		borrow_contents.destroy();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		borrow_contents.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The badge refreshes on every return to this screen, including after a login. For
		// logged-out users the badge stays as it was.
		if (mSession.isLogin()) {
			getCarCont();
		}
		borrow_contents.onResume();
	}

	private void loadHtml(String string) {
		if (null != string) {
			borrow_contents.loadDataWithBaseURL("file://", string, "text/html",
					"UTF-8", "about:blank");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both retries run only when the result code is 1. Any other result, such as backing out
		// of login, does nothing.
		if (requestCode == 21 && resultCode == 1) {
			AddCart();
		}
		if (requestCode == 22 && resultCode == 1) {
			buyNow();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onItemClick(int position, Object object) {
		// The carousel passes its picture list as a plain Object, so it is cast back to a string
		// list and sent, with the tapped position, to the large-picture screen.
		ArrayList<String> piclist = (ArrayList<String>) object;
		Intent intent = new Intent();
		intent.setClass(mContext, LookupBigPicActivity.class);
		intent.putExtra("current", position);
		intent.putStringArrayListExtra("piclist", piclist);
		startActivity(intent);
	}

}
