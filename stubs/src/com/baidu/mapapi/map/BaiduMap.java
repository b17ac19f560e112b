// Stand-in for the Baidu map SDK's map controller. Nothing is drawn: it keeps the markers, the centre
// and the listeners; the info window's view is put over the fragment's plain view, and tapping that
// view is a map click. Test hooks: getMarkers(), getCenter(), clickMarker(Marker).
package com.baidu.mapapi.map;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	private final ArrayList<Marker> markers = new ArrayList<Marker>();
	private OnMarkerClickListener markerClickListener;
	private OnMapClickListener mapClickListener;
	private LatLng center;
	private InfoWindow infoWindow;
	private FrameLayout view;

	void attach(FrameLayout view) {
		this.view = view;
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mapClickListener != null) {
					// The real SDK passes the tapped point; this passes the last centre set by
					// animateMapStatus, or null.
					mapClickListener.onMapClick(center);
				}
			}
		});
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public Marker addOverlay(MarkerOptions options) {
		Marker marker = new Marker(options.position);
		markers.add(marker);
		return marker;
	}

	public void clear() {
		markers.clear();
		hideInfoWindow();
	}

	public void animateMapStatus(MapStatusUpdate update) {
		// The real SDK animates the camera; here the centre changes at once.
		center = update.target;
	}

	public void showInfoWindow(InfoWindow window) {
		hideInfoWindow();
		infoWindow = window;
		if (view != null) {
			view.addView(window.view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}
	}

	public void hideInfoWindow() {
		if (infoWindow != null && view != null) {
			view.removeView(infoWindow.view);
		}
		infoWindow = null;
	}

	public List<Marker> getMarkers() {
		return markers;
	}

	public LatLng getCenter() {
		return center;
	}

	public boolean clickMarker(Marker marker) {
		return markerClickListener != null && markerClickListener.onMarkerClick(marker);
	}
}
