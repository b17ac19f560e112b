// Stand-in for the Baidu location SDK's fix: type code, latitude, longitude, city.
package com.baidu.location;

public class BDLocation {
	public static final int TypeNetWorkLocation = 161;
	public static final int TypeCriteriaException = 62;
	private final int locType;
	private final double latitude, longitude;
	private final String city;

	/**
	 * Package-private here, so only LocationClient in this package builds fixes; the Baidu SDK's
	 * constructor is public.
	 */
	BDLocation(int locType, double latitude, double longitude, String city) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}
}
