/*
 * Repeats BaseActivity's setup for FragmentActivity, reusing its static dialog helpers so both
 * kinds of screen show the same loading dialog.
 */
package com.caltetix.mall.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.caltetix.mall.Session;
import com.caltetix.mall.common.Utils;

/**
 * BaseActivity's context, session, loading dialog and toasts for screens that hold fragments.
 */
public class BaseFragmentActivity extends FragmentActivity {
	protected Context mContext;
	protected Session mSession;
	protected Dialog mLoadingDialog;

	/**
	 * The fields are filled here, so subclasses use them only after super.onCreate.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mSession = Session.get(this);
		mLoadingDialog = BaseActivity.createLoadingDialog(this);
	}

	public void showLoadingDialog(String text) {
		BaseActivity.showLoading(mLoadingDialog, text);
	}

	public void dismissLoadingDialog() {
		BaseActivity.dismissLoading(mLoadingDialog);
	}

	/**
	 * Short toast through Utils, as in BaseActivity.
	 */
	public void showCustomToast(String text) {
		Utils.showCustomToast(this, text);
	}
}
