/*
 * Checks two list screens against MallServer: AppPageActivity, opened with a pageid and a name
 * extra, and ChildClassActivity, opened with a cid and a name extra. Each test builds the screen
 * with Robolectric and pumps so the screen's request can answer. It then reads the title, the rows
 * and the intent a tap would start, using HomeTest's link and names helpers. The last test covers
 * an unknown page id, a category with no products, and a category loaded while MallServer is
 * offline.
 */
package com.caltetix.mall.ui;

import static com.caltetix.mall.HomeTest.link;
import static com.caltetix.mall.HomeTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.caltetix.mall.R;
import com.caltetix.mall.ServerTest;
import com.caltetix.mall.standin.MallServer;
import com.caltetix.mall.ui.product.ProductDetail2;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class AppPageTest extends ServerTest {

	/**
	 * Both screens are expected to show their name extra in the shared title bar, and an empty
	 * title when no name extra is given.
	 */
	private static String title(Activity screen) {
		return ((TextView) screen.findViewById(R.id.tv_title)).getText().toString();
	}

	@Test
	public void anAppPageShowsItsTitleAndLinksAndReloadsOnPull() throws Exception {
		AppPageActivity page = Robolectric.buildActivity(AppPageActivity.class,
				new Intent().putExtra("pageid", "2").putExtra("name", "数码专场")).setup().visible().get();
		pump(1000);
		assertEquals("数码专场", title(page));
		ViewGroup rows = (ViewGroup) page.findViewById(R.id.lt_app_pager);
		assertEquals(2, rows.getChildCount());
		Intent product = link(page, rows, 1, 1);
		assertEquals(ProductDetail2.class.getName(), product.getComponent().getClassName());
		assertEquals("112", product.getStringExtra("aid"));

		// The first row view is kept so the check after the pull can compare identities.
		// assertNotSame proves the rows were rebuilt, and a count still at 2 proves the reload
		// replaced them rather than appending.
		View shown = rows.getChildAt(0);
		// A downward drag of 400 on the page's scroll view is the pull that asks for the page
		// again.
		drag(page.findViewById(R.id.sv_app_pager), 400);
		pump(1000);
		assertNotSame(shown, rows.getChildAt(0));
		assertEquals(2, rows.getChildCount());
	}

	@Test
	public void aCategoryListsItsProductsPageByPage() throws Exception {
		ChildClassActivity category = Robolectric.buildActivity(ChildClassActivity.class,
				new Intent().putExtra("cid", "21").putExtra("name", "手机")).setup().visible().get();
		pump(1000);
		assertEquals("手机", title(category));
		PullToRefreshListView list = (PullToRefreshListView) category.findViewById(R.id.classlist);
		ListView products = list.getRefreshableView();
		assertEquals(Arrays.asList("星辰手机 X1", "星辰手机 Lite", "平板电脑 Pad"), names(products));
		products.setSelection(3); // scrolled to the end
		pump(100);
		drag(list, -400); // the next page is empty: the list stays and pulling up stops
		pump(1000);
		assertEquals(3, names(products).size());
		// After an empty next page the list must still allow pulling from the top while pulling up
		// is switched off, so the mode is PULL_FROM_START.
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list.getMode());
		// ListView positions count the header views the pull-to-refresh list adds, so the third
		// product (index 2) sits after them. For example, with one header the click goes to
		// position 3.
		int last = products.getHeaderViewsCount() + 2;
		products.performItemClick(null, last, last);
		assertEquals("112", nextStarted(category).getStringExtra("aid"));
	}

	@Test
	public void anUnknownPageOrAnEmptyOrFailingCategoryShowNothing() throws Exception {
		AppPageActivity page = Robolectric.buildActivity(AppPageActivity.class, new Intent().putExtra("pageid", "99")).setup().get();
		pump(1000);
		// The loading dialog must be dismissed even when the page id is unknown.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// With no name extra and an unknown page, the title stays empty and no rows are added.
		assertEquals("", title(page));
		assertEquals(0, ((ViewGroup) page.findViewById(R.id.lt_app_pager)).getChildCount());

		ChildClassActivity category = Robolectric.buildActivity(ChildClassActivity.class,
				new Intent().putExtra("cid", "5").putExtra("name", "家居")).setup().get();
		pump(1000);
		// Category 5 has no products, so the empty image replaces the list and the progress bar is
		// hidden.
		assertEquals(View.VISIBLE, category.findViewById(R.id.iv_no_data).getVisibility());
		assertEquals(View.GONE, category.findViewById(R.id.progressBar).getVisibility());

		// With MallServer offline the request for category 21 fails, and the screen must fall back
		// to the same empty image as an empty result.
		MallServer.setOffline(true);
		category = Robolectric.buildActivity(ChildClassActivity.class, new Intent().putExtra("cid", "21").putExtra("name", "手机")).setup().get();
		pump(1000);
		assertEquals(View.VISIBLE, category.findViewById(R.id.iv_no_data).getVisibility());
	}
}
