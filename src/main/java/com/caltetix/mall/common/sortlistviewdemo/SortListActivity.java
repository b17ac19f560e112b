/*
 * Shows a loading dialog, asks ShopSelectPresenter for cities with the query "act=city", and fills
 * both lists from the success callback. A failure becomes a toast, and the dialog closes in
 * onComplete. Both lists share one click handling, which stores the tapped city name in the
 * session before returning.
 */
package com.caltetix.mall.common.sortlistviewdemo;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.caltetix.mall.R;
import com.caltetix.mall.base.BaseActivity;
import com.caltetix.mall.ui.shoppingcar.presenter.ShopSelectInterface;
import com.caltetix.mall.ui.shoppingcar.presenter.ShopSelectPresenter;

import java.util.ArrayList;

/**
 * City picker for the pickup shops: covered cities above, all cities below; the pick becomes the
 * session's city and the screen answers result 1.
 */
public class SortListActivity extends BaseActivity {
	private ListView lv_cover, lv_city;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sort_list_activity);
		((TextView) findViewById(R.id.tv_title)).setText("选择城市");
		lv_cover = (ListView) findViewById(R.id.lv_cover);
		lv_city = (ListView) findViewById(R.id.lv_city);
		// The dialog stays up until the presenter calls onComplete.
		showLoadingDialog("请稍后...");
		ShopSelectPresenter.getCityList(mContext, "act=city", new ShopSelectInterface.CitySelectRequest() {

			@Override
			public void onSuccess(ArrayList<SortModel> cityList, ArrayList<SortModel> coverCityList) {
				show(lv_cover, coverCityList);
				show(lv_city, cityList);
			}

			@Override
			public void onFailure(String msg) {
				showCustomToast(msg);
			}

			@Override
			public void onComplete() {
				dismissLoadingDialog();
			}
		});
	}

	/**
	 * Labels are taken in list order, so an adapter position indexes list directly in the click
	 * handler.
	 */
	private void show(ListView listView, final ArrayList<SortModel> list) {
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			names.add(list.get(i).getArea_name());
		}
		listView.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the name is stored; the city's id is not passed on.
				mSession.setCity(list.get(position).getArea_name());
				// The caller sees result code 1 only when a city was picked; backing out leaves
				// RESULT_CANCELED.
				setResult(1);
				finish();
			}
		});
	}
}
