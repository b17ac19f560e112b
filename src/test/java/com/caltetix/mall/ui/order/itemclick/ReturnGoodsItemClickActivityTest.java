/*
 * Drives the return detail screen, opened by OrderTest's open in three return states, and checks
 * which status panels and whether the delete button show for each. An in-progress return shows its
 * processing panel, refund amount, request time and tracking rows, with no success or refused
 * panel and no delete button. A finished or refused return shows its own panel, time and the
 * delete button. Deleting a finished one goes through a dialog, finishes the screen and removes
 * its title from orders().
 */
package com.caltetix.mall.ui.order.itemclick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.caltetix.mall.R;
import com.caltetix.mall.ui.order.OrderTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ReturnGoodsItemClickActivityTest extends OrderTest {

	@Test
	public void aReturnInProgressShowsItsTrackingOnceAndAFinishedOneCanBeDeleted() throws Exception {
		ReturnGoodsItemClickActivity returning = open(ReturnGoodsItemClickActivity.class, "退货中");
		assertTrue(shows(returning, R.id.linear_processing));
		assertFalse(shows(returning, R.id.linear_success) || shows(returning, R.id.linear_refuse) || shows(returning, R.id.btn_del_order));
		assertEquals("￥187.00", text(returning, R.id.tv_tui_kuan));
		assertTrue(text(returning, R.id.tv_shen_qing_tui).matches("申请退货时间：\\d{4}-.+"));
		// Three tracking rows are expected for this order.
		assertEquals(3, rows(returning, R.id.lv_express_info)); // an order of two goods lines

		// The title is read before the screen that deletes it opens, so the last check still has
		// the key to look up.
		String title = title("已退货");
		ReturnGoodsItemClickActivity done = open(ReturnGoodsItemClickActivity.class, "已退货");
		assertTrue(shows(done, R.id.linear_success) && shows(done, R.id.tv_cheng_gong_tui));
		assertTrue(text(done, R.id.tv_cheng_gong_tui).startsWith("成功退货时间：20"));
		// Delete goes through a dialog, and its btn1 is the click whose toast toastOf reports.
		done.findViewById(R.id.btn_del_order).performClick();
		assertEquals("订单已删除", toastOf(ShadowDialog.getLatestDialog().findViewById(R.id.btn1)));
		assertTrue(done.isFinishing());
		assertFalse(orders().containsKey(title));
	}

	@Test
	public void aRefusedReturnShowsWhenItWasRefusedAndOffersDeletion() throws Exception {
		ReturnGoodsItemClickActivity refused = open(ReturnGoodsItemClickActivity.class, "拒绝退货");
		assertTrue(shows(refused, R.id.linear_refuse) && shows(refused, R.id.btn_del_order));
		assertFalse(shows(refused, R.id.linear_processing) || shows(refused, R.id.linear_success) || shows(refused, R.id.tv_cheng_gong_tui));
		assertTrue(text(refused, R.id.tv_ju_jue_tui).startsWith("退货被拒时间：20"));
	}
}
