package com.caltetix.mall.ui.order.presenter;

import static org.junit.Assert.assertEquals;

import com.caltetix.mall.ServerTest;
import com.caltetix.mall.ui.order.info.AllInfo;
import com.caltetix.mall.ui.order.info.PayInfo;
import com.caltetix.mall.ui.order.info.PayItemClickInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class OrderPresenterTest extends ServerTest {

	private final boolean[] done = new boolean[1];
	private final List<Object> got = new ArrayList<Object>();

	@Before
	public void login() {
		signIn();
	}

	private List<PayInfo> payList() throws InterruptedException {
		final List<PayInfo> list = new ArrayList<PayInfo>();
		done[0] = false;
		OrderPresenter.GetPayList(context, 1, 1, 1, new OrderInterface.PayRequest() {
			public void onSuccess(int statusCode, List<PayInfo> infos) {
				list.addAll(infos);
				done[0] = true;
			}

			public void onFailure(int statusCode, String responseDetail) {
			}

			public void onComplete() {
				done[0] = true;
			}
		});
		await(done);
		return list;
	}

	@Test
	public void allOrdersCarryTheTabBadgesOnTheFirstRow() throws Exception {
		OrderPresenter.GetAllList(context, 1, 0, 1, new OrderInterface.AllRequest() {
			public void onSuccess(int statusCode, List<AllInfo> infos) {
				got.addAll(infos);
				done[0] = true;
			}

			public void onFailure(int statusCode, String responseDetail) {
			}

			public void onComplete() {
			}
		});
		await(done);
		assertEquals(7, got.size());
		AllInfo first = (AllInfo) got.get(0);
		assertEquals("1", first.getDaifukuan());
		assertEquals("1", first.getTuihuo());
	}

	@Test
	public void cancellingTheUnpaidOrderEmptiesTheUnpaidList() throws Exception {
		List<PayInfo> unpaid = payList();
		assertEquals(1, unpaid.size());
		assertEquals("待付款", unpaid.get(0).getIs_pay_change());
		assertEquals("2", unpaid.get(0).getGoods_number());
		done[0] = false;
		OrderPresenter.CancelOrder(context, 4, unpaid.get(0).getOrder_title(), new OrderInterface.PayItemClickRequest() {
			public void onSuccess(int statusCode, List<PayItemClickInfo> infos) {
				got.add(statusCode);
			}

			public void onFailure(int statusCode, String responseDetail) {
			}

			public void onComplete() {
				done[0] = true;
			}
		});
		await(done);
		assertEquals(1, got.get(0));
		assertEquals(0, payList().size());
	}
}
