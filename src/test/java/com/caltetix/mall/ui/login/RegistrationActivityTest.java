package com.caltetix.mall.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.caltetix.mall.R;
import com.caltetix.mall.ServerTest;
import com.caltetix.mall.Session;
import com.caltetix.mall.standin.MallServer;
import com.caltetix.mall.ui.setting.ModifyPwdActivity;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class RegistrationActivityTest extends ServerTest {
	/**
	 * An 11-digit number MallServer has no account for, unlike USER_PHONE, which is already
	 * registered.
	 */
	private static final String PHONE = "13900000001";

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Fills phone and both passwords, taps 注册 and returns the toast it ends with. */
	private static String submit(RegistrationActivity screen, String password, String again) throws InterruptedException {
		// Expects phone and code to have been typed already; it fills only the two password
		// fields.
		type(screen, R.id.pwd, password);
		type(screen, R.id.pwdagain, again);
		return toastOf(screen.findViewById(R.id.SubmitBtn));
	}

	private RegistrationActivity openFromLogin() throws InterruptedException {
		LoginActivity login = LoginActivityTest.open();
		login.findViewById(R.id.btn_register).performClick();
		return Robolectric.buildActivity(RegistrationActivity.class, nextStarted(login)).setup().get();
	}

	@Test
	public void aNewPhoneRegistersWithTheSmsCodeAndAnAvatarThenLogsIn() throws Exception {
		RegistrationActivity screen = openFromLogin();
		Button getCode = (Button) screen.findViewById(R.id.btn_getcode);
		// Ten digits, one short of PHONE, so the format check refuses it before any request.
		type(screen, R.id.phone, "1390000000");
		assertEquals("手机号格式输入错误", toastOf(getCode));
		type(screen, R.id.phone, PHONE);
		assertEquals("获取验证码成功", toastOf(getCode));
		assertFalse(getCode.isEnabled());
		assertTrue(getCode.getText().toString().endsWith("秒后重新获取"));

		// The screen is expected to notice the new SMS and copy the code found in its text into
		// phonecode.
		SmsInbox.receive(context, "【乐木几】您的验证码是" + MallServer.smsCode(PHONE) + "，5分钟内有效");
		pump(100);
		assertEquals(MallServer.smsCode(PHONE), ((EditText) screen.findViewById(R.id.phonecode)).getText().toString());

		screen.findViewById(R.id.img_head).performClick();
		// btn1 of the avatar dialog starts the gallery pick for result.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn1).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// Returning a content URI makes the screen start the crop. The 150x150 bitmap returned
		// under "data" becomes the avatar.
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

		assertEquals("注册成功", submit(screen, "abc456", "abc456"));
		assertTrue(screen.isFinishing());
		assertEquals("登录成功", LoginActivityTest.login(LoginActivityTest.open(), PHONE, "abc456"));
		// The session's avatar URL points under /upload/avatar, which shows the cropped image was
		// uploaded with the registration.
		assertTrue(Session.get(context).getImgUrl().contains("/upload/avatar"));
	}

	@Test
	public void refusedCodesAndRegistrations() throws Exception {
		RegistrationActivity screen = openFromLogin();
		Button getCode = (Button) screen.findViewById(R.id.btn_getcode);
		assertEquals("请输入电话号码", toastOf(getCode));
		type(screen, R.id.phone, MallServer.USER_PHONE);
		assertEquals("该手机号已注册", toastOf(getCode));
		type(screen, R.id.phone, PHONE);
		// Code 000000 is wrong. The mismatch and letters-only passwords are still refused before
		// any request, so only the valid pair gets MallServer's refusal.
		type(screen, R.id.phonecode, "000000");
		assertEquals("两次密码不相同", submit(screen, "abc456", "abc457"));
		// "abcdef" has letters only and is refused, while "abc456" mixes letters and digits.
		assertEquals("请输入6-16位字母加数字的密码", submit(screen, "abcdef", "abcdef"));
		assertEquals("注册失败", submit(screen, "abc456", "abc456"));
		assertFalse(screen.isFinishing());
	}

	@Test
	public void theCodeButtonsWaitAMinuteOnEveryScreen() throws Exception {
		// Also ensures the button starts enabled for this test.
		shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MINUTES); // past any countdown an earlier test started
		RegistrationActivity screen = openFromLogin();
		Button getCode = (Button) screen.findViewById(R.id.btn_getcode);
		assertTrue(getCode.isEnabled());
		type(screen, R.id.phone, PHONE);
		toastOf(getCode);
		// The reset screen's button is already disabled though that screen opened after the code
		// was sent, so the countdown is shared across screens.
		Button other = (Button) Robolectric.buildActivity(FindPassWordActivity.class).setup().get().findViewById(R.id.getcode);
		assertFalse(other.isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(30, TimeUnit.SECONDS);
		assertFalse(getCode.isEnabled());
		// The buttons are still off at 30 s and back on at 61 s, with the original text restored.
		shadowOf(Looper.getMainLooper()).idleFor(31, TimeUnit.SECONDS);
		assertTrue(getCode.isEnabled() && other.isEnabled());
		assertEquals("获取验证码", getCode.getText().toString());
		assertEquals("获取验证码", other.getText().toString());
	}

	@Test
	public void everyCodeScreenStopsWatchingTheSmsStoreWhenItGoes() {
		for (Class<? extends Activity> screen : Arrays.asList(RegistrationActivity.class, FindPassWordActivity.class, ModifyPwdActivity.class)) {
			Robolectric.buildActivity(screen).setup().recreate().destroy(); // turned, then ended by the system
			assertEquals(screen.getSimpleName(), 0, shadowOf(context.getContentResolver()).getContentObservers(Uri.parse("content://sms/")).size());
		}
	}
}
