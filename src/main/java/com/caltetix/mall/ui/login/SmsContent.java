package com.caltetix.mall.ui.login;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Watches the SMS store and hands the body of the newest unread inbox message that holds a
 * verification code to the handler, as msg.obj.
 */
public class SmsContent extends ContentObserver {
	private Context mContext;
	private Handler mHandler;

	public SmsContent(Context context, Handler handler) {
		super(handler);
		mContext = context;
		mHandler = handler;
	}

	public void register() {
		// true also reports changes under sub-URIs, such as the inbox.
		mContext.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, this);
	}

	public void unregister() {
		mContext.getContentResolver().unregisterContentObserver(this);
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		Cursor cursor = mContext.getContentResolver().query(Uri.parse("content://sms/inbox"),
				new String[] { "body" }, "read=?", new String[] { "0" }, "date desc");
		if (cursor == null) {
			return;
		}
		if (cursor.moveToFirst()) {
			String body = cursor.getString(cursor.getColumnIndex("body"));
			if (!getDynamicPassword(body).equals("")) {
				// Sends what 0 with the whole body, not just the code.
				mHandler.obtainMessage(0, body).sendToTarget();
			}
		}
		cursor.close();
	}

	/**
	 * The first run of 4 to 6 digits in the message, or "" when there is none.
	 */
	public static String getDynamicPassword(String str) {
		// The lookarounds reject longer runs: "code 123456 ok" gives "123456", "1234567" gives "".
		Matcher m = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)").matcher(str);
		return m.find() ? m.group() : "";
	}
}
