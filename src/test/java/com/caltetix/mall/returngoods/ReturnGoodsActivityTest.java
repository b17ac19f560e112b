/*
 * Checks that the return form refuses to submit, first with no reason chosen and then, once a
 * reason is chosen, for an order whose title says it is already being returned; each refusal is a
 * toast, with no result set and the form left open. OrderTest supplies title along with the
 * ServerTest helpers.
 */
package com.caltetix.mall.returngoods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.caltetix.mall.R;
import com.caltetix.mall.ui.order.OrderTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class ReturnGoodsActivityTest extends OrderTest {

	@Test
	public void aRequestWithoutReasonOrForAnOrderAlreadyReturningIsRefused() throws Exception {
		Intent apply = new Intent(context, ReturnGoodsActivity.class).putExtra("order_title", title("退货中")).putExtra("realPay", 187.0);
		ReturnGoodsActivity form = Robolectric.buildActivity(ReturnGoodsActivity.class, apply).setup().get();
		assertEquals("请选择退货原因", toastOf(form.findViewById(R.id.btn_modify)));
		form.findViewById(R.id.lt_reason).performClick();
		// Choosing the first reason clears the first check, so the next toast can only come from
		// the order's state.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("该订单不能申请退货", toastOf(form.findViewById(R.id.btn_modify)));
		// No result is set, so the caller sees nothing change.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(form).getResultCode());
		assertFalse(form.isFinishing());
	}
}
