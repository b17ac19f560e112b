/*
 * Shows a bottom-anchored dialog with three linked wheels for choosing a province, city and area,
 * each backed by a list of AddressInfo. The dialog loads no data itself. The owner fills the
 * province wheel through addProvince. When the province or city wheel moves, the dialog clears the
 * wheels below it and reports the chosen ID through OnProvinceChangeListener or
 * OnCityChangeListener, so the owner can supply the next level through addCity or addArea. Tapping
 * finish reads the current names and the city and area IDs and passes them to OnSelectPCAListener.
 */
package com.caltetix.mall.ui.address.pca;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

import com.caltetix.mall.R;
import com.caltetix.mall.ui.address.AddressInfo;
import com.common.view.wheelview.OnWheelChangedListener;
import com.common.view.wheelview.WheelView;
import com.caltetix.mall.ui.address.pca.wheeladapter.AreaWheelAdapter;
import com.caltetix.mall.ui.address.pca.wheeladapter.CityWheelAdapter;
import com.caltetix.mall.ui.address.pca.wheeladapter.ProvinceWheelAdapter;

import java.util.List;

public class GetProvinceCityAreaDialog extends Dialog implements OnClickListener {
    /**
     * Receives the final selection; when it is null, finish only closes the dialog.
     */
    private final OnSelectPCAListener listener;
	private WheelView wvProvince;
	private WheelView wvCity;
	private WheelView wvArea;
	/**
	 * Both change listeners are called without a null check whenever their wheel changes, so they
	 * must be set before the user can move a wheel.
	 */
	private OnProvinceChangeListener onProvinceChangeListener;
	private OnCityChangeListener onCityChangeListener;
	@SuppressWarnings("deprecation")
	public GetProvinceCityAreaDialog(Context context, OnSelectPCAListener listener) {
		super(context, R.style.DataSheet);
		setContentView(R.layout.dialog_choose_province_city_area);
		this.listener = listener;
		init();
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		Window window = this.getWindow();
		// Full width, content height and gravity BOTTOM place the dialog as a sheet along the
		// bottom edge; onWindowAttributesChanged then applies the changed params.
		window.setLayout(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		LayoutParams params = window.getAttributes();
		window.setWindowAnimations(R.style.mDialogAnimation);
		params.gravity = Gravity.BOTTOM;
		onWindowAttributesChanged(params);
	}

	private void init() {
		findViewById(R.id.btn_close).setOnClickListener(this);
		findViewById(R.id.btn_finish).setOnClickListener(this);
		
		wvProvince = (WheelView) findViewById(R.id.wv_province);
		wvProvince.setCyclic(true);
		wvCity = (WheelView) findViewById(R.id.wv_city);
		wvCity.setCyclic(true);
		wvArea = (WheelView) findViewById(R.id.wv_area);
		wvArea.setCyclic(true);

		OnWheelChangedListener wheelListener_province = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				ProvinceWheelAdapter adapter = ((ProvinceWheelAdapter)wheel.getAdapter());

				// The city and area wheels lose their adapters before the new province ID is
				// reported, so entries from the previous province are neither shown nor read by
				// finish until new lists arrive.
				wvCity.setAdapter(null);
				wvArea.setAdapter(null);
				onProvinceChangeListener.onProvinceChange(adapter.getItemID(newValue));
			}
		};
		wvProvince.addChangingListener(wheelListener_province);
		
		OnWheelChangedListener wheelListener_city = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				CityWheelAdapter adapter = ((CityWheelAdapter)wheel.getAdapter());
				wvArea.setAdapter(null);
				onCityChangeListener.onCityChange(adapter.getItemID(newValue));
			}
		};
		wvCity.addChangingListener(wheelListener_city);
	}
	
	
	public void setOnProvinceChange(OnProvinceChangeListener listener) {
		this.onProvinceChangeListener = listener;
	}
	
	public void setOnCityChangeListener(OnCityChangeListener listener) {
		this.onCityChangeListener = listener;
	}

	/**
	 * An empty list clears the wheel instead of building an adapter with no rows; the list must
	 * not be null because size is called on it.
	 */
	public void addProvince(List<AddressInfo> list) {
		if(list.size() == 0) {
			wvProvince.setAdapter(null);
		} else {
			wvProvince.setAdapter(new ProvinceWheelAdapter(list));
		}
	}
	
	/**
	 * Same rule as addProvince, for the city wheel; the CityWheelAdapter also supplies the city ID
	 * that finish reads.
	 */
	public void addCity(List<AddressInfo> list) {
		if(list.size() == 0) {
			wvCity.setAdapter(null);
		} else {
			wvCity.setAdapter(new CityWheelAdapter(list));
		}
	}
	
	public void addArea(List<AddressInfo> list) {
		if(list.size() == 0) {
			wvArea.setAdapter(null);
		} else {
			wvArea.setAdapter(new AreaWheelAdapter(list));
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_close:
				dismiss();
				break;

			case R.id.btn_finish:
				if (listener != null) {
					// Each value stays an empty string while its wheel has no adapter, for example
					// before a new province's cities arrive; getItem can still give null for an
					// index outside its list.
					String province = new String();
					String city = new String();
					String area = new String();
					String cityId=new String();
					String areaId=new String();
					ProvinceWheelAdapter provinceAdapter = (ProvinceWheelAdapter)wvProvince.getAdapter();
					CityWheelAdapter cityAdapter = (CityWheelAdapter)wvCity.getAdapter();
					AreaWheelAdapter areaAdapter = (AreaWheelAdapter)wvArea.getAdapter();
					if (provinceAdapter != null)
						province = provinceAdapter.getItem(wvProvince.getCurrentItem());
					if (cityAdapter != null){
						city = cityAdapter.getItem(wvCity.getCurrentItem());
						cityId = cityAdapter.getItemID(wvCity.getCurrentItem());
					}
					if (areaAdapter != null){
						area = areaAdapter.getItem(wvArea.getCurrentItem());
						areaId = areaAdapter.getItemID(wvArea.getCurrentItem());
					}
					// The province is passed by name only; no province ID is sent.
					listener.onSelectPCA(province, city, area, cityId, areaId);
				}
				if (isShowing())
					dismiss();
				break;

			default:
				break;
		}
	}

	@Override
	public void dismiss() {
		// Guarded by isShowing so both buttons can call dismiss without acting on a dialog that is
		// already closed.
		if (isShowing())
			super.dismiss();
	}
	
	public interface OnSelectPCAListener {
		/**
		 * 选择后的回调
		 * @param province 选择的省
		 * @param city 选择的市
		 * @param area 选择的区
		 * @param city_id 选择的城市ID
		 * @param area_id 选择的地区ID
		 */
		void onSelectPCA(String province, String city, String area,String city_id,String area_id);
	}
	
	public static interface OnProvinceChangeListener {
		void onProvinceChange(String id);
	}
	
	public static interface OnCityChangeListener {
		void onCityChange(String id);
	}
}
