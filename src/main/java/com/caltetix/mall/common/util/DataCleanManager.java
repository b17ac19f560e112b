/*
 * Both folders are measured or emptied recursively; either may be null, as getExternalCacheDir can
 * be, and is then counted as 0 bytes or skipped.
 */
package com.caltetix.mall.common.util;

import android.content.Context;

import java.io.File;

/**
 * Size and clearing of the app's internal and external cache folders.
 */
public class DataCleanManager {

	public static String getTotalCacheSize(Context context) {
		long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
		// Below 1 MiB it reports KB: 524288 bytes gives "512.00KB", 3145728 gives "3.00MB".
		if (size < 1024 * 1024) {
			return String.format("%.2fKB", size / 1024.0);
		}
		return String.format("%.2fMB", size / (1024.0 * 1024));
	}

	public static void clearAllCache(Context context) {
		deleteContents(context.getCacheDir());
		deleteContents(context.getExternalCacheDir());
	}

	private static long getFolderSize(File dir) {
		long size = 0;
		File[] files = dir == null ? null : dir.listFiles();
		if (files != null) {
			for (File file : files) {
				size += file.isDirectory() ? getFolderSize(file) : file.length();
			}
		}
		return size;
	}

	private static void deleteContents(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files != null) {
			for (File file : files) {
				// Emptying first lets delete() remove a folder, which fails while it has contents;
				// the two cache folders themselves stay.
				deleteContents(file);
				file.delete();
			}
		}
	}
}
