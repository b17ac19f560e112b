/*
 * Checks the two screens shown after a payment, against the test server. The success screen is
 * opened with a real order title fetched through OrderPresenter.GetAllList. It must share a web
 * page for that order to a WeChat chat and then start the order list. The failure screen starts
 * home in a cleared task or the order list, and both screens finish once they move on.
 */
package com.caltetix.mall.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.caltetix.mall.MainActivity;
import com.caltetix.mall.R;
import com.caltetix.mall.ServerTest;
import com.caltetix.mall.ui.order.OrderActivity;
import com.caltetix.mall.ui.order.info.AllInfo;
import com.caltetix.mall.ui.order.presenter.OrderInterface;
import com.caltetix.mall.ui.order.presenter.OrderPresenter;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PayResultTest extends ServerTest {

	/**
	 * Returns the title of the first order the list request gives for the signed-in user. The
	 * anonymous callback can only write to final locals, so the title and the done flag travel
	 * through one-element arrays. Only onSuccess sets the flag that await(done) is given, and a
	 * failure leaves the title null.
	 */
	private String anOrderTitle() throws InterruptedException {
		final boolean[] done = new boolean[1];
		final String[] title = new String[1];
		OrderPresenter.GetAllList(context, 1, 0, 1, new OrderInterface.AllRequest() {
			public void onSuccess(int status, List<AllInfo> infos) {
				title[0] = infos.get(0).getOrder_title();
				done[0] = true;
			}

			public void onFailure(int status, String info) {
			}

			public void onComplete() {
			}
		});
		await(done);
		return title[0];
	}

	/**
	 * Class name of the activity the given one started last, as recorded by Robolectric;
	 * getNextStartedActivity also takes that intent off the queue, so each call sees a later
	 * start.
	 */
	private static String startedClass(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void aFinishedPaymentSharesTheOrderToWeChatAndOpensTheOrders() throws Exception {
		signIn();
		String title = anOrderTitle();
		FinishPayActivity finish = Robolectric.buildActivity(FinishPayActivity.class, new Intent().putExtra("order_title", title))
				.setup().get();
		// The previous request is kept so the loop can wait, up to 50 rounds of pump(100), until
		// sharing replaces it.
		SendMessageToWX.Req before = WXAPIFactory.getLastShared();
		finish.findViewById(R.id.iv_wx).performClick();
		assertEquals("请稍候", ShadowToast.getTextOfLatestToast());
		for (int i = 0; i < 50 && WXAPIFactory.getLastShared() == before; i++) {
			pump(100);
		}
		SendMessageToWX.Req shared = WXAPIFactory.getLastShared();
		assertEquals(SendMessageToWX.Req.WXSceneSession, shared.scene);
		// The shared link must end in this order's title, so the page is tied to the order just
		// paid.
		assertTrue(shared.message.mediaObject.webpageUrl.endsWith("order_title=" + title));
		assertTrue(shared.message.title.startsWith("我在商城买了"));

		finish.findViewById(R.id.btn_vieworders).performClick();
		assertEquals(OrderActivity.class.getName(), startedClass(finish));
		assertTrue(finish.isFinishing());
	}

	@Test
	public void aFailedPaymentOffersTheOrdersOrHome() throws Exception {
		FailPayActivity fail = Robolectric.buildActivity(FailPayActivity.class).setup().get();
		fail.findViewById(R.id.btn_return).performClick();
		Intent home = shadowOf(fail).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		// Both flags together start home in a new task with the earlier screens cleared from it.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
		fail.findViewById(R.id.btn_vieworders).performClick();
		assertEquals(OrderActivity.class.getName(), startedClass(fail));
		assertTrue(fail.isFinishing());
	}
}
