/*
 * Builds a two-button alert in one call; getDialog returns it unshown, so the caller must call
 * show(). Each listener runs for its own button, and the dialog closes after either tap.
 */
package com.caltetix.mall.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A title, a message and two buttons.
 */
public class BaseDialog extends AlertDialog {

	protected BaseDialog(Context context) {
		super(context);
	}

	public static BaseDialog getDialog(Activity activity, String title, String message,
			String positiveText, DialogInterface.OnClickListener positive,
			String negativeText, DialogInterface.OnClickListener negative) {
		BaseDialog dialog = new BaseDialog(activity);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setButton(BUTTON_POSITIVE, positiveText, positive);
		dialog.setButton(BUTTON_NEGATIVE, negativeText, negative);
		return dialog;
	}
}
