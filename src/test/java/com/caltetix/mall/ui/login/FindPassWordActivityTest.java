/*
 * Checks the reset-password screen, reached from the login screen's forget button. type fills
 * phone, code and both password fields, taps the given button and returns the resulting toast. The
 * success path requests a code, submits MallServer.smsCode for the phone, then logs in with the
 * new password. The refusal path covers an unknown phone, a rejected password and a wrong code,
 * then checks the new password does not log in.
 */
package com.caltetix.mall.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.caltetix.mall.R;
import com.caltetix.mall.ServerTest;
import com.caltetix.mall.standin.MallServer;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FindPassWordActivityTest extends ServerTest {

	private FindPassWordActivity open() throws InterruptedException {
		LoginActivity login = LoginActivityTest.open();
		login.findViewById(R.id.btn_forgetpwd).performClick();
		// Built from the intent the login screen started, so the screen is reached the way a user
		// reaches it.
		return Robolectric.buildActivity(FindPassWordActivity.class, nextStarted(login)).setup().get();
	}

	/**
	 * Both password fields get the same value, so a mismatch between them is never what these
	 * checks trip on.
	 */
	private static String type(FindPassWordActivity screen, String phone, String code, String password, int button) throws InterruptedException {
		((EditText) screen.findViewById(R.id.editphone)).setText(phone);
		((EditText) screen.findViewById(R.id.editcode)).setText(code);
		((EditText) screen.findViewById(R.id.editpwd)).setText(password);
		((EditText) screen.findViewById(R.id.editpwdagain)).setText(password);
		return toastOf(screen.findViewById(button));
	}

	@Test
	public void aForgottenPasswordIsResetBySmsCode() throws Exception {
		FindPassWordActivity screen = open();
		assertEquals("忘记密码", ((TextView) screen.findViewById(R.id.title)).getText().toString());
		assertEquals("请输入电话号码", type(screen, "", "", "", R.id.getcode));
		assertEquals("获取验证码成功", type(screen, MallServer.USER_PHONE, "", "", R.id.getcode));
		assertEquals("找回密码成功", type(screen, MallServer.USER_PHONE, MallServer.smsCode(MallServer.USER_PHONE), "new456", R.id.btn_submit));
		assertTrue(screen.isFinishing());
		assertEquals("登录成功", LoginActivityTest.login(LoginActivityTest.open(), MallServer.USER_PHONE, "new456"));
	}

	@Test
	public void refusedCodesAndResets() throws Exception {
		FindPassWordActivity screen = open();
		assertEquals("获取失败", type(screen, "13900000002", "", "", R.id.getcode));
		// "123456" is refused before any request, while "new456", also six characters, passes on
		// to MallServer, so the check is not on length alone.
		assertEquals("请输入6位以上密码", type(screen, MallServer.USER_PHONE, "123456", "123456", R.id.btn_submit));
		// Code 123456 is wrong, so MallServer refuses the reset; the failed login afterwards shows
		// the password was left as it was.
		assertEquals("找回密码失败", type(screen, MallServer.USER_PHONE, "123456", "new456", R.id.btn_submit));
		assertFalse(screen.isFinishing());
		assertEquals("登录失败", LoginActivityTest.login(LoginActivityTest.open(), MallServer.USER_PHONE, "new456"));
	}
}
