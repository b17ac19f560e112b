package com.caltetix.mall.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.caltetix.mall.ServerTest;
import com.caltetix.mall.Session;
import com.caltetix.mall.standin.MallServer;

import org.junit.Test;

public class UserPresenterTest extends ServerTest {

	private int[] state = new int[1];
	private boolean[] done = new boolean[1];
	private Function.StateRequest view = new Function.StateRequest() {
		public void onComplete(int s) {
			state[0] = s;
			done[0] = true;
		}
	};

	private int run() throws InterruptedException {
		await(done);
		done[0] = false;
		return state[0];
	}

	@Test
	public void loginStoresTheIdentityInTheSession() throws Exception {
		UserPresenter.Login(context, MallServer.USER_PHONE, MallServer.USER_PASSWORD, view);
		assertEquals(1, run());
		Session session = Session.get(context);
		assertTrue(session.isLogin());
		assertEquals(MallServer.USER_PHONE, session.getUsername());
		assertEquals("小明", session.getAlias());
		assertTrue(session.getToken().length() > 0);
	}

	@Test
	public void loginWithAWrongPasswordFails() throws Exception {
		UserPresenter.Login(context, MallServer.USER_PHONE, "wrong1", view);
		assertEquals(0, run());
	}

	@Test
	public void registrationCodeOnlyForANewPhone() throws Exception {
		UserPresenter.GetRegisteredCode(context, "13900000001", view);
		assertEquals(1, run());
		assertEquals(6, MallServer.smsCode("13900000001").length());
		UserPresenter.GetRegisteredCode(context, MallServer.USER_PHONE, view);
		assertEquals(0, run());
	}

	@Test
	public void passwordResetWithTheSmsCode() throws Exception {
		UserPresenter.GetFindPassWordCode(context, MallServer.USER_PHONE, view);
		assertEquals(1, run());
		UserPresenter.FindPassWord(context, MallServer.USER_PHONE, "new123", "000000", view);
		assertEquals(0, run());
		UserPresenter.FindPassWord(context, MallServer.USER_PHONE, "new123", MallServer.smsCode(MallServer.USER_PHONE), view);
		assertEquals(1, run());
		UserPresenter.Login(context, MallServer.USER_PHONE, "new123", view);
		assertEquals(1, run());
	}
}
