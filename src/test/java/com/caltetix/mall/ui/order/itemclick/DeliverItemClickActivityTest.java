/*
 * Opens the awaiting-delivery order's detail screen once the server has answered and checks its
 * title, consignee line, the payment method used and the amount paid.
 */
package com.caltetix.mall.ui.order.itemclick;

import static org.junit.Assert.assertEquals;

import com.caltetix.mall.R;
import com.caltetix.mall.ui.order.OrderTest;

import org.junit.Test;

public class DeliverItemClickActivityTest extends OrderTest {

	@Test
	public void aPaidOrderIsShownWithItsPayMethod() throws Exception {
		DeliverItemClickActivity screen = open(DeliverItemClickActivity.class, "待发货");
		assertEquals("订单详情", text(screen, R.id.tv_left));
		assertEquals("收货人：小明", text(screen, R.id.tv_contact_name));
		assertEquals("支付方式：微信支付", text(screen, R.id.tv_pay_method));
		assertEquals("￥199.00", text(screen, R.id.tv_real_pay));
	}
}
