/*
 * Static helpers for price text, toasts, logging, password and phone checks, the app version name
 * and a countdown for code buttons.
 */
package com.caltetix.mall.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

public class Utils {
	/** When the running "get code" cooldown ends (elapsedRealtime), shared by every screen. */
	private static long codeWaitEnd;

	/**
	 * e.g. 12.5 gives "￥12.50"; the value is rounded to two decimals.
	 */
	public static String getPrice(double price) {
		return "￥" + String.format("%.2f", price);
	}

	public static void showCustomToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void E(String msg) {
		Log.e("mall", msg);
	}

	public static boolean isPassWord(String password) {
		// 6 to 16 letters or digits with at least one of each: "abc123" passes, "abcdef" and
		// "abc_123" fail.
		return password.matches("(?=.*[0-9])(?=.*[A-Za-z])[0-9A-Za-z]{6,16}");
	}

	public static boolean isTelNumber(String phone) {
		// matches() must cover the whole string: eleven digits, a leading 1, then 3 to 9.
		return phone.matches("1[3-9][0-9]{9}");
	}

	/**
	 * Starts the 60 s cooldown of a "get code" button.
	 */
	public static void wait(Button button) {
		codeWaitEnd = SystemClock.elapsedRealtime() + 60000;
		Detection(button);
	}

	/**
	 * Shows a cooldown still running (e.g. one started on another screen) on this button.
	 */
	public static void Detection(final Button button) {
		long left = codeWaitEnd - SystemClock.elapsedRealtime();
		// No cooldown running, or one already over, leaves the button as it is.
		if (left <= 0) {
			return;
		}
		// Kept so onFinish can restore the caption the countdown overwrote.
		final CharSequence text = button.getText();
		button.setEnabled(false);
		new CountDownTimer(left, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Rounds up: 59001 ms left shows 60 rather than 59.
				button.setText((millisUntilFinished + 999) / 1000 + "秒后重新获取");
			}

			@Override
			public void onFinish() {
				button.setText(text);
				button.setEnabled(true);
			}
		}.start();
	}

	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
