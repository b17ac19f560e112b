package com.caltetix.mall;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.caltetix.mall.standin.MallServer;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Base of the tests that talk to the stand-in server: starts it, resets it to the seed, waits for replies. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
	protected Context context;

	@Before
	public void startServer() {
		// Each test starts from MallServer's seed data, so writes made by one test never reach the
		// next.
		MallServer.start();
		MallServer.reset();
		context = RuntimeEnvironment.getApplication();
		Session.get(context).close(); // a Session left by an earlier test holds that test's Application
		// Every test starts signed out.
		Session.get(context).setLogin(false);
	}

	/** Signs the seeded user in, as a finished login leaves the session. */
	protected Session signIn() {
		Session session = Session.get(context);
		// This is the seeded user's token, so MallServer answers requests as that user.
		session.setToken(MallServer.USER_TOKEN);
		session.setLogin(true);
		return session;
	}

	/** Sleeps and runs the main looper, its clock moving on, for ms milliseconds: replies and delayed posts arrive. */
	protected static void pump(long ms) throws InterruptedException {
		// Time runs in 20 ms steps, so ms is rounded up: 50 runs three steps, 60 ms in all. The
		// real sleep lets reply threads deliver, and idleFor moves the looper clock so delayed
		// posts run.
		for (long t = 0; t < ms; t += 20) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
		}
	}

	/** Pumps until the activity starts another one (at most 10 s) and returns that intent. */
	protected static Intent nextStarted(Activity activity) throws InterruptedException {
		// 100 rounds of 100 ms make the 10 s limit.
		for (int i = 0; i < 100; i++) {
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			pump(100);
		}
		throw new AssertionError(activity.getClass().getSimpleName() + " started nothing");
	}

	/** Clicks the view and pumps until a toast shows (at most 10 s); returns the toast's text. */
	protected static String toastOf(View view) throws InterruptedException {
		// The count is taken before the click, so a toast shown earlier is not mistaken for the
		// new one.
		int shown = ShadowToast.shownToastCount();
		view.performClick();
		for (int i = 0; i < 100 && ShadowToast.shownToastCount() == shown; i++) {
			pump(100);
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/** Pumps until the latest dialog shown (a screen's loading dialog) has closed (at most 10 s), then lays out. */
	protected static void settle() throws InterruptedException {
		// Some dialog must have been shown already; with none, getLatestDialog is null and this
		// throws.
		for (int i = 0; i < 100 && ShadowDialog.getLatestDialog().isShowing(); i++) {
			pump(100);
		}
		// One more pump lets the layout after the close happen.
		pump(100);
	}

	/** Runs the main looper until done[0] is set by a reply callback. */
	protected static void await(boolean[] done) throws InterruptedException {
		// A wall-clock limit is used because idle() does not move the looper clock, so delayed
		// posts do not run here.
		long end = System.currentTimeMillis() + 10000;
		// done is an array so a reply callback can set it.
		while (!done[0] && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("no reply from the server", done[0]);
	}

	/** Drags a finger from the view's middle by dy pixels (up when negative), as a pull to refresh does. */
	protected static void drag(View view, int dy) {
		// All events share down time t. Moves are 10 ms apart and the up comes at t + 110.
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			// The drag moves in ten equal steps: dy = -300 moves by -30 each time.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	/** The pager's current page (pages are laid out side by side, the current one at the scroll). */
	protected static View page(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Only a page whose left edge equals the scroll counts, so a pager stopped mid-scroll
			// fails here.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page at " + pager.getScrollX());
	}
}
