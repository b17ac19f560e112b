/*
 * Checks CouponsActivity in the two modes chosen by the from extra: 1 manages the user's coupons,
 * 2 picks one for an order described by aid, allprice and dijiaquan_id. In order mode the list
 * holds only coupons usable for that amount, and the coupon whose id was passed is shown checked.
 * btn_use then finishes with result code 2: status 1 with the coupon's fields when one is checked,
 * status 0 otherwise. Further tests cover redeeming a code, deleting, the rules and hot activity
 * links, and CouponsAboutActivity.
 */
package com.caltetix.mall.ui.coupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.caltetix.mall.R;
import com.caltetix.mall.ServerTest;
import com.caltetix.mall.common.util.Qurl;
import com.caltetix.mall.ui.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CouponsTest extends ServerTest {

	/**
	 * Settles so the coupon list request has answered before rows are counted or read.
	 */
	private CouponsActivity open(Intent intent) throws InterruptedException {
		CouponsActivity coupons = Robolectric.buildActivity(CouponsActivity.class, intent).setup().get();
		settle();
		return coupons;
	}

	/** The order screen's request: goods, order amount and the coupon chosen so far. */
	private static Intent forOrder(String allprice, String dijiaquanId) {
		Intent intent = new Intent();
		intent.putExtra("from", 2);
		intent.putExtra("aid", "101");
		intent.putExtra("allprice", allprice);
		intent.putExtra("dijiaquan_id", dijiaquanId);
		return intent;
	}

	private static int count(Activity coupons) {
		return ((ListView) coupons.findViewById(R.id.lv_coupons)).getAdapter().getCount();
	}

	/**
	 * A visible row index; the lists here are short enough that it equals the adapter position.
	 */
	private static View row(Activity coupons, int position) {
		return ((ListView) coupons.findViewById(R.id.lv_coupons)).getChildAt(position);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Types a code, taps add and returns the toast, once the list has reloaded. */
	private static String redeem(Activity coupons, String code) throws InterruptedException {
		((TextView) coupons.findViewById(R.id.edit_couponsCode)).setText(code);
		// Settles after the toast so the reload that follows a successful code is done before the
		// caller counts rows.
		String toast = toastOf(coupons.findViewById(R.id.btn_couponsAdd));
		settle();
		return toast;
	}

	/**
	 * Reads which drawable resource the background was inflated from, which tells coupons_bg apart
	 * from coupons_useed.
	 */
	private static int resourceOf(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void theUserManagesCouponsRedeemsACodeAndDeletesOne() throws Exception {
		signIn();
		Intent intent = new Intent();
		intent.putExtra("from", 1);
		CouponsActivity coupons = open(intent);
		assertEquals("管理优惠券", ((TextView) coupons.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(3, count(coupons));
		assertEquals(View.GONE, coupons.findViewById(R.id.btn_use).getVisibility());
		assertEquals(View.GONE, row(coupons, 0).findViewById(R.id.img_ischeck).getVisibility());
		assertEquals("满￥100.00减￥10.00", text(row(coupons, 0), R.id.tv_coupons_min));
		assertEquals("未使用", text(row(coupons, 0), R.id.tv_coupons_status));
		assertEquals(R.drawable.coupons_bg, resourceOf(row(coupons, 0).findViewById(R.id.relayout_item)));
		assertEquals("已使用", text(row(coupons, 2), R.id.tv_coupons_status));
		assertEquals(R.drawable.coupons_useed, resourceOf(row(coupons, 2).findViewById(R.id.relayout_item)));

		// MALL2017 is refused and leaves 3 rows. MALL2016 adds a fourth coupon worth 20.0, which
		// lands at the end (position 3).
		assertEquals("优惠码无效", redeem(coupons, "MALL2017"));
		assertEquals(3, count(coupons));
		assertEquals("添加成功", redeem(coupons, "MALL2016"));
		assertEquals(4, count(coupons));
		assertEquals(20.0, ((CouponsInfo) ((ListView) coupons.findViewById(R.id.lv_coupons)).getItemAtPosition(3)).getValue(), 0);

		// Deleting the first row removes it on MallServer; the new first row is the 数码专享 coupon.
		row(coupons, 0).findViewById(R.id.tv_delete).performClick();
		settle();
		assertEquals(3, count(coupons));
		assertEquals("数码专享", text(row(coupons, 0), R.id.tv_coupons_describle));

		// btn_tip opens WebActivity on Qurl.youhuiquan_detail.
		coupons.findViewById(R.id.btn_tip).performClick();
		Intent rules = shadowOf(coupons).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), rules.getComponent().getClassName());
		assertEquals(Qurl.youhuiquan_detail, rules.getStringExtra("http_url"));
	}

	@Test
	public void anOrderGetsTheCheckedUsableCoupon() throws Exception {
		signIn();
		CouponsActivity coupons = open(forOrder("150.00", "1003"));
		assertEquals("可用优惠券", ((TextView) coupons.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(1, count(coupons)); // the 满1000 one needs more, the used one is spent
		ImageView check = (ImageView) row(coupons, 0).findViewById(R.id.img_ischeck);
		// The dijiaquan_id 1003 passed in matches this row, so it is drawn with cbx_checked2.
		assertEquals(R.drawable.cbx_checked2, shadowOf(check.getDrawable()).getCreatedFromResId());

		coupons.findViewById(R.id.btn_use).performClick();
		assertTrue(coupons.isFinishing());
		// The returned fields are those of coupon 1003: value 10.0 and a minimum of 100.0, which
		// an order of 150.00 meets.
		assertEquals(2, shadowOf(coupons).getResultCode());
		Intent used = shadowOf(coupons).getResultIntent();
		assertEquals(1, used.getIntExtra("status", 0));
		assertEquals("1003", used.getStringExtra("quanid"));
		assertEquals(10.0, used.getDoubleExtra("value", 0), 0);
		assertEquals(100.0, used.getDoubleExtra("coupons_min", 0), 0);
		assertEquals("全场通用", used.getStringExtra("coupons_describle"));
		assertEquals("未使用", used.getStringExtra("useStatus"));
		// Only the suffix is checked, since the deadline date itself depends on the data.
		assertTrue(used.getStringExtra("deadline").endsWith("到期"));
	}

	@Test
	public void uncheckingTheCouponReturnsStatusZeroAndAnEmptyCodeIsNotSent() throws Exception {
		signIn();
		CouponsActivity coupons = open(forOrder("1500.00", ""));
		// At 1500.00 the coupon with the 1000 minimum also qualifies, giving 2 rows. No id was
		// passed, so row 1 starts unchecked.
		assertEquals(2, count(coupons));
		ImageView check = (ImageView) row(coupons, 1).findViewById(R.id.img_ischeck);
		assertEquals(R.drawable.cbx_unchecked2, shadowOf(check.getDrawable()).getCreatedFromResId());
		check.performClick();
		pump(100);
		// The row is looked up again after each tap because the list may redraw its row views.
		check = (ImageView) row(coupons, 1).findViewById(R.id.img_ischeck);
		assertEquals(R.drawable.cbx_checked2, shadowOf(check.getDrawable()).getCreatedFromResId());
		check.performClick();
		pump(100);
		// A code made only of a space counts as empty and gets the prompt toast.
		assertEquals("请输入优惠码", redeem(coupons, " "));

		coupons.findViewById(R.id.btn_use).performClick();
		assertEquals(2, shadowOf(coupons).getResultCode());
		// The default of -1 makes a missing status extra fail instead of passing as 0.
		assertEquals(0, shadowOf(coupons).getResultIntent().getIntExtra("status", -1));
	}

	@Test
	public void withNoUsableCouponTheScreenOffersTheHotActivities() throws Exception {
		signIn();
		// No coupon qualifies for 20.00, so the hot activity banner replaces the list and the use
		// button. The banner opens Qurl.hothuodong.
		CouponsActivity coupons = open(forOrder("20.00", ""));
		assertEquals(View.VISIBLE, coupons.findViewById(R.id.linear_hotActivity).getVisibility());
		assertEquals(View.GONE, coupons.findViewById(R.id.lv_coupons).getVisibility());
		assertEquals(View.GONE, coupons.findViewById(R.id.btn_use).getVisibility());
		coupons.findViewById(R.id.linear_hotActivity).performClick();
		assertEquals(Qurl.hothuodong, shadowOf(coupons).getNextStartedActivity().getStringExtra("http_url"));
	}

	@Test
	public void theCouponTipsPageIsDeclaredAndOpens() throws Exception {
		// getActivityInfo throws NameNotFoundException when the activity is not declared in the
		// manifest, so this line is the declaration check.
		context.getPackageManager().getActivityInfo(new ComponentName(context, CouponsAboutActivity.class), 0);
		CouponsAboutActivity tips = Robolectric.buildActivity(CouponsAboutActivity.class).setup().get();
		assertEquals("优惠券相关提示", ((TextView) tips.findViewById(R.id.tv_title)).getText().toString());
	}
}
