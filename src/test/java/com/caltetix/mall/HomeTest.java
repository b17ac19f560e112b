/*
 * Runs the home screens under Robolectric against MallServer, whose offline switch and banner
 * colours some tests set, and checks what the user sees and what each tap starts. The helpers read
 * the screen the same way in every test: product names between the header and footer rows, the
 * link at a row and column, and the resource an icon came from. Each test opens a fresh
 * MainActivity, or OldMainActivity in the last one. It waits with pump after the actions that load
 * data.
 */
package com.caltetix.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.caltetix.mall.common.util.QHttpClient;
import com.caltetix.mall.common.util.Qurl;
import com.caltetix.mall.common.widget.HomeMap;
import com.caltetix.mall.common.widget.VerticalViewPager;
import com.caltetix.mall.model.Product;
import com.caltetix.mall.standin.MallServer;
import com.caltetix.mall.ui.AppPageActivity;
import com.caltetix.mall.ui.ChildClassActivity;
import com.caltetix.mall.ui.WebActivity;
import com.caltetix.mall.ui.product.ProductDetail2;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class HomeTest extends ServerTest {

	/** Opens home as the splash does (no extras) and lets the stand-in answer. */
	static MainActivity open() throws InterruptedException {
		// setup runs the activity from create through resume, and visible attaches it so its views
		// are laid out and can be clicked.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		pump(1500);
		return main;
	}

	private static int icon(MainActivity main, int id) {
		// Compares the resource a drawable was created from, so icon changes are checked without
		// comparing bitmaps.
		return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** The names of the products a list shows. */
	public static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		// Skips the header and footer rows. For example, one header, three products and one footer
		// give an adapter count of 5, and rows 1 to 3 are read.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			names.add(((Product) list.getAdapter().getItem(i)).Name);
		}
		return names;
	}

	/** Taps the link at row, column of an app page and returns what it starts. */
	public static Intent link(Activity page, ViewGroup rows, int row, int column) throws InterruptedException {
		((ViewGroup) rows.getChildAt(row)).getChildAt(column).performClick();
		return nextStarted(page);
	}

	@Test
	public void theBannersPageWithDotsColourTheTitleReloadOnPullAndOpenTheirProduct() throws Exception {
		MainActivity main = open();
		VerticalViewPager banners = (VerticalViewPager) main.findViewById(R.id.adv_pager);
		ViewGroup dots = (ViewGroup) main.findViewById(R.id.viewGroup);
		// Three dots, matching the three banners the adapter is later checked to hold.
		assertEquals(3, dots.getChildCount());
		assertEquals(R.drawable.icon_menu_0, icon(main, R.id.iv_left)); // banner 1 is dark blue
		banners.setCurrentItem(2);
		assertEquals(R.drawable.icon_menu_1, icon(main, R.id.iv_left)); // banner 3 is light grey
		assertEquals(R.drawable.icon_sort_1, icon(main, R.id.iv_sort));
		assertEquals(R.drawable.icon_point, shadowOf(dots.getChildAt(2).getBackground()).getCreatedFromResId());
		banners.setCurrentItem(0);

		// Kept to prove that pulling down builds a new adapter rather than refreshing this one.
		PagerAdapter loaded = banners.getAdapter();
		drag(main.findViewById(R.id.swipe_container), 300);
		pump(1000);
		assertNotSame(loaded, banners.getAdapter());
		assertEquals(3, banners.getAdapter().getCount());
		// Back on the first banner, its click must open the product detail for aid 101.
		page(banners).performClick();
		Intent detail = nextStarted(main);
		assertEquals(ProductDetail2.class.getName(), detail.getComponent().getClassName());
		assertEquals("101", detail.getStringExtra("aid"));
	}

	@Test
	public void theCategoriesShowThePageOfLinksThenProductsBySubCategory() throws Exception {
		MainActivity main = open();
		main.findViewById(R.id.iv_sort).performClick();
		ViewGroup sorts = (ViewGroup) main.findViewById(R.id.lt_sort);
		// Five top categories. The child at 1 is the one whose sub-categories and products the
		// second half of the test uses.
		assertEquals(5, sorts.getChildCount());
		assertEquals("数码", ((TextView) sorts.getChildAt(1).findViewById(R.id.cat_name)).getText().toString());
		ViewGroup rows = (ViewGroup) main.findViewById(R.id.lt_app_pager);
		// Four link rows, one per kind of target: an app page, a product, a sub-category and a web
		// page, each checked through its first column.
		assertEquals(4, rows.getChildCount());
		Intent page = link(main, rows, 0, 0);
		assertEquals(AppPageActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("2", page.getStringExtra("pageid"));
		assertEquals("101", link(main, rows, 1, 0).getStringExtra("aid"));
		Intent category = link(main, rows, 2, 0);
		assertEquals(ChildClassActivity.class.getName(), category.getComponent().getClassName());
		assertEquals("21", category.getStringExtra("cid"));
		assertEquals("手机", category.getStringExtra("name"));
		Intent web = link(main, rows, 3, 0);
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(Qurl.hothuodong, web.getStringExtra("http_url"));

		sorts.getChildAt(1).performClick();
		pump(1000);
		// Choosing a category with sub-categories shows their strip and lists the first
		// sub-category's products.
		assertEquals(View.VISIBLE, main.findViewById(R.id.hv_two_sort).getVisibility());
		ViewGroup subs = (ViewGroup) main.findViewById(R.id.lt_two_sort);
		assertEquals("耳机", ((TextView) subs.getChildAt(1)).getText().toString());
		PullToRefreshListView list = (PullToRefreshListView) main.findViewById(R.id.homeList);
		ListView rowsOfProducts = list.getRefreshableView();
		assertEquals(Arrays.asList("星辰手机 X1", "星辰手机 Lite", "平板电脑 Pad"), names(rowsOfProducts));
		rowsOfProducts.setSelection(3); // scrolled to the end
		pump(100);
		drag(list, -400); // the next page is empty: the list stays and pulling up stops
		pump(1500);
		assertEquals(3, names(rowsOfProducts).size());
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list.getMode());

		// Picking another sub-category replaces the list. Tapping its first product row, the one
		// right after the headers, starts product 103.
		subs.getChildAt(1).performClick();
		pump(1000);
		assertEquals(Arrays.asList("无线蓝牙耳机", "头戴式耳机"), names(rowsOfProducts));
		int first = rowsOfProducts.getHeaderViewsCount();
		rowsOfProducts.performItemClick(rowsOfProducts.getChildAt(first), first, first);
		assertEquals("103", nextStarted(main).getStringExtra("aid"));
	}

	@Test
	public void anEmptyCategoryOrAFailingServerShowTheEmptyViewAndPullDownReloads() throws Exception {
		MainActivity main = open();
		main.findViewById(R.id.iv_sort).performClick();
		ViewGroup sorts = (ViewGroup) main.findViewById(R.id.lt_sort);
		View empty = main.findViewById(R.id.iv_no_data);
		sorts.getChildAt(4).performClick(); // 家居 has no products yet
		pump(1000);
		// The empty image shows when the chosen category has no products.
		assertEquals(View.VISIBLE, empty.getVisibility());

		sorts.getChildAt(3).performClick(); // 食品 has no sub-categories
		pump(1000);
		// A category without sub-categories hides the strip but still lists its own products.
		assertEquals(View.GONE, empty.getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.hv_two_sort).getVisibility());
		PullToRefreshListView list = (PullToRefreshListView) main.findViewById(R.id.homeList);
		assertEquals(3, names(list.getRefreshableView()).size());
		// With the server offline, the failed load shows the empty image too. Turning it back on
		// and pulling down reloads the same category.
		MallServer.setOffline(true);
		sorts.getChildAt(2).performClick();
		pump(1000);
		assertEquals(View.VISIBLE, empty.getVisibility());
		MallServer.setOffline(false);
		drag(list, 400);
		pump(1500);
		assertEquals(View.GONE, empty.getVisibility());
		assertEquals(Arrays.asList("纯棉T恤", "休闲长裤"), names(list.getRefreshableView())); // 服饰's first sub-category
	}

	@Test
	public void aQuickSwitchOfCategoryListsOnlyTheLastOnesProducts() throws Exception {
		MainActivity main = open();
		main.findViewById(R.id.iv_sort).performClick();
		ViewGroup sorts = (ViewGroup) main.findViewById(R.id.lt_sort);
		// Both requests are sent before pump, so any reply to the first must neither replace nor
		// join the list of the second.
		sorts.getChildAt(1).performClick(); // 数码 asks for 手机's products, and before they come
		sorts.getChildAt(3).performClick(); // 食品 is picked
		pump(1500);
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.homeList)).getRefreshableView();
		assertEquals(Arrays.asList("有机大米 5kg", "坚果礼盒", "云南普洱茶"), names(list));
	}

	@Test
	public void aBannerWithoutAColourLeavesHomeWithoutBanners() throws Exception {
		// Set before open, so the first load already has banner 103 without a colour. No adapter
		// is set and no dots are added.
		MallServer.setBannerColour("103", "");
		MainActivity main = open();
		assertNull(((VerticalViewPager) main.findViewById(R.id.adv_pager)).getAdapter());
		assertEquals(0, ((ViewGroup) main.findViewById(R.id.viewGroup)).getChildCount());
	}

	/** Sends one request as the app does, as the signed-in user, and waits for the answer. */
	private void post(String url, String body) throws InterruptedException {
		// An array lets the anonymous handler flag completion. Both callbacks set it, so a failed
		// request still ends the wait.
		final boolean[] done = { false };
		QHttpClient.PostConnection(context, url, body, new QHttpClient.ConnectionHandler() {
			public void onSuccess(JSONObject result) {
				done[0] = true;
			}

			public void onFailure() {
				done[0] = true;
			}
		});
		await(done);
	}

	@Test
	public void theOldHomeOpensWithItsBannersProductsAndRedDots() throws Exception {
		// The alias fills the user name, and the posted cart line makes the cart dot show.
		signIn().setAlias("小明");
		post(Qurl.mallcart_caltetix, "cart=104||1");
		ActivityController<OldMainActivity> home = Robolectric.buildActivity(OldMainActivity.class).setup().visible();
		OldMainActivity old = home.get();
		pump(1500);
		assertEquals("小明", ((TextView) old.findViewById(R.id.tv_username)).getText().toString());
		assertEquals(3, ((HomeMap) old.findViewById(R.id.advMap)).getCount());
		// its list has no category picked: the products filed directly under a top category
		assertEquals(Arrays.asList("有机大米 5kg", "坚果礼盒", "云南普洱茶"), names(((PullToRefreshListView) old.findViewById(R.id.homeList)).getRefreshableView()));
		assertEquals(View.VISIBLE, old.findViewById(R.id.img_myorder).getVisibility());
		assertEquals(View.VISIBLE, old.findViewById(R.id.img_shoppingcar).getVisibility());

		post(Qurl.addcart_caltetix, "type=3"); // the cart emptied elsewhere: its red dot goes
		// Pausing and resuming makes the screen check the cart again, so the emptied cart hides
		// its dot.
		home.pause().resume();
		pump(1000);
		assertEquals(View.GONE, old.findViewById(R.id.img_shoppingcar).getVisibility());
	}
}
