/*
 * Both prompts share showAlert, which builds a full-width sheet at the bottom from dialog_common,
 * shows it at once and returns it; only the first button reaches the listener. The picker instead
 * lists strings and reports the chosen text.
 */
package com.caltetix.mall.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.caltetix.mall.R;

import java.util.ArrayList;

/**
 * Confirm prompts (the bottom sheet of dialog_common) and a list picker.
 */
public class DialogUtil {

	public interface OnAlertSelectId {
		/**
		 * Receives the view of the confirming button.
		 */
		void onClick(View v);
	}

	public interface OnChangeItem {
		void onClick(String s);
	}

	public static Dialog showExitToast(Activity activity, OnAlertSelectId listener) {
		return showAlert(activity, "确定退出吗？", listener);
	}

	public static Dialog showConfirmAlert(Activity activity, OnAlertSelectId listener) {
		return showAlert(activity, "确定吗？", listener);
	}

	private static Dialog showAlert(Activity activity, String title, final OnAlertSelectId listener) {
		final Dialog dialog = new Dialog(activity);
		// Transparent window background, so only dialog_common's own drawing shows.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Tapping outside cancels without calling the listener.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(R.layout.dialog_common);
		((TextView) dialog.findViewById(R.id.title)).setText(title);
		dialog.findViewById(R.id.btn1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// btn1 confirms: close, then notify; btn2 only closes.
				dialog.dismiss();
				listener.onClick(v);
			}
		});
		dialog.findViewById(R.id.btn2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Full width plus bottom gravity makes the sheet span the screen's bottom edge.
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		window.setAttributes(lp);
		// Already shown on return; callers may keep it to dismiss later.
		dialog.show();
		return dialog;
	}

	/** Returns the picker unshown; picking an item passes its text to the listener. */
	public static Dialog showChooseAlert(Context context, final ArrayList<String> items, final OnChangeItem listener) {
		return new AlertDialog.Builder(context)
				.setItems(items.toArray(new String[items.size()]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the tapped row's index in the array built from items, so
						// items.get(which) is its text.
						listener.onClick(items.get(which));
					}
				}).create();
	}
}
