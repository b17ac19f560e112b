/*
 * Tests the awaiting-receipt order's detail screen: its shipping details, confirming receipt, and
 * the tracking screen. A yes in the confirm dialog starts DealSuccessActivity and closes the
 * detail screen. The order then opens as received with one more tracking step. A no, or a yes the
 * server refuses because OrderPresenter.EnsureReceive already confirmed the order, leaves the
 * screen open. The tracking screen is opened directly with the waybill number read off the detail
 * screen.
 */
package com.caltetix.mall.ui.order.itemclick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.caltetix.mall.MainActivity;
import com.caltetix.mall.R;
import com.caltetix.mall.ui.order.DealSuccessActivity;
import com.caltetix.mall.ui.order.ExpressInfoActivity;
import com.caltetix.mall.ui.order.OrderTest;
import com.caltetix.mall.ui.order.info.ReceiveItemClickInfo;
import com.caltetix.mall.ui.order.presenter.OrderInterface;
import com.caltetix.mall.ui.order.presenter.OrderPresenter;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ReceiveItemClickActivityTest extends OrderTest {

	/** The text of a tracking row (0 = latest). */
	private static String step(Activity screen, int row) {
		ListView list = (ListView) screen.findViewById(R.id.lv_express_info);
		// The row view is built from the adapter, so its text is read even if the row is not laid
		// out.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tv_message)).getText().toString();
	}

	@Test
	public void aShippedOrderShowsItsTrackingOnceAndConfirmingReceiptGoesOn() throws Exception {
		String title = title("待收货");
		ReceiveItemClickActivity screen = open(ReceiveItemClickActivity.class, "待收货");
		assertEquals(2, ((LinearLayout) screen.findViewById(R.id.linear)).getChildCount()); // two goods lines
		assertEquals("顺丰速运", text(screen, R.id.tv_express_name));
		assertTrue(text(screen, R.id.tv_express_no).startsWith("运单编号：SF"));
		// Two tracking steps so far, the latest first.
		assertEquals(2, rows(screen, R.id.lv_express_info));
		assertEquals("快件已发出，正在运输途中", step(screen, 0));

		screen.findViewById(R.id.btn_confirm).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("确定收到货了？如未收到请勿确认", ((TextView) ask.findViewById(R.id.title)).getText().toString());
		// btn1 is the dialog's yes.
		ask.findViewById(R.id.btn1).performClick();
		Intent next = nextStarted(screen);
		assertEquals(DealSuccessActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("确认收货成功", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());

		// The success screen is built from the intent the detail screen started, so its buttons
		// can be tested here.
		DealSuccessActivity success = Robolectric.buildActivity(DealSuccessActivity.class, next).setup().get();
		assertEquals("交易成功", text(success, R.id.tv_title));
		success.findViewById(R.id.btn_return_home_page).performClick();
		assertEquals(MainActivity.class.getName(), nextStarted(success).getComponent().getClassName());
		// The look-order button carries the same order title; opening the received-order screen
		// with it shows the state after confirming.
		success.findViewById(R.id.btn_look_order).performClick();
		Intent look = nextStarted(success);
		assertEquals(title, look.getStringExtra("order_title"));
		ConfirmItemClickActivity received = open(ConfirmItemClickActivity.class, look);
		// Confirming added a third tracking step, the signature, now the latest row.
		assertEquals(3, rows(received, R.id.lv_express_info));
		assertEquals("已签收，签收人：小明", step(received, 0));
	}

	@Test
	public void declinedOrRefusedConfirmationsLeaveTheScreen() throws Exception {
		final String title = title("待收货");
		ReceiveItemClickActivity screen = open(ReceiveItemClickActivity.class, "待收货");
		screen.findViewById(R.id.btn_confirm).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		// btn2 declines: the dialog closes and the server still lists the order as awaiting
		// receipt.
		ask.findViewById(R.id.btn2).performClick();
		pump(300);
		assertFalse(ask.isShowing());
		assertEquals("待收货", orders().get(title));

		final boolean[] done = new boolean[1];
		// Confirms this order's receipt through the presenter directly. The screen's own confirm
		// below then asks the server about an order that has already moved on.
		OrderPresenter.EnsureReceive(context, 5, title, new OrderInterface.ReceiveItemClickRequest() { // confirmed elsewhere meanwhile
			public void onSuccess(int code, List<ReceiveItemClickInfo> infos) {
			}

			public void onFailure(int code, String info) {
			}

			public void onComplete() {
				done[0] = true;
			}
		});
		await(done);
		screen.findViewById(R.id.btn_confirm).performClick();
		// The dialog object from the first tap is reused for the second yes.
		ask.findViewById(R.id.btn1).performClick();
		pump(800);
		assertNull(shadowOf(screen).getNextStartedActivity()); // the stand-in refuses; the screen stays
		assertFalse(screen.isFinishing());
	}

	@Test
	public void theTrackingScreenOpensOnAWaybill() throws Exception {
		ReceiveItemClickActivity detail = open(ReceiveItemClickActivity.class, "待收货");
		// The waybill is the label's text after its 运单编号： prefix.
		String waybill = text(detail, R.id.tv_express_no).substring("运单编号：".length());
		ExpressInfoActivity express = Robolectric.buildActivity(ExpressInfoActivity.class,
				new Intent(context, ExpressInfoActivity.class).putExtra("wuliu_num", waybill)).setup().get();
		// A fixed pause, not polling, gives the tracking query time to answer before the title is
		// checked.
		pump(500);
		assertEquals("订单详情", text(express, R.id.tv_left));
		// Tapping confirm here first opens a dialog, checked by its title.
		express.findViewById(R.id.btn_confirm).performClick();
		assertEquals("确定吗？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
	}
}
