/*
 * Checks that values set on a Session are written when it closes and read back into the new
 * instance Session.get returns, and that setting login with a username makes that username the
 * JPush alias once the main looper has run.
 */
package com.caltetix.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;

public class SessionTest extends ServerTest {
	@Test
	public void settingsSurviveANewSession() throws Exception {
		// Closed first so the session below starts fresh rather than carrying an earlier test's
		// in-memory state.
		Session.get(context).close();
		Session session = Session.get(context); // set at once, as a login callback may
		session.setToken("tok-1");
		session.setUsername("13800000000");
		session.setManager(2);
		session.setFirst(false);
		session.setLogin(true);
		// The alias is checked only after the looper idles, so anything setLogin posted has run.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("13800000000", JPushInterface.getAlias());
		session.close();

		Session again = Session.get(context);
		// A different object shows the values below came from what close wrote, not from the old
		// instance.
		assertNotSame(session, again);
		assertEquals(2, again.isManager());
		assertEquals("tok-1", again.getToken());
		assertEquals("13800000000", again.getUsername());
		assertTrue(again.isLogin());
		assertFalse(again.isFirst());
	}
}
