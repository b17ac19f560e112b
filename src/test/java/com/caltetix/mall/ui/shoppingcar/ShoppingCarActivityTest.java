/*
 * Drives the shopping cart screen under Robolectric. Before each test the user signs in and two
 * cart lines are added through ProductPresenter.AddCart: product 101 with attributes 1,3 and count
 * 1, and product 104 with no attributes and count 2. Each test builds the activity with open and
 * then reads its ListView rows and price text. The tests cover the checked-line total, the intents
 * to the product and order screens, the quantity stepper and spec dialog, swipe deletion and
 * clearing the cart.
 */
package com.caltetix.mall.ui.shoppingcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.caltetix.mall.R;
import com.caltetix.mall.ServerTest;
import com.caltetix.mall.presenter.Function;
import com.caltetix.mall.presenter.ProductPresenter;
import com.caltetix.mall.ui.product.ProductDetail2;
import com.caltetix.mall.ui.product.ProductDetail2Test;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ShoppingCarActivityTest extends ServerTest {

	/**
	 * Set only by open, so each test calls open before list, row or text touch the screen.
	 */
	private ShoppingCarActivity car;

	@Before
	public void fillTheCart() throws InterruptedException {
		signIn();
		add(context, "101", "1,3", 1);
		add(context, "104", "", 2);
	}

	/** Puts a line into the signed-in user's cart as the product screen does. */
	public static void add(Context context, String aid, String attrs, int count) throws InterruptedException {
		// The one-element array lets the anonymous callback set a flag that this method hands to
		// await. The callback also fails the test unless the server answers code 1.
		final boolean[] done = new boolean[1];
		ProductPresenter.AddCart(context, aid, attrs, count, new Function.StateRequest() {
			public void onComplete(int code) {
				assertEquals(1, code);
				done[0] = true;
			}
		});
		await(done);
	}

	private void open() throws InterruptedException {
		car = Robolectric.buildActivity(ShoppingCarActivity.class).setup().visible().get();
		pump(1000);
	}

	private ListView list() {
		return (ListView) car.findViewById(R.id.lv_shipping_car);
	}

	/**
	 * getChildAt indexes laid-out child views, so index i matches list position only while the
	 * first line is the first child shown.
	 */
	private View row(int i) {
		return list().getChildAt(i);
	}

	private String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void checkedLinesMakeTheTotalAndGoToTheOrderAndTheCartReloadsAfterIt() throws Exception {
		open();
		assertEquals(2, list().getAdapter().getCount());
		// Both lines start checked. ￥2797.00 is row 0's product 101 plus row 1's two units of 104,
		// and unchecking row 1 drops ￥798.00 (2 × 399), leaving ￥1999.00.
		assertEquals("￥2797.00", text(car.getWindow().getDecorView(), R.id.tv_allprice));
		row(1).findViewById(R.id.img_checkbox).performClick();
		assertEquals("￥1999.00", text(car.getWindow().getDecorView(), R.id.tv_allprice));
		// With one line unchecked, select-all checks every line again, bringing the total back to
		// ￥2797.00.
		car.findViewById(R.id.liner_selectall).performClick();
		pump(100);
		assertEquals("￥2797.00", text(car.getWindow().getDecorView(), R.id.tv_allprice));
		// Row 1 is unchecked again so only row 0 goes to the order screen.
		row(1).findViewById(R.id.img_checkbox).performClick();

		row(0).findViewById(R.id.img_product).performClick();
		Intent product = shadowOf(car).getNextStartedActivity();
		assertEquals(ProductDetail2.class.getName(), product.getComponent().getClassName());
		assertEquals("101", product.getStringExtra("aid"));
		assertTrue(product.getBooleanExtra("fromCar", false));

		String cartId = ((ShoppingCarInfo) list().getAdapter().getItem(0)).getCart_id();
		car.findViewById(R.id.tv_next).performClick();
		Intent order = shadowOf(car).getNextStartedActivity();
		assertEquals(SureOrderActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("id=id||" + cartId, order.getStringExtra("id"));
		assertEquals("101", order.getStringExtra("aid"));
		// A third line is added on the server while the order screen is out. Handing back result
		// code 1 must make the cart reload, so the count goes from 2 to 3.
		add(context, "109", "", 1);
		shadowOf(car).receiveResult(order, 1, null);
		pump(1000);
		assertEquals(3, list().getAdapter().getCount());
	}

	@Test
	public void theStepperAndTheSpecDialogChangeALineOnTheServer() throws Exception {
		open();
		// The count is tapped, then plus. Tapping tv_next before finish must be refused with a
		// toast asking to tap finish to confirm the quantity; only after finish does row 0 read 2.
		row(0).findViewById(R.id.tv_num).performClick();
		pump(100);
		row(0).findViewById(R.id.img_plus).performClick();
		pump(100);
		car.findViewById(R.id.tv_next).performClick();
		assertEquals("请点击完成，确定商品数量", ShadowToast.getTextOfLatestToast());
		row(0).findViewById(R.id.tv_finish).performClick();
		pump(1000);
		assertEquals("2", text(row(0), R.id.tv_num));

		// Picking 128G in the spec dialog prices a unit at ￥2299.00. With two units the total is 2
		// × 2299 + 798 = ￥5396.00.
		row(0).findViewById(R.id.tv_rule).performClick();
		pump(1000);
		Dialog spec = ShadowDialog.getLatestDialog();
		ProductDetail2Test.pick(spec.getWindow().getDecorView(), "128G");
		assertEquals("￥2299.00", text(spec.getWindow().getDecorView(), R.id.tv_price));
		spec.findViewById(R.id.btn_sure).performClick();
		pump(1000);
		assertEquals("曜石黑,128G", text(row(0), R.id.tv_rule));
		assertEquals("￥5396.00", text(car.getWindow().getDecorView(), R.id.tv_allprice));
	}

	@Test
	public void aSwipedLineIsDeletedAndClearingAsksThenShowsTheEmptyCart() throws Exception {
		open();
		View front = row(0).findViewById(R.id.swipelist_frontview);
		// Within 150 ms the touch stream drags from x 300 to x 10 at y 20, inside row 0. This
		// 290-pixel leftward swipe must leave the front view shifted left.
		long t = SystemClock.uptimeMillis();
		list().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 20, 0));
		list().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 280, 20, 0));
		list().dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 20, 0));
		list().dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, 20, 0));
		pump(500);
		assertTrue(front.getTranslationX() < 0);
		row(0).findViewById(R.id.swipelist_backview).performClick();
		pump(1000);
		assertEquals(1, list().getAdapter().getCount());
		assertEquals("头戴式耳机", text(row(0), R.id.tv_title));

		// After the delete the remaining line is still checked, so select-all unchecks it, and
		// tv_next is refused with a toast that nothing is checked.
		car.findViewById(R.id.liner_selectall).performClick();
		pump(100);
		car.findViewById(R.id.tv_next).performClick();
		assertEquals("您未勾选任何产品", ShadowToast.getTextOfLatestToast());

		// In the clear dialog, btn2 leaves the cart as it was. A second tv_right followed by btn1
		// empties it, swapping the unempty layout for the empty one.
		car.findViewById(R.id.tv_right).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		ask.findViewById(R.id.btn2).performClick();
		assertEquals(View.VISIBLE, car.findViewById(R.id.layout_unempty).getVisibility());
		car.findViewById(R.id.tv_right).performClick();
		ask.findViewById(R.id.btn1).performClick();
		pump(1000);
		assertEquals(View.VISIBLE, car.findViewById(R.id.layout_empty).getVisibility());
		assertEquals(View.GONE, car.findViewById(R.id.layout_unempty).getVisibility());
	}
}
