/*
 * Tests the unpaid order's detail screen: its totals, paying by WeChat or Alipay, and cancelling.
 * Static switches on the two SDK entry classes, WXAPIFactory.setPays and PayTask.setPays, decide
 * whether a payment succeeds. Success starts FinishPayActivity and moves the order to awaiting
 * delivery; failure starts FailPayActivity and leaves it unpaid. The method used is the pay row
 * tapped last.
 */
package com.caltetix.mall.ui.order.itemclick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.caltetix.mall.R;
import com.caltetix.mall.ui.order.OrderTest;
import com.caltetix.mall.ui.pay.FailPayActivity;
import com.caltetix.mall.ui.pay.FinishPayActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PayItemClickActivityTest extends OrderTest {

	/**
	 * The switches are static and outlive a test, so each test ends with both methods failing
	 * again.
	 */
	@After
	public void payNoMore() {
		WXAPIFactory.setPays(false);
		PayTask.setPays(false);
	}

	/** Taps pay and returns the screen the payment ends on. */
	private static String pay(PayItemClickActivity screen) throws InterruptedException {
		screen.findViewById(R.id.btn_pay).performClick();
		return nextStarted(screen).getComponent().getClassName();
	}

	@Test
	public void anUnpaidOrderShowsItsGoodsAndPaysByWeChat() throws Exception {
		String title = title("待付款");
		PayItemClickActivity screen = open(PayItemClickActivity.class, "待付款");
		assertEquals("收货人：小明", text(screen, R.id.tv_contact_name));
		// One goods line of two items at ￥79.00 gives count X2 and total 2 × 79.00 = ￥158.00, and
		// the amount to pay equals that total.
		assertEquals("X2", text(screen, R.id.tv_total_number));
		assertEquals("￥158.00", text(screen, R.id.tv_total_price));
		assertEquals("￥158.00", text(screen, R.id.tv_real_pay));
		assertEquals("订单编号：" + title, text(screen, R.id.tv_order_title));
		assertEquals(1, ((LinearLayout) screen.findViewById(R.id.linear)).getChildCount());
		assertTrue(shows(screen, R.id.iv_not_ok));

		// WeChat payments are turned on before that row is chosen, so the pay tap below succeeds.
		WXAPIFactory.setPays(true);
		screen.findViewById(R.id.layout_wx_pay).performClick();
		screen.findViewById(R.id.btn_pay).performClick();
		Intent finish = nextStarted(screen);
		assertEquals(FinishPayActivity.class.getName(), finish.getComponent().getClassName());
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		assertEquals("待发货", orders().get(title));
	}

	@Test
	public void anUnpaidPaymentEndsOnFailPayAndTheLastChosenMethodPays() throws Exception {
		String title = title("待付款");
		PayItemClickActivity screen = open(PayItemClickActivity.class, "待付款");
		assertEquals(FailPayActivity.class.getName(), pay(screen)); // Alipay, checked at first, does not pay
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		// With both switches off, choosing WeChat fails too and the order stays unpaid.
		screen.findViewById(R.id.layout_wx_pay).performClick();
		assertEquals(FailPayActivity.class.getName(), pay(screen));
		assertEquals("待付款", orders().get(title));

		// Alipay is turned on and chosen again after WeChat, so success here shows the last chosen
		// row decides the method.
		PayTask.setPays(true);
		screen.findViewById(R.id.layout_zifubao_pay).performClick();
		assertEquals(FinishPayActivity.class.getName(), pay(screen));
		// Reopening the now-paid order on the delivery screen shows the server recorded Alipay as
		// its method.
		DeliverItemClickActivity paid = open(DeliverItemClickActivity.class, new Intent().putExtra("order_title", title));
		assertEquals("支付方式：支付宝支付", text(paid, R.id.tv_pay_method));
	}

	@Test
	public void cancellingAsksFirstThenRemovesTheOrder() throws Exception {
		String title = title("待付款");
		PayItemClickActivity screen = open(PayItemClickActivity.class, "待付款");
		screen.findViewById(R.id.btn_cancel_order).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("取消订单后，订单将无法恢复", ((TextView) ask.findViewById(R.id.title)).getText().toString());
		// btn2 backs out: after a short wait the dialog is closed and the screen stays.
		ask.findViewById(R.id.btn2).performClick();
		pump(300);
		assertFalse(ask.isShowing());
		assertFalse(screen.isFinishing());

		screen.findViewById(R.id.btn_cancel_order).performClick();
		// The same dialog object is reused, and its btn1 confirms the cancel.
		assertEquals("订单已取消", toastOf(ask.findViewById(R.id.btn1)));
		assertTrue(screen.isFinishing());
		// Cancelling keeps the order but moves it to 已取消, so no unpaid order is left.
		assertFalse(orders().containsValue("待付款"));
		assertEquals("已取消", orders().get(title));
	}
}
