/*
 * Checks that each of the three entry screens before home, the launcher splash, the picture guide
 * AdvertiseActivity2 and the brand adverts FirstAdvert, starts MainActivity exactly once and
 * finishes. homeOnce takes the next started intent, asserts it is home, that no second start is
 * queued and that the activity is finishing. The screens are driven by skip, timer, back key, last
 * page or an offline MallServer, with pumps letting replies and timers run.
 */
package com.caltetix.mall.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.caltetix.mall.MainActivity;
import com.caltetix.mall.R;
import com.caltetix.mall.ServerTest;
import com.caltetix.mall.common.widget.FirstAdvMap;
import com.caltetix.mall.standin.MallServer;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AdvertiseTest extends ServerTest {

	/**
	 * Built from the launch intent the package manager resolves, as the system would start it.
	 */
	private Activity launch() {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		return Robolectric.buildActivity(AdvertiseActivity.class, launch).setup().get();
	}

	/** Asserts the activity has opened MainActivity, and only once. */
	private static void homeOnce(Activity activity) {
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		// A second queued start would mean two triggers, such as skip and the timer, both opened
		// home.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theSplashShowsItsPictureAndSkipOpensHomeOnce() throws Exception {
		Activity splash = launch();
		pump(1000);
		// After one second the picture has loaded from the server and no timer has started home
		// yet.
		assertNotNull(((ImageView) splash.findViewById(R.id.img)).getDrawable());
		assertNull(shadowOf(splash).getNextStartedActivity());
		splash.findViewById(R.id.button).performClick();
		pump(3000); // the splash's own timer runs out too
		homeOnce(splash);
	}

	@Test
	public void backOrAFailingServerLeaveTheSplashForHomeAtOnce() throws Exception {
		Activity splash = launch();
		pump(200);
		splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// 3.5 s lets any splash timer fire after back, so homeOnce would catch a second start.
		pump(3500);
		homeOnce(splash);

		// Offline, the splash goes home within half a second without waiting for its timer.
		MallServer.setOffline(true);
		splash = launch();
		pump(500);
		homeOnce(splash);
	}

	@Test
	public void thePictureGuidePagesTheAdvertsAndItsButtonOpensHome() throws Exception {
		Activity guide = Robolectric.buildActivity(AdvertiseActivity2.class).setup().visible().get();
		pump(1000);
		FirstAdvMap map = (FirstAdvMap) guide.findViewById(R.id.advmap);
		assertEquals(3, map.getCount());
		View button = guide.findViewById(R.id.button);
		assertEquals(View.GONE, button.getVisibility());
		((ViewPager) map.getChildAt(0)).setCurrentItem(2);
		// The button shows only on the last page, index 2 of the three.
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		homeOnce(guide);
	}

	@Test
	public void tappingTheBrandAdvertsLastPageOpensHome() throws Exception {
		Activity adverts = Robolectric.buildActivity(FirstAdvert.class).setup().visible().get();
		pump(1000);
		FirstAdvMap map = (FirstAdvMap) adverts.findViewById(R.id.advmap);
		assertEquals(3, map.getCount());
		ViewPager pager = (ViewPager) map.getChildAt(0);
		// Tapping the first page starts nothing; only a tap on the last page goes home.
		page(pager).performClick();
		assertNull(shadowOf(adverts).getNextStartedActivity());
		// Without smooth scrolling the pager jumps straight to page 2, and the pump lets it lay
		// out so page finds it at the scroll position.
		pager.setCurrentItem(2, false);
		pump(100);
		page(pager).performClick();
		homeOnce(adverts);
	}

	@Test
	public void theAdvertPagersLeaveForHomeOnBackOrWhenTheServerFails() throws Exception {
		// Neither made visible nor pumped: back alone must send the guide home before any adverts
		// load.
		Activity guide = Robolectric.buildActivity(AdvertiseActivity2.class).setup().get();
		guide.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		homeOnce(guide);

		MallServer.setOffline(true);
		guide = Robolectric.buildActivity(AdvertiseActivity2.class).setup().get();
		pump(500);
		homeOnce(guide);
		Activity adverts = Robolectric.buildActivity(FirstAdvert.class).setup().get();
		pump(500);
		homeOnce(adverts);
	}
}
