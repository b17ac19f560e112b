/*
 * Shows the shops of the session's city as markers on a Baidu map and lets the user pick one.
 * getShopList loads shops for the current city. reset turns each shop into a marker whose extra
 * Bundle carries its details, and a marker tap opens an info window built from that Bundle. From
 * the window the user can start navigation or choose the shop, which returns its address fields to
 * the caller with result code 1. The city button opens a city picker, and a return from it reloads
 * the list.
 */
package com.caltetix.mall.ui.shoppingcar;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.model.LatLng;
import com.caltetix.mall.R;
import com.caltetix.mall.baidu.BaiduUtil;
import com.caltetix.mall.base.BaseFragmentActivity;
import com.caltetix.mall.common.sortlistviewdemo.SortListActivity;
import com.caltetix.mall.ui.shoppingcar.presenter.ShopSelectInterface;
import com.caltetix.mall.ui.shoppingcar.presenter.ShopSelectPresenter;

import java.util.ArrayList;

public class ShopSelectActivity extends BaseFragmentActivity implements BaiduMap.OnMarkerClickListener,BaiduMap.OnMapClickListener{
	/**
	 * Taken from the map fragment in init; every marker, info window and camera move goes through
	 * it.
	 */
	private BaiduMap mBaiduMap = null;
	LinearLayout liner_hascity;
	TextView tv_right_city;
	
	ShopSelectAdapter adapter;
	double jindu;
	double weidu;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_select_activity);
		init();
	}

	private void init() {
		((TextView) findViewById(R.id.tv_title)).setText("店铺位置");
		mBaiduMap = ((SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map)).getBaiduMap(); 
		mBaiduMap.setOnMarkerClickListener(this);
		mBaiduMap.setOnMapClickListener(this);
		liner_hascity=(LinearLayout) findViewById(R.id.liner_hascity);
		tv_right_city=(TextView) findViewById(R.id.tv_right_city);
		// The city button is made visible here and opens the city picker with request code 1,
		// which onActivityResult checks.
		tv_right_city.setVisibility(View.VISIBLE);
		tv_right_city.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(mContext, SortListActivity.class);
				 startActivityForResult(intent, 1);
			}
		});
		getShopList();
	}
	
	private void getShopList(){
		// The loading dialog shown here is closed by onComplete.
		this.showLoadingDialog("请稍后...");
		if (mSession.getCity()!=null) {
			// Names longer than four characters are cut to the first four plus "...", so a
			// six-character name shows four characters and the dots.
			if (mSession.getCity().length()>4) {
				tv_right_city.setText(mSession.getCity().substring(0, 4)+"...");
			}else {
				tv_right_city.setText(mSession.getCity());
			}
		}
		// The request sends the session city as the city parameter, so a newly picked city only
		// takes effect when this runs again.
		ShopSelectPresenter.getShopList(mContext, "act=shop&city="+mSession.getCity(),new ShopSelectInterface.ShopSelectRequest() {
			 
			

			@Override
			public void onSuccess(int code, ArrayList<ShopSelectItemInfo> shopselectInfos) {
				// An empty or null list shows the no-shop layout and clears the old markers; only a
				// non-empty list redraws the map.
				if (shopselectInfos != null && shopselectInfos.size() != 0) {
					liner_hascity.setVisibility(View.GONE);
				    reset(shopselectInfos);
				}else {
					liner_hascity.setVisibility(View.VISIBLE);
					mBaiduMap.clear();
				} 
			}
			@Override
			public void onFailure(int code,String info) {
				// The failure text from the presenter is shown unchanged.
				showCustomToast(info);
			}
			@Override
			public void onComplete() {
				dismissLoadingDialog();
			}

		});
	}
	
	/**
	 * 关闭选择城市页面监听数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			switch (resultCode) {
			// Only result code 1 from the city picker reloads; any other return, such as backing
			// out, leaves the map as it is.
			case 1:
				getShopList();
				break;

			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onMapPoiClick(MapPoi poi) {
		return false;
	}

	/**
	 * 点中mark的时候
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
         showLocation(marker);
		return false;
	}

	/**
	 * 从新更新
	 * @param list
	 */
	private void reset(ArrayList<ShopSelectItemInfo> list){
		// Old markers are removed first, so a reload never leaves shops from an earlier list on
		// the map.
		mBaiduMap.clear();
		for (int i=0;i<list.size();i++) {
			// LatLng takes latitude then longitude, so weidu is used as latitude and jindu as
			// longitude.
			LatLng point = new LatLng(list.get(i).getWeidu(),list.get(i).getJindu());
			BitmapDescriptor pic = BitmapDescriptorFactory.fromResource(R.drawable.location);
			MarkerOptions overlayOptions =new MarkerOptions().position(point).icon(pic).zIndex(5);
			final Marker marker =(Marker) mBaiduMap.addOverlay(overlayOptions);
			// The Bundle on each marker is the only link from a tapped marker back to its shop;
			// showLocation reads these same keys.
			Bundle bundle=new Bundle();
			bundle.putString("worktime", list.get(i).getDescrible());
			bundle.putString("address", list.get(i).getAddress());
			bundle.putString("contact_name", list.get(i).getShop_lord());
			bundle.putString("area_name", list.get(i).getTitle());
			bundle.putString("area_id", list.get(i).getArea_id());
			bundle.putString("city_id", list.get(i).getCity_id());
			bundle.putString("phone_num", list.get(i).getPhone_num());
			// isdeault is stored as an int, and showLocation reads it back with getInt.
			bundle.putInt("isdeault", list.get(i).getDefult());
			bundle.putString("contact_id", list.get(i).getContact_id());
			marker.setExtraInfo(bundle);
		}
		if (list.size()>0) {
			// The camera moves to the first shop in the list, not to the centre of all markers.
			LatLng point = new LatLng(list.get(0).getWeidu(),list.get(0).getJindu());
			 mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(point));
		}
	}
	
	/**
	 * 当点击地图上的图标展现详细信息
	 * @param marker
	 */
	   private void showLocation(final Marker marker) {
	       // A new popup view is inflated on each tap, and its listeners close over this marker's
	       // values.
	       final View popview = LayoutInflater.from(this).inflate(R.layout.pop_view, null);
	       View liner_dissmiss=popview.findViewById(R.id.liner_dissmiss);
	       liner_dissmiss.setOnClickListener(new View.OnClickListener() {
	         @Override
	         public void onClick(View v) {
	        	 mBaiduMap.hideInfoWindow();
	         }
	       });
	       final TextView guide=(TextView) popview.findViewById(R.id.tv_guide);
	       final TextView address_select=(TextView) popview.findViewById(R.id.tv_address_select);
	       final TextView worktime=(TextView) popview.findViewById(R.id.tv_worktime);
	       final TextView detail_address=(TextView) popview.findViewById(R.id.tv_detail_address);
	       final String bundle_worktime= marker.getExtraInfo().getString("worktime");
	       final String bundle_address=marker.getExtraInfo().getString("address");
	       final String bundle_contact_name =marker.getExtraInfo().getString("contact_name");
	       final String bundle_area_name=marker.getExtraInfo().getString("area_name");
	       final String bundle_area_id=marker.getExtraInfo().getString("area_id");
	       final String bundle_city_id =marker.getExtraInfo().getString("city_id");
	       final String bundle_phone_num =marker.getExtraInfo().getString("phone_num");
	       // Read back as the int it was stored as, the type the address screens pass too.
	       final int bundle_isdeault =marker.getExtraInfo().getInt("isdeault");
	       final String bundle_contact_id =marker.getExtraInfo().getString("contact_id");
	       guide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    // Navigation starts from the marker's own position rather than from the stored
			    // address text.
			    BaiduUtil.startBaiduNavi(mContext, marker.getPosition());
				mBaiduMap.hideInfoWindow();
			}
		});
	       address_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBaiduMap.hideInfoWindow();
				Intent intent = new Intent();
				intent.putExtra("contact_name",bundle_contact_name);
				intent.putExtra("address", bundle_address);
				intent.putExtra("area_name",bundle_area_name);
				intent.putExtra("area_id", bundle_area_id);
				intent.putExtra("city_id",bundle_city_id);
				intent.putExtra("phone_num", bundle_phone_num);
				// The caller's "to" extra is echoed back under the key "from".
				intent.putExtra("from",getIntent().getStringExtra("to"));
				intent.putExtra("isdeault",bundle_isdeault);
				intent.putExtra("contact_id", bundle_contact_id);
				// Result code 1 carries the chosen shop's address fields back to the starting
				// screen.
				setResult(1, intent);
				finish();
			}
		});
	       detail_address.setText(bundle_address+"\n"+bundle_area_name);
	       worktime.setText(bundle_worktime);
	       // The window is anchored at the marker position with a y offset of -70.
	       mBaiduMap.showInfoWindow(new InfoWindow(popview,marker.getPosition(), -70));
	   }
	   
	   /**  
	     * 当点击map上的时候，关掉mark的弹出框
	     */
	@Override
	public void onMapClick(LatLng point) {
		// Tapping empty map closes any open info window.
		mBaiduMap.hideInfoWindow();
	}
}
