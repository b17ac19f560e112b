package com.caltetix.mall.ui.order;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.caltetix.mall.R;
import com.caltetix.mall.ServerTest;
import com.caltetix.mall.ui.order.info.AllInfo;
import com.caltetix.mall.ui.order.presenter.OrderInterface;
import com.caltetix.mall.ui.order.presenter.OrderPresenter;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.robolectric.Robolectric;

/** Base of the order screens' tests: the seeded user signed in, the orders read through the app's presenter. */
public abstract class OrderTest extends ServerTest {

	@Before
	public void login() {
		signIn();
	}

	/** The user's orders as the "all" list gives them: title to state. */
	protected Map<String, String> orders() throws InterruptedException {
		// LinkedHashMap keeps the list's order, so title() finds the first order in that order.
		final Map<String, String> orders = new LinkedHashMap<String, String>();
		final boolean[] done = new boolean[1];
		OrderPresenter.GetAllList(context, 1, 0, 1, new OrderInterface.AllRequest() {
			public void onSuccess(int code, List<AllInfo> infos) {
				for (AllInfo info : infos) {
					orders.put(info.getOrder_title(), info.getIs_pay_change());
				}
			}

			public void onFailure(int code, String info) {
			}

			public void onComplete() {
				done[0] = true;
			}
		});
		// The map is filled only if the request succeeds. A failed request returns it empty.
		await(done);
		return orders;
	}

	/** The title of the first order in a state. */
	protected String title(String state) throws InterruptedException {
		for (Map.Entry<String, String> order : orders().entrySet()) {
			if (order.getValue().equals(state)) {
				return order.getKey();
			}
		}
		// No order in that state fails the test here.
		throw new AssertionError("no order " + state);
	}

	/** Opens a detail screen as the order lists do and lets the stand-in answer (tracking included). */
	protected <T extends Activity> T open(Class<T> screen, String state) throws InterruptedException {
		Intent intent = new Intent(context, screen).putExtra("order_title", title(state));
		// Only return states, whose text holds "退", carry "is_pay_change", as the lists pass it.
		if (state.contains("退")) {
			intent.putExtra("is_pay_change", state);
		}
		return open(screen, intent);
	}

	protected static <T extends Activity> T open(Class<T> screen, Intent intent) throws InterruptedException {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		// The wait is on the waybill when the screen has one, else on the order title: the field
		// filled last.
		TextView last = (TextView) activity.findViewById(activity.findViewById(R.id.tv_express_no) != null ? R.id.tv_express_no
				: R.id.tv_order_title);
		// This waits up to 100 × 100 ms without failing, then 200 ms more for what loads after
		// that field.
		for (int i = 0; i < 100 && last.length() == 0; i++) {
			pump(100);
		}
		pump(200);
		return activity;
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static boolean shows(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	protected static int rows(Activity activity, int id) {
		return ((ListView) activity.findViewById(id)).getAdapter().getCount();
	}
}
