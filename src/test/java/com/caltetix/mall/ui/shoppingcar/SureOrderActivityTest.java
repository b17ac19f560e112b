/*
 * Exercises the order confirmation screen under Robolectric from its two entries, the cart and a
 * buy-now intent. open builds any activity to visible. The pickers the order screen starts (goods
 * list, coupons, addresses, pickup shops) are opened as separate activities from its started
 * intents, and their results are fed back through answer. Outcomes are checked on the next started
 * pay screen and by reading the order back through OrderPresenter. Payment success is set per test
 * through the static setPays switches, which the @After method puts back to false.
 */
package com.caltetix.mall.ui.shoppingcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.SupportMapFragment;
import com.caltetix.mall.R;
import com.caltetix.mall.ServerTest;
import com.caltetix.mall.Session;
import com.caltetix.mall.ui.address.AddressActivity;
import com.caltetix.mall.ui.coupons.CouponsActivity;
import com.caltetix.mall.ui.order.info.AllInfo;
import com.caltetix.mall.ui.order.info.DeliverItemClickInfo;
import com.caltetix.mall.ui.order.presenter.OrderInterface;
import com.caltetix.mall.ui.order.presenter.OrderPresenter;
import com.caltetix.mall.ui.pay.FailPayActivity;
import com.caltetix.mall.ui.pay.FinishPayActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SureOrderActivityTest extends ServerTest {

	/**
	 * Buy-now entry for product 101 with attribute ids 1,3. The ids appear both inside the id
	 * extra and as separate aid and goods_attr_id extras, and the screen shows one item at
	 * ￥1999.00 for it.
	 */
	private static final Intent BUY_NOW = new Intent().putExtra("id", "aid=101||1&goods_attr_id=1,3").putExtra("from", 2)
			.putExtra("aid", "101").putExtra("goods_attr_id", "1,3");

	@Before
	public void signedIn() {
		signIn();
	}

	@After
	public void notPaying() {
		// Both switches are static, so resetting them after each test keeps one test's paying
		// switch out of the next.
		WXAPIFactory.setPays(false);
		PayTask.setPays(false);
	}

	/**
	 * The generic return saves each caller a cast to the activity class it asked for.
	 */
	private static <T extends Activity> T open(Class<T> screen, Intent intent) throws InterruptedException {
		T activity = Robolectric.buildActivity(screen, intent).setup().visible().get();
		pump(1000);
		return activity;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Hands the result a picker screen finished with back to the screen that started it. */
	private static void answer(Activity caller, Intent started, Activity picker) {
		// Checks that the picker really finished, then delivers its result code and data to the
		// caller for the intent the caller started. This is how the caller's onActivityResult
		// runs, since the two activities are built apart.
		assertTrue(picker.isFinishing());
		shadowOf(caller).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** Opens the order's goods list, checks its line count, taps the first line and returns the dialog shown last. */
	private static Dialog specOfFirstGoods(SureOrderActivity sure, int lines) throws InterruptedException {
		sure.findViewById(R.id.layout_goods).performClick();
		ProductDetailActivity goods = open(ProductDetailActivity.class, shadowOf(sure).getNextStartedActivity());
		ListView list = (ListView) goods.findViewById(R.id.lv_product_detail);
		assertEquals(lines, list.getAdapter().getCount());
		// Tapping the first goods line shows its spec dialog, which the caller then reads as the
		// latest dialog.
		list.performItemClick(list.getChildAt(0), 0, 0);
		pump(1000);
		return ShadowDialog.getLatestDialog();
	}

	/** The user's newest order as the order list shows it. */
	private AllInfo newestOrder() throws InterruptedException {
		final boolean[] done = new boolean[1];
		final AllInfo[] got = new AllInfo[1];
		OrderPresenter.GetAllList(context, 1, 0, 1, new OrderInterface.AllRequest() {
			public void onSuccess(int status, List<AllInfo> infos) {
				// The newest order is taken to be the first entry of the list the server returns.
				got[0] = infos.get(0);
				done[0] = true;
			}

			public void onFailure(int status, String info) {
			}

			public void onComplete() {
			}
		});
		await(done);
		return got[0];
	}

	private DeliverItemClickInfo detail(String orderTitle) throws InterruptedException {
		final boolean[] done = new boolean[1];
		final DeliverItemClickInfo[] got = new DeliverItemClickInfo[1];
		OrderPresenter.GetDeliverItemInfo(context, 2, orderTitle, new OrderInterface.DeliverItemClickRequest() {
			public void onSuccess(int status, List<DeliverItemClickInfo> infos) {
				got[0] = infos.get(0);
				done[0] = true;
			}

			public void onFailure(int status, String info) {
			}

			public void onComplete() {
			}
		});
		await(done);
		return got[0];
	}

	@Test
	public void theCartsLinesAreOrderedAndAnUnpaidPaymentEndsOnFailPay() throws Exception {
		// Both lines start checked in the cart, so tv_next sends them all: one of 101 plus two of
		// 104 gives 共3件 and ￥2797.00.
		ShoppingCarActivityTest.add(context, "101", "1,3", 1);
		ShoppingCarActivityTest.add(context, "104", "", 2);
		ShoppingCarActivity car = open(ShoppingCarActivity.class, new Intent());
		car.findViewById(R.id.tv_next).performClick();
		Intent started = shadowOf(car).getNextStartedActivity();
		SureOrderActivity sure = open(SureOrderActivity.class, started);
		assertEquals("共3件", text(sure, R.id.tv_total_number));
		assertEquals("收货人：小明", text(sure, R.id.tv_contact_name));
		assertEquals("合计：￥2797.00", text(sure, R.id.tv_allprice));

		Dialog spec = specOfFirstGoods(sure, 2);
		assertTrue(spec.isShowing());
		assertEquals("星辰手机 X1", ((TextView) spec.findViewById(R.id.tv_title)).getText().toString());

		((RadioButton) sure.findViewById(R.id.cbx_zhifubao_pay)).setChecked(true);
		// Alipay is chosen while PayTask is not set to pay, so payment fails. The fail-pay screen
		// starts, result code 1 is set, and the order stays on the server awaiting payment at the
		// full ￥2797.00.
		sure.findViewById(R.id.btn_submit).performClick();
		assertEquals(FailPayActivity.class.getName(), nextStarted(sure).getComponent().getClassName());
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertEquals(1, shadowOf(sure).getResultCode());
		AllInfo order = newestOrder();
		assertEquals("待付款", order.getIs_pay_change());
		assertEquals("2797.00", order.getActual_pay_money());
		// Result code 1 makes the cart reload, and since both lines went into the order, it now
		// shows the empty layout.
		shadowOf(car).receiveResult(started, 1, null);
		pump(1000);
		assertEquals(View.VISIBLE, car.findViewById(R.id.layout_empty).getVisibility());
	}

	@Test
	public void buyNowWithACouponIsPaidByWeChatAndEndsOnFinishPay() throws Exception {
		WXAPIFactory.setPays(true);
		SureOrderActivity sure = open(SureOrderActivity.class, BUY_NOW);
		assertEquals("共1件", text(sure, R.id.tv_total_number));
		assertEquals("合计：￥1999.00", text(sure, R.id.tv_allprice));
		assertEquals("星辰手机 X1", ((TextView) specOfFirstGoods(sure, 1).findViewById(R.id.tv_title)).getText().toString());

		sure.findViewById(R.id.layout_coupons).performClick();
		Intent pick = shadowOf(sure).getNextStartedActivity();
		assertEquals(CouponsActivity.class.getName(), pick.getComponent().getClassName());
		CouponsActivity coupons = open(CouponsActivity.class, pick);
		ListView list = (ListView) coupons.findViewById(R.id.lv_coupons);
		// Of the two coupons listed, the second is checked and used. Its ￥100.00 off takes the
		// total from ￥1999.00 to ￥1899.00.
		assertEquals(2, list.getAdapter().getCount());
		list.getChildAt(1).findViewById(R.id.img_ischeck).performClick();
		coupons.findViewById(R.id.btn_use).performClick();
		answer(sure, pick, coupons);
		assertEquals("-￥100.00", text(sure, R.id.tv_coupons));
		assertEquals("合计：￥1899.00", text(sure, R.id.tv_allprice));

		// No pay radio button is touched here, yet the stored order records WeChat pay at
		// ￥1899.00. So WeChat is the screen's default, and the coupon price is what gets charged.
		sure.findViewById(R.id.btn_submit).performClick();
		Intent finish = nextStarted(sure);
		assertEquals(FinishPayActivity.class.getName(), finish.getComponent().getClassName());
		DeliverItemClickInfo order = detail(finish.getStringExtra("order_title"));
		assertEquals("微信支付", order.getPay_method());
		assertEquals("1899.00", order.getActual_pay_money());
	}

	@Test
	public void aPickedAddressThenAPickupShopIsWhereTheOrderGoes() throws Exception {
		PayTask.setPays(true);
		Session.get(context).setCity("深圳市");
		SureOrderActivity sure = open(SureOrderActivity.class, BUY_NOW);
		sure.findViewById(R.id.layout_address).performClick();
		Intent pick = shadowOf(sure).getNextStartedActivity();
		// The address list opens in select mode through canselect. Tapping the first entry's front
		// view picks it and finishes the list, which answer checks.
		assertTrue(pick.getBooleanExtra("canselect", false));
		AddressActivity addresses = open(AddressActivity.class, pick);
		((ListView) addresses.findViewById(R.id.swipe_lv)).getChildAt(0).findViewById(R.id.swipelist_frontview).performClick();
		answer(sure, pick, addresses);
		assertEquals("广东省  深圳市  南山区 科技园路100号", text(sure, R.id.tv_address));

		// Choosing a pickup shop after an address replaces the delivery. The contact line becomes
		// a pickup note, and the stored address ends with the shop's pickup mark.
		sure.findViewById(R.id.tv_shop_select).performClick();
		pick = shadowOf(sure).getNextStartedActivity();
		ShopSelectActivity shops = open(ShopSelectActivity.class, pick);
		BaiduMap map = ((SupportMapFragment) shops.getSupportFragmentManager().findFragmentById(R.id.map)).getBaiduMap();
		map.clickMarker(map.getMarkers().get(0));
		shops.findViewById(R.id.tv_address_select).performClick();
		answer(sure, pick, shops);
		assertEquals("到店自提，联系人：张店长", text(sure, R.id.tv_contact_name));

		((RadioButton) sure.findViewById(R.id.cbx_zhifubao_pay)).setChecked(true);
		sure.findViewById(R.id.btn_submit).performClick();
		Intent finish = nextStarted(sure);
		assertEquals(FinishPayActivity.class.getName(), finish.getComponent().getClassName());
		DeliverItemClickInfo order = detail(finish.getStringExtra("order_title"));
		assertEquals("支付宝支付", order.getPay_method());
		assertTrue(order.getAddress().endsWith("（南山旗舰店自提）"));
	}

	@Test
	public void cartLinesThatAreGoneAreRefused() throws Exception {
		// No cart lines were added in this test, so cart id 9999 matches nothing and the screen
		// refuses on open with a toast asking to choose goods.
		open(SureOrderActivity.class, new Intent().putExtra("id", "id=id||9999").putExtra("aid", "101"));
		assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
	}
}
