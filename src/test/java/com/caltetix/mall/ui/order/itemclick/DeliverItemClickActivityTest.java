package com.caltetix.mall.ui.order.itemclick;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.caltetix.mall.R;
import com.caltetix.mall.ui.order.OrderTest;
import com.caltetix.mall.ui.order.goodslist.deliver.DeliverGoodsListActivity;

import java.util.List;

import org.junit.Test;

public class DeliverItemClickActivityTest extends OrderTest {

	@Test
	public void aPaidOrderIsShownWithItsPayMethodAndGoods() throws Exception {
		DeliverItemClickActivity screen = open(DeliverItemClickActivity.class, "待发货");
		assertEquals("订单详情", text(screen, R.id.tv_left));
		assertEquals("收货人：小明", text(screen, R.id.tv_contact_name));
		assertEquals("支付方式：微信支付", text(screen, R.id.tv_pay_method));
		assertEquals("￥199.00", text(screen, R.id.tv_real_pay));
		screen.findViewById(R.id.relative).performClick();
		Intent goods = nextStarted(screen);
		assertEquals(DeliverGoodsListActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals(1, ((List<?>) goods.getSerializableExtra("list")).size());
	}
}
