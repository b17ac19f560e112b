/*
 * Configures the shared ImageLoader once when the process starts, before any screen can call
 * ImageLoader.getInstance().displayImage.
 */
package com.caltetix.mall;

import android.app.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MallApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		// Calls that pass no options of their own use these, keeping loaded pictures in memory.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).build();
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(options).build());
	}
}
