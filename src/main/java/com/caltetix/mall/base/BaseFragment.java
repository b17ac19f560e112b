/*
 * Gives fragments BaseActivity's loading dialog and toast helpers; the inflater passed in is
 * unused, since the subclass supplies mView.
 */
package com.caltetix.mall.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltetix.mall.common.Utils;

/**
 * Fragment whose subclass inflates mView before calling super.onCreateView, which runs init().
 */
public abstract class BaseFragment extends Fragment {
	protected View mView;
	protected Context mContext;
	private Dialog mLoadingDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// mContext is the host activity; the dialog is rebuilt each time the view is created.
		mContext = getActivity();
		mLoadingDialog = BaseActivity.createLoadingDialog(mContext);
		// init runs after mContext and the dialog exist, so it may use them and findViewById.
		init();
		return mView;
	}

	protected abstract void init();

	/**
	 * Searches only this fragment's own view tree and needs mView set.
	 */
	protected View findViewById(int id) {
		return mView.findViewById(id);
	}

	public void showLoadingDialog(String text) {
		BaseActivity.showLoading(mLoadingDialog, text);
	}

	public void dismissLoadingDialog() {
		BaseActivity.dismissLoading(mLoadingDialog);
	}

	public void showCustomToast(String text) {
		Utils.showCustomToast(mContext, text);
	}
}
