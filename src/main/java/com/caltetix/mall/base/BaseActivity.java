/*
 * onCreate fills the three protected fields, so subclasses may use them only after calling
 * super.onCreate. The loading dialog is created once per screen and reused. Its static builders
 * are package-visible so BaseFragment and BaseFragmentActivity get the same dialog.
 */
package com.caltetix.mall.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caltetix.mall.R;
import com.caltetix.mall.Session;
import com.caltetix.mall.common.Utils;
import com.caltetix.mall.common.util.Qurl;
import com.caltetix.mall.ui.WebActivity;
import com.caltetix.mall.ui.address.AddressActivity;
import com.caltetix.mall.ui.coupons.CouponsActivity;
import com.caltetix.mall.ui.order.OrderActivity;
import com.caltetix.mall.ui.setting.SettingActivity;
import com.caltetix.mall.ui.shoppingcar.ShoppingCarActivity;

/**
 * Base of the app's screens: context, session, loading dialog, toasts and the side menu's screens.
 */
public class BaseActivity extends Activity {
	protected Context mContext;
	protected Session mSession;
	protected Dialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mContext is this activity, so dialogs and toasts built from it are tied to the screen.
		mContext = this;
		mSession = Session.get(this);
		mLoadingDialog = createLoadingDialog(this);
	}

	/** A dim dialog with a spinner and one line of text (android.R.id.message). */
	static Dialog createLoadingDialog(Context context) {
		Dialog dialog = new Dialog(context, R.style.CustomDialog);
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(30, 30, 30, 30);
		// ARGB: alpha 0xcc over black, so the panel is mostly opaque.
		layout.setBackgroundColor(0xcc000000);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		// showLoading finds the text view by this id, so a dialog not built here has no message
		// view to set.
		text.setId(android.R.id.message);
		text.setTextColor(0xffffffff);
		text.setPadding(20, 0, 0, 0);
		layout.addView(text);
		dialog.setContentView(layout);
		// Touching outside does not close it; it stays until dismissLoading or the back key.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	static void showLoading(Dialog dialog, String text) {
		((TextView) dialog.findViewById(android.R.id.message)).setText(text);
		dialog.show();
	}

	static void dismissLoading(Dialog dialog) {
		// The check makes a second dismiss, or one with nothing shown, do nothing.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void showLoadingDialog(String text) {
		showLoading(mLoadingDialog, text);
	}

	public void dismissLoadingDialog() {
		dismissLoading(mLoadingDialog);
	}

	public void showCustomToast(String text) {
		Utils.showCustomToast(this, text);
	}

	/**
	 * Same as showCustomToast; both show a short toast through Utils.
	 */
	public void showShortToast(String text) {
		Utils.showCustomToast(this, text);
	}

	public void goShoppingCar() {
		// A product opened from the cart (ShoppingCarAdapter's "fromCar") goes back to that cart.
		if (getIntent().getBooleanExtra("fromCar", false)) {
			finish();
		} else {
			startActivity(new Intent(this, ShoppingCarActivity.class));
		}
	}

	public void goCoupons() {
		Intent intent = new Intent(this, CouponsActivity.class);
		intent.putExtra("from", 1);
		startActivity(intent);
	}

	public void goOrderManagement() {
		startActivity(new Intent(this, OrderActivity.class));
	}

	public void goAddressManagement() {
		startActivity(new Intent(this, AddressActivity.class));
	}

	public void goHotActivity() {
		Intent intent = new Intent(this, WebActivity.class);
		// The URL travels under "http_url", the same extra key BaseAppPagerAcitivity uses for its
		// web links into WebActivity.
		intent.putExtra("http_url", Qurl.hothuodong);
		startActivity(intent);
	}

	public void goSettingActivity() {
		startActivity(new Intent(this, SettingActivity.class));
	}
}
