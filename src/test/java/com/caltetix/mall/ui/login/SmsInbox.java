package com.caltetix.mall.ui.login;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

/** The phone's SMS store (authority "sms") holding one unread inbox message: the last one received. */
public class SmsInbox extends ContentProvider {
	/**
	 * This is static so every registered instance answers with the same text. Each receive
	 * replaces it.
	 */
	private static String body;

	/** An SMS arrives: the store holds it and tells its observers. */
	public static void receive(Context context, String text) {
		// setupContentProvider registers a new instance under authority "sms". It runs before
		// notifyChange, so an observer that queries on the change reaches this provider.
		Robolectric.setupContentProvider(SmsInbox.class, "sms");
		body = text;
		context.getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(new String[] { "body" });
		// Every query gives one "body" row whatever the uri, projection or selection. The row
		// holds null before the first receive.
		cursor.addRow(new Object[] { body });
		return cursor;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
