// Stand-in for the Baidu map SDK's map fragment (support-v4): a plain grey area standing for the map.
package com.baidu.mapapi.map;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
	private final BaiduMap map = new BaiduMap();

	public BaiduMap getBaiduMap() {
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout view = new FrameLayout(inflater.getContext());
		view.setBackgroundColor(0xffe0e0d8);
		map.attach(view);
		return view;
	}
}
