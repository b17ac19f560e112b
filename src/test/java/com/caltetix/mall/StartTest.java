/*
 * Checks the way from the manifest's launcher to home. launch resolves the package's launch
 * intent, asserts it names AdvertiseActivity and sets that up; handOver waits for the splash to
 * start its next screen and finish, builds MainActivity from that intent, makes it visible and
 * pumps 1.5 s so home's data arrives. StartRunner reuses both helpers.
 */
package com.caltetix.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.caltetix.mall.common.widget.VerticalViewPager;
import com.caltetix.mall.ui.AdvertiseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends ServerTest {

	/** Starts the manifest's launcher as the host does. */
	static Activity launch(ServerTest test) {
		Intent launch = test.context.getPackageManager().getLaunchIntentForPackage(test.context.getPackageName());
		assertEquals(AdvertiseActivity.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(AdvertiseActivity.class, launch).setup().get();
	}

	/** Lets the splash hand over to MainActivity and starts it. */
	static MainActivity handOver(Activity splash) throws InterruptedException {
		Intent next = nextStarted(splash);
		assertTrue(splash.isFinishing());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
		// Lets home's server replies, such as the banners, arrive before callers look at its
		// views.
		pump(1500);
		return main;
	}

	@Test
	public void theLauncherReachesTheHomeBanners() throws Exception {
		MainActivity main = handOver(launch(this));
		VerticalViewPager banners = (VerticalViewPager) main.findViewById(R.id.adv_pager);
		assertEquals(3, banners.getAdapter().getCount()); // the stand-in seeds three home banners
	}
}
