/*
 * Drives the orders screen through Robolectric and checks what its tab lists show against the
 * orders the server holds. Helpers find each tab's pull-to-refresh list by the pager's fragment
 * tag. They read the visible status labels of every row into one space-separated string, then poll
 * that string until it matches, because the lists fill asynchronously. Tab indices follow the
 * label order all, pay, receive, confirm, return goods (0 to 4), and the deliver list is a
 * fragment outside the pager. Each test signs in through the base class and may change server
 * state (shipping, new orders, going offline) before reading the lists again.
 */
package com.caltetix.mall.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.caltetix.mall.R;
import com.caltetix.mall.common.util.Qurl;
import com.caltetix.mall.standin.MallServer;
import com.caltetix.mall.ui.order.fragment.DeliverFragment;
import com.caltetix.mall.ui.order.itemclick.ConfirmItemClickActivity;
import com.caltetix.mall.ui.order.itemclick.DeliverItemClickActivity;
import com.caltetix.mall.ui.order.itemclick.PayItemClickActivity;
import com.caltetix.mall.ui.order.itemclick.ReceiveItemClickActivity;
import com.caltetix.mall.ui.order.itemclick.ReturnGoodsItemClickActivity;
import com.caltetix.mall.ui.pay.PayInfo;
import com.caltetix.mall.ui.shoppingcar.ShoppingCarActivity;
import com.caltetix.mall.ui.shoppingcar.presenter.CarListInterface;
import com.caltetix.mall.ui.shoppingcar.presenter.CarListPresenter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OrderActivityTest extends OrderTest {

	/** Opens the orders as the side menu, FinishPayActivity and FailPayActivity do: no extras. */
	private OrderActivity openOrders() {
		return Robolectric.buildActivity(OrderActivity.class, new Intent(context, OrderActivity.class)).setup().visible().get();
	}

	/**
	 * Pages are looked up by the tag the support library's FragmentPagerAdapter gives them:
	 * "android:switcher:" plus the pager id and the page index. If that page's fragment or view
	 * does not exist yet, this fails on a null reference, so callers first wait in assertStates.
	 */
	private static PullToRefreshListView tab(OrderActivity orders, int i) {
		View page = orders.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + i).getView();
		return (PullToRefreshListView) page.findViewById(R.id.lv_order);
	}

	/** The status texts the rows of tab i show, top to bottom ("" before the tab is made). */
	private static String statuses(OrderActivity orders, int i) {
		Fragment page = orders.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + i);
		if (page == null || page.getView() == null) {
			return "";
		}
		ListView list = tab(orders, i).getRefreshableView();
		StringBuilder b = new StringBuilder();
		// Header and footer views are skipped so only order rows count. Each row view is built
		// fresh from the adapter, so rows scrolled out of sight are read too.
		for (int row = list.getHeaderViewsCount(); row < list.getAdapter().getCount() - list.getFooterViewsCount(); row++) {
			View view = list.getAdapter().getView(row, null, list);
			// A row may show up to three status labels, and only visible ones are appended. Each
			// is followed by a space, which the final trim removes.
			for (int id : new int[] { R.id.tv_goods_status, R.id.tv_goods_status_another, R.id.tv_goods_status_another_1 }) {
				TextView status = (TextView) view.findViewById(id);
				if (status.getVisibility() == View.VISIBLE) {
					b.append(status.getText()).append(' ');
				}
			}
		}
		return b.toString().trim();
	}

	/** Waits (at most 10 s) until tab i lists orders in these states, top to bottom. */
	private static void assertStates(String expected, OrderActivity orders, int i) throws InterruptedException {
		// Up to 100 checks 100 ms apart, about 10 s, stopping as soon as the text matches.
		for (int k = 0; k < 100 && !expected.equals(statuses(orders, i)); k++) {
			pump(100);
		}
		// Asserting once more after the loop reports the last text seen when the wait ran out.
		assertEquals(expected, statuses(orders, i));
	}

	/** Taps the row-th order of a tab and returns what that starts. */
	private static Intent tap(OrderActivity orders, PullToRefreshListView tab, int row) throws InterruptedException {
		ListView list = tab.getRefreshableView();
		// Adapter positions count the list's header views, so row 0 is the first order below them.
		int position = list.getHeaderViewsCount() + row;
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		return nextStarted(orders);
	}

	/** A finger pulling the list down from its top and letting go. */
	private static void pullDown(View list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		// The finger moves from y 30 to 390 in 20-pixel steps (19 moves), each stamped y ms after
		// the down event, then lifts at 400. The tests rely on this 390-pixel pull to start a
		// refresh.
		for (int y = 30; y <= 400; y += 20) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	@Test
	public void theTabsListTheOrdersWithBadgesReloadAndOpenAnOrder() throws Exception {
		OrderActivity orders = openOrders();
		assertEquals("订单", text(orders, R.id.tv_left));
		// Seven orders, one status per row; only rows of the return list show these first three
		// states.
		assertStates("已退货 拒绝退货 退货中 已收货 待收货 待发货 待付款", orders, 0);
		// All four tab labels carry a badge before any of those tabs has been visited.
		assertTrue(shows(orders, R.id.iv_pay) && shows(orders, R.id.iv_receive) && shows(orders, R.id.iv_confirm)
				&& shows(orders, R.id.iv_return_goods));

		// Shipping the awaiting-delivery order on the server changes nothing on screen until the
		// pull-down reload. After it, that row reads 待收货 like the row above it.
		MallServer.ship(title("待发货"));
		pullDown(tab(orders, 0));
		assertStates("已退货 拒绝退货 退货中 已收货 待收货 待收货 待付款", orders, 0);

		// The pay label switches the pager to page 1. It recolours that label apart from the all
		// label, hides its badge and animates the cursor under the tabs.
		orders.findViewById(R.id.tv_pay).performClick();
		assertStates("待付款", orders, 1);
		assertEquals(1, ((ViewPager) orders.findViewById(R.id.view_pager)).getCurrentItem());
		assertEquals(0xffeb6100, ((TextView) orders.findViewById(R.id.tv_pay)).getCurrentTextColor());
		assertEquals(0xff73787c, ((TextView) orders.findViewById(R.id.tv_all)).getCurrentTextColor());
		assertFalse(shows(orders, R.id.iv_pay));
		assertNotNull(orders.findViewById(R.id.iv_cursor).getAnimation());
		// The pay tab's only row opens the payment screen with that order's title as the
		// order_title extra.
		Intent detail = tap(orders, tab(orders, 1), 0);
		assertEquals(PayItemClickActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(title("待付款"), detail.getStringExtra("order_title"));

		orders.findViewById(R.id.iv_shopping_car).performClick();
		assertEquals(ShoppingCarActivity.class.getName(), nextStarted(orders).getComponent().getClassName());
	}

	@Test
	public void eachTabListsItsStatesAndEachRowOpensTheScreenOfItsState() throws Exception {
		OrderActivity orders = openOrders();
		// Entries line up with the seven rows of the all tab: three return states, then received,
		// awaiting receipt, awaiting delivery and unpaid.
		Class<?>[] screens = { ReturnGoodsItemClickActivity.class, ReturnGoodsItemClickActivity.class, ReturnGoodsItemClickActivity.class,
				ConfirmItemClickActivity.class, ReceiveItemClickActivity.class, DeliverItemClickActivity.class, PayItemClickActivity.class };
		assertStates("已退货 拒绝退货 退货中 已收货 待收货 待发货 待付款", orders, 0);
		String[] states = statuses(orders, 0).split(" ");
		for (int i = 0; i < screens.length; i++) {
			Intent detail = tap(orders, tab(orders, 0), i);
			assertEquals(screens[i].getName(), detail.getComponent().getClassName());
			// Only the first three rows pass their own status as is_pay_change (row 1 passes
			// "拒绝退货"); later rows carry none.
			assertEquals(i < 3 ? states[i] : null, detail.getStringExtra("is_pay_change"));
		}
		int[] labels = { R.id.tv_receive, R.id.tv_confirm, R.id.tv_return_goods };
		String[] lists = { "待收货", "已收货", "已退货 拒绝退货 退货中" };
		for (int i = 0; i < 3; i++) {
			orders.findViewById(labels[i]).performClick();
			assertStates(lists[i], orders, i + 2);
			Intent detail = tap(orders, tab(orders, i + 2), 0);
			// Tab i + 2 must open screens[4 - i]. So the receive tab (i = 0) opens screens[4], the
			// confirm tab opens screens[3], and the return tab opens screens[2], a return-goods
			// screen whose extra is its top row's 已退货.
			assertEquals(screens[4 - i].getName(), detail.getComponent().getClassName());
			assertEquals(i == 2 ? "已退货" : null, detail.getStringExtra("is_pay_change"));
		}
	}

	/** Orders a bag of rice (no specs) as SureOrderActivity does: a new unpaid order, at the top of the lists. */
	private void buyRice() throws InterruptedException {
		// A one-element array lets the anonymous callback set a flag. onComplete sets it after
		// either outcome, so the wait does not depend on the order succeeding.
		final boolean[] done = new boolean[1];
		CarListPresenter.generateOrder(context, "aid=109||1&contact_id=&dijiaquan_id=&pay_method=5", Qurl.addorder_caltetix,
				new CarListInterface.ProductAllInfo() {
					public void onSuccess(ArrayList<PayInfo> payInfo) {
					}

					public void onFailure(String msg) {
					}

					public void onComplete() {
						done[0] = true;
					}
				});
		await(done);
	}

	@Test
	public void pullingUpAtTheEndAddsTheNextPage() throws Exception {
		// Four new orders plus the seven seeded ones make 11, one more than a page holds.
		for (int i = 0; i < 4; i++) {
			buyRice();
		}
		OrderActivity orders = openOrders();
		// Page 1 shows the four new unpaid orders above six seeded ones. The seeded unpaid order,
		// the eleventh, is left for page 2.
		String page1 = "待付款 待付款 待付款 待付款 已退货 拒绝退货 退货中 已收货 待收货 待发货"; // the stand-in's pages hold 10 orders
		assertStates(page1, orders, 0);
		ListView list = tab(orders, 0).getRefreshableView();
		for (int i = 0; i < 10; i++) {
			// Ten scrolls of 300 px, 3000 px in all, carry the list past its last row.
			list.scrollListBy(300); // scrolled to the end
		}
		pump(100);
		// The negative drag pulls up from the end. This loads page 2 and appends its single order
		// under page 1.
		drag(tab(orders, 0), -400);
		assertStates(page1 + " 待付款", orders, 0);
	}

	@Test
	public void aRefreshThatFailsStopsSpinningOnEveryList() throws Exception {
		OrderActivity orders = openOrders();
		assertStates("已退货 拒绝退货 退货中 已收货 待收货 待发货 待付款", orders, 0);
		// From here every request fails, so each refresh has to end on its failure path.
		MallServer.setOffline(true);
		int[] labels = { R.id.tv_all, R.id.tv_pay, R.id.tv_receive, R.id.tv_confirm, R.id.tv_return_goods };
		for (int i = 0; i < labels.length; i++) {
			// Label i selects tab i because the labels follow the pager order. The pause lets the
			// page and its view exist before tab(orders, i) looks it up.
			orders.findViewById(labels[i]).performClick();
			pump(300);
			pullDown(tab(orders, i));
			pump(1000);
			assertFalse("tab " + i, tab(orders, i).isRefreshing());
		}
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
		// The deliver list has no page in the pager, so it is hosted alone in a plain activity's
		// content view and its failed refresh is checked the same way.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DeliverFragment()).commit(); // 待发货: not a tab
		pump(500);
		PullToRefreshListView deliver = (PullToRefreshListView) host.findViewById(R.id.lv_order);
		pullDown(deliver);
		pump(1000);
		assertFalse(deliver.isRefreshing());
	}
}
