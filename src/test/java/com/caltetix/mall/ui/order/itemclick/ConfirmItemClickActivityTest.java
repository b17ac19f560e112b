/*
 * Tests the received-order screen's two actions against the server. A return request goes from the
 * detail screen to the return form and back; the form's result is handed to the detail screen with
 * receiveResult, since nothing else delivers it. Deleting goes through a confirmation dialog. Each
 * test then reads the server's order list to check the order's new state.
 */
package com.caltetix.mall.ui.order.itemclick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.caltetix.mall.R;
import com.caltetix.mall.returngoods.ReturnGoodsActivity;
import com.caltetix.mall.ui.order.OrderTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class ConfirmItemClickActivityTest extends OrderTest {

	@Test
	public void aReturnRequestClosesBothScreensAndTheOrderShowsUnderReturns() throws Exception {
		String title = title("已收货");
		ConfirmItemClickActivity screen = open(ConfirmItemClickActivity.class, "已收货");
		assertEquals("￥59.00", text(screen, R.id.tv_real_pay));
		assertEquals(3, rows(screen, R.id.lv_express_info));
		screen.findViewById(R.id.btn_tui_kuan).performClick();
		Intent apply = nextStarted(screen);
		assertEquals(ReturnGoodsActivity.class.getName(), apply.getComponent().getClassName());

		ReturnGoodsActivity form = Robolectric.buildActivity(ReturnGoodsActivity.class, apply).setup().get();
		assertEquals("￥59.00", text(form, R.id.tv_price));
		form.findViewById(R.id.lt_reason).performClick();
		// Reason item 5 in the dialog's list must be the one labelled 商品质量问题.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
		assertEquals("商品质量问题", text(form, R.id.tv_reason));
		((TextView) form.findViewById(R.id.et_says)).setText("包装破损");
		assertEquals("退货申请已提交", toastOf(form.findViewById(R.id.btn_modify)));
		// Once the request is accepted, the form finishes with result code 1.
		assertEquals(1, shadowOf(form).getResultCode());
		assertTrue(form.isFinishing());

		// Passing that result back is what makes the detail screen close as well, so one request
		// leaves both screens.
		shadowOf(screen).receiveResult(apply, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		assertTrue(screen.isFinishing());
		assertEquals("退货中", orders().get(title));
	}

	@Test
	public void deletingAsksFirstThenRemovesTheOrder() throws Exception {
		String title = title("已收货");
		ConfirmItemClickActivity screen = open(ConfirmItemClickActivity.class, "已收货");
		screen.findViewById(R.id.btn_del_order).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("订单删除后将无法恢复", ((TextView) ask.findViewById(R.id.title)).getText().toString());
		// btn2 only dismisses: the screen stays and the order is kept.
		ask.findViewById(R.id.btn2).performClick();
		assertFalse(screen.isFinishing());
		screen.findViewById(R.id.btn_del_order).performClick();
		// The second tap reuses the dialog object from the first, so the screen must show that
		// same dialog again; btn1 confirms the delete.
		assertEquals("订单已删除", toastOf(ask.findViewById(R.id.btn1)));
		assertTrue(screen.isFinishing());
		assertFalse(orders().containsKey(title));
	}
}
