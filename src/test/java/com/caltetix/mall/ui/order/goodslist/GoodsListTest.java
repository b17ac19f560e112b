/*
 * Checks, for each order state, the path from the order's detail screen to its goods list and from
 * a goods row to the product spec dialog. For every state the test opens the detail screen and
 * taps its goods area, then builds the goods list screen from the intent that tap started. It
 * compares the first row's name, unit price, spec and count with the expected text. Tapping that
 * row must show a spec dialog titled with the product name and with its confirm button hidden.
 */
package com.caltetix.mall.ui.order.goodslist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.caltetix.mall.R;
import com.caltetix.mall.ui.order.OrderTest;
import com.caltetix.mall.ui.order.goodslist.confirm.ConfirmGoodsListActivity;
import com.caltetix.mall.ui.order.goodslist.deliver.DeliverGoodsListActivity;
import com.caltetix.mall.ui.order.goodslist.pay.PayGoodsListActivity;
import com.caltetix.mall.ui.order.goodslist.receive.ReceiveGoodsListActivity;
import com.caltetix.mall.ui.order.itemclick.ConfirmItemClickActivity;
import com.caltetix.mall.ui.order.itemclick.DeliverItemClickActivity;
import com.caltetix.mall.ui.order.itemclick.PayItemClickActivity;
import com.caltetix.mall.ui.order.itemclick.ReceiveItemClickActivity;
import com.caltetix.mall.ui.order.itemclick.ReturnGoodsItemClickActivity;
import com.caltetix.mall.ui.shoppingcar.presenter.ShopcarProductSpecDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class GoodsListTest extends OrderTest {

	/**
	 * Reads a label inside a row or dialog view, beside the base class's version for activities.
	 */
	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void eachOrderScreenListsItsGoodsAndARowShowsItsSpecReadOnly() throws Exception {
		// Each pair is a detail screen and the goods list screen its goods area must start. Index
		// i lines up with states, first and lines.
		Class<?>[][] screens = { { PayItemClickActivity.class, PayGoodsListActivity.class },
				{ DeliverItemClickActivity.class, DeliverGoodsListActivity.class }, { ReceiveItemClickActivity.class, ReceiveGoodsListActivity.class },
				{ ConfirmItemClickActivity.class, ConfirmGoodsListActivity.class },
				{ ReturnGoodsItemClickActivity.class, ReturnGoodsListActivity.class } };
		String[] states = { "待付款", "待发货", "待收货", "已收货", "退货中" };
		// Each text joins name, unit price, spec and count with spaces. The rice has no spec,
		// which leaves two spaces before X1.
		String[] first = { "纯棉T恤 ￥79.00 白色,M X2", "无线蓝牙耳机 ￥199.00 白色 X1", "星辰手机 X1 ￥1999.00 曜石黑,64G X1", "有机大米 5kg ￥59.00  X1",
				"坚果礼盒 ￥128.00 750g X1" };
		// Rows each goods list holds; the awaiting-receipt and returning orders have two goods
		// lines.
		int[] lines = { 1, 1, 2, 1, 2 };
		for (int i = 0; i < screens.length; i++) {
			Activity detail = open(screens[i][0].asSubclass(Activity.class), states[i]);
			detail.findViewById(R.id.relative).performClick();
			Intent next = nextStarted(detail);
			assertEquals(screens[i][1].getName(), next.getComponent().getClassName());
			Activity goods = Robolectric.buildActivity(screens[i][1].asSubclass(Activity.class), next).setup().get();
			assertEquals("商品清单", text(goods, R.id.tv_title));
			ListView list = (ListView) goods.findViewById(R.id.lv_goods);
			assertEquals(lines[i], list.getAdapter().getCount());
			View row = list.getAdapter().getView(0, null, list);
			assertEquals(first[i], text(row, R.id.tv_goods_name) + " " + text(row, R.id.tv_goods_single_price) + " "
					+ text(row, R.id.tv_goods_attr) + " " + text(row, R.id.tv_goods_buy_num));

			list.performItemClick(row, 0, 0);
			Dialog spec = ShadowDialog.getLatestDialog();
			assertTrue(spec instanceof ShopcarProductSpecDialog && spec.isShowing());
			// Splitting at " ￥" keeps the name ahead of the price, e.g. "纯棉T恤" for the first
			// entry.
			assertEquals(first[i].split(" ￥")[0], text(spec.getWindow().getDecorView(), R.id.tv_title));
			// A hidden confirm button is what leaves the dialog read-only.
			assertFalse(spec.findViewById(R.id.btn_sure).getVisibility() == View.VISIBLE);
		}
	}
}
