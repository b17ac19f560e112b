/*
 * Tests the shop picker map built on the Baidu map SDK. The Before method sets Session's city to
 * 深圳市, opens ShopSelectActivity with to=shop and keeps its BaiduMap. Tapping a marker opens a
 * panel with hours and address, guide starts a geo view intent, and choosing a shop finishes with
 * that shop's contact extras. Changing city through SortListActivity reloads the markers, and a
 * server with no regions gives an empty city list.
 */
package com.caltetix.mall.ui.shoppingcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.SupportMapFragment;
import com.caltetix.mall.R;
import com.caltetix.mall.ServerTest;
import com.caltetix.mall.Session;
import com.caltetix.mall.common.sortlistviewdemo.SortListActivity;
import com.caltetix.mall.standin.MallServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ShopSelectActivityTest extends ServerTest {

	private ShopSelectActivity shops;
	private BaiduMap map;

	@Before
	public void inShenzhen() throws InterruptedException {
		// Set before the screen is built, so it starts on this city and its shops.
		Session.get(context).setCity("深圳市");
		shops = Robolectric.buildActivity(ShopSelectActivity.class, new Intent().putExtra("to", "shop")).setup().visible().get();
		// The map fragment is looked up by R.id.map; its BaiduMap gives the markers and centre to
		// check.
		map = ((SupportMapFragment) shops.getSupportFragmentManager().findFragmentById(R.id.map)).getBaiduMap();
		pump(1000);
	}

	private String text(int id) {
		return ((TextView) shops.findViewById(id)).getText().toString();
	}

	@Test
	public void aTappedShopShowsItsInfoLeadsThereAndIsChosen() throws Exception {
		assertEquals("深圳市", text(R.id.tv_right_city));
		assertEquals(2, map.getMarkers().size());
		// The centre latitude is compared to within 0.0001.
		assertEquals(22.540, map.getCenter().latitude, 0.0001);
		map.clickMarker(map.getMarkers().get(0));
		assertEquals("营业时间 9:00-21:00", text(R.id.tv_worktime));
		assertEquals("科技园路1号\n南山旗舰店", text(R.id.tv_detail_address));
		// Guide starts ACTION_VIEW with a geo URI at the first shop's coordinates, and afterwards
		// tv_worktime is no longer in the view tree.
		shops.findViewById(R.id.tv_guide).performClick();
		Intent navi = shadowOf(shops).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, navi.getAction());
		assertTrue(navi.getDataString().startsWith("geo:22.54,113.95"));
		assertNull(shops.findViewById(R.id.tv_worktime));

		map.clickMarker(map.getMarkers().get(1));
		// Choosing the second shop finishes with result code 1 and its contact id and name, from
		// set to shop and isdeault 0.
		shops.findViewById(R.id.tv_address_select).performClick();
		assertTrue(shops.isFinishing());
		assertEquals(1, shadowOf(shops).getResultCode());
		Intent shop = shadowOf(shops).getResultIntent();
		assertEquals("9002", shop.getStringExtra("contact_id"));
		assertEquals("李店长", shop.getStringExtra("contact_name"));
		assertEquals("shop", shop.getStringExtra("from"));
		assertEquals(0, shop.getIntExtra("isdeault", -1)); // only the first shop is the default
	}

	@Test
	public void anotherCityFromThePickerReloadsTheShopsOrSaysItHasNone() throws Exception {
		map.clickMarker(map.getMarkers().get(0));
		// liner_dissmiss closes the panel without choosing a shop.
		shops.findViewById(R.id.liner_dissmiss).performClick();
		assertNull(shops.findViewById(R.id.tv_worktime));

		// Each city is picked in a real SortListActivity built from the intent the shop screen
		// started, and its result is handed back by hand through receiveResult.
		for (String city : new String[] { "北京市", "上海市" }) {
			shops.findViewById(R.id.tv_right_city).performClick();
			Intent started = shadowOf(shops).getNextStartedActivity();
			SortListActivity picker = Robolectric.buildActivity(SortListActivity.class, started).setup().visible().get();
			pump(1000);
			ListView cities = (ListView) picker.findViewById(R.id.lv_city);
			// Scans the whole list for an exact item match, and every match is clicked.
			for (int i = 0; i < cities.getCount(); i++) {
				if (cities.getItemAtPosition(i).equals(city)) {
					cities.performItemClick(null, i, i);
				}
			}
			assertTrue(picker.isFinishing());
			shadowOf(shops).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
			pump(1000);
			assertEquals(city, text(R.id.tv_right_city));
		}
		assertEquals(View.VISIBLE, shops.findViewById(R.id.liner_hascity).getVisibility());
		// Beijing's one shop (朝阳店) is gone with the city.
		assertEquals(0, map.getMarkers().size());
	}

	@Test
	public void aServerWithNoCitiesGivesEmptyCityLists() throws Exception {
		// dropRegions empties the server's region data before the picker loads it.
		MallServer.dropRegions();
		SortListActivity picker = Robolectric.buildActivity(SortListActivity.class).setup().visible().get();
		pump(1000);
		assertEquals(0, ((ListView) picker.findViewById(R.id.lv_city)).getAdapter().getCount());
	}
}
