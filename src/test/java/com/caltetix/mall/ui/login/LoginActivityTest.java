/*
 * Checks LoginActivity; its open and login helpers are public because the reset and registration
 * tests reuse them. The first test starts login from MainActivity's iv_left, signs in, and checks
 * result code 1 and the values stored in Session. It then hands the result back to MainActivity
 * and steps the sliding pane until the menu is open. The second test checks that refused logins
 * keep the screen open and store no session.
 */
package com.caltetix.mall.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.caltetix.mall.MainActivity;
import com.caltetix.mall.R;
import com.caltetix.mall.ServerTest;
import com.caltetix.mall.Session;
import com.caltetix.mall.common.widget.CommonSlidingPaneLayout;
import com.caltetix.mall.standin.MallServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class LoginActivityTest extends ServerTest {

	/**
	 * Built without an intent, unlike the start from MainActivity.
	 */
	public static LoginActivity open() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/** Types the user name and password, taps 登录 and returns the toast it ends with. */
	public static String login(LoginActivity login, String user, String password) throws InterruptedException {
		((EditText) login.findViewById(R.id.et_phone)).setText(user);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		return toastOf(login.findViewById(R.id.btn_login));
	}

	@Test
	public void signingInFromTheSideMenuOpensTheMenu() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		main.findViewById(R.id.iv_left).performClick();
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
		assertEquals("请输入密码", login(login, MallServer.USER_PHONE, ""));
		assertEquals("登录成功", login(login, MallServer.USER_PHONE, MallServer.USER_PASSWORD));
		assertTrue(login.isFinishing());
		assertEquals(1, shadowOf(login).getResultCode());
		// Session holds what the successful login stored: the phone as username, the alias, an
		// avatar URL ending in .png and a non-empty token.
		Session session = Session.get(context);
		assertTrue(session.isLogin());
		assertEquals(MallServer.USER_PHONE, session.getUsername());
		assertEquals("小明", session.getAlias());
		assertTrue(session.getImgUrl().endsWith(".png"));
		assertTrue(session.getToken().length() > 0);

		// Delivering result code 1 to MainActivity is what makes it open the menu.
		shadowOf(main).receiveResult(started.intent, 1, null);
		CommonSlidingPaneLayout menu = (CommonSlidingPaneLayout) main.findViewById(R.id.slidingpanellayout);
		// Waits at most about 1 s (50 steps of pump(20)) for the pane to finish sliding.
		for (int i = 0; i < 50 && !menu.isOpen(); i++) {
			pump(20);
			menu.computeScroll(); // what each drawn frame does while the pane slides
		}
		assertTrue(menu.isOpen());
		// A fresh login screen shows the last signed-in phone.
		assertEquals(MallServer.USER_PHONE, ((EditText) open().findViewById(R.id.et_phone)).getText().toString());
	}

	@Test
	public void refusedLoginsKeepTheScreenOpen() throws Exception {
		LoginActivity login = open();
		assertEquals("请输入用户名", login(login, "", MallServer.USER_PASSWORD));
		assertEquals("登录失败", login(login, MallServer.USER_PHONE, "abc124"));
		// The correct password with "&x" appended must still be refused, so the password reaches
		// MallServer whole rather than being cut at the &.
		assertEquals("登录失败", login(login, MallServer.USER_PHONE, MallServer.USER_PASSWORD + "&x"));
		assertFalse(login.isFinishing());
		assertFalse(Session.get(context).isLogin());
	}
}
