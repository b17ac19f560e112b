/*
 * Changes the signed-in user's password through the SMS code flow against MallServer. The test
 * requests a code and lets the code message fill the code box. Mismatched passwords are refused,
 * matching ones are accepted, and the new password is then shown to log in.
 */
package com.caltetix.mall.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.caltetix.mall.R;
import com.caltetix.mall.ServerTest;
import com.caltetix.mall.standin.MallServer;
import com.caltetix.mall.ui.login.LoginActivityTest;
import com.caltetix.mall.ui.login.SmsInbox;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ModifyPwdActivityTest extends ServerTest {

	/**
	 * Fills both password boxes and returns what toastOf reports for tapping modify; whether the
	 * two texts match decides between the mismatch and success toasts.
	 */
	private static String modify(ModifyPwdActivity screen, String password, String again) throws InterruptedException {
		((EditText) screen.findViewById(R.id.et_newpwd)).setText(password);
		((EditText) screen.findViewById(R.id.et_newpwdagain)).setText(again);
		return toastOf(screen.findViewById(R.id.btn_modify));
	}

	@Test
	public void theSignedInPhoneChangesItsPasswordBySmsCode() throws Exception {
		// The session username is set to the server's known phone, which the screen must show.
		signIn().setUsername(MallServer.USER_PHONE);
		ModifyPwdActivity screen = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
		assertEquals("登陆密码修改", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(MallServer.USER_PHONE, ((TextView) screen.findViewById(R.id.phone)).getText().toString());
		assertEquals("获取验证码成功", toastOf(screen.findViewById(R.id.btn_code)));
		// SmsInbox.receive delivers a message holding the server's code for that phone, and after
		// a pump the screen must have that code in et_code.
		SmsInbox.receive(context, "验证码" + MallServer.smsCode(MallServer.USER_PHONE) + "，请勿告诉他人");
		pump(100);
		assertEquals(MallServer.smsCode(MallServer.USER_PHONE), ((EditText) screen.findViewById(R.id.et_code)).getText().toString());

		assertEquals("两次密码不相同", modify(screen, "new789", "new788"));
		assertEquals("修改密码成功", modify(screen, "new789", "new789"));
		assertTrue(screen.isFinishing());
		// Logging in with the new password shows the server stored it.
		assertEquals("登录成功", LoginActivityTest.login(LoginActivityTest.open(), MallServer.USER_PHONE, "new789"));
	}
}
