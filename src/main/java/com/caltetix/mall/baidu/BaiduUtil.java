/*
 * The location client stops itself on its first callback, so each start yields one answer:
 * longitude, latitude and city on a network fix, or an error message otherwise. The static helper
 * hands a point to any app that handles geo: links.
 */
package com.caltetix.mall.baidu;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.caltetix.mall.common.Utils;

/**
 * One location fix (x = longitude, y = latitude, city) through the Baidu location client, and
 * navigation to a point in a map app.
 */
public class BaiduUtil {
	private final LocationClient mLocationClient;

	public BaiduUtil(Context context) {
		mLocationClient = new LocationClient(context.getApplicationContext());
	}

	public void start(final onLocationCompleteListener listener) {
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				mLocationClient.stop();
				// Only a network-based fix counts as success; every other location type, GPS
				// included, goes to onError with its type code.
				if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
					listener.onLocationSuccess(location.getLongitude(), location.getLatitude(), location.getCity());
				} else {
					listener.onError("定位失败(" + location.getLocType() + ")");
				}
			}
		});
		listener.onStart();
		mLocationClient.start();
	}

	public static void startBaiduNavi(Context context, LatLng latLng) {
		// geo: URIs put latitude first, e.g. latitude 30.5 and longitude 114.3 give
		// "geo:30.5,114.3?q=30.5,114.3".
		String point = latLng.latitude + "," + latLng.longitude;
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + point + "?q=" + point)));
		} catch (ActivityNotFoundException e) {
			Utils.showCustomToast(context, "没有可以导航的地图应用");
		}
	}

	public interface onLocationCompleteListener {
		void onStart();

		void onLocationSuccess(double x, double y, String city);

		void onError(String info);
	}
}
