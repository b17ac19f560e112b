package com.caltetix.mall.common.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Storage check and saving of the cropped avatar.
 */
public class PhotoUtil {

	public static boolean isSdcardExisting() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Writes the bitmap as PNG to path (the file the upload then sends) and returns it. */
	public static Bitmap toSmall(Bitmap bitmap, String path) {
		try {
			FileOutputStream out = new FileOutputStream(path);
			// PNG is lossless and ignores the quality value.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			// A write failure is only logged. The bitmap is still returned and the file may be
			// missing or partial.
			e.printStackTrace();
		}
		return bitmap;
	}
}
