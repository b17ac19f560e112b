/*
 * Checks the settings screen. It shows the title, the version and the size of the cache directory,
 * and it clears that cache. It dials the service number, opens the nickname, password, invite and
 * about screens, and closes on back.
 */
package com.caltetix.mall.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.caltetix.mall.R;
import com.caltetix.mall.ServerTest;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingActivityTest extends ServerTest {

	/**
	 * Taps a row and checks the class started next; each call takes that intent off the queue, so
	 * the next call sees its own.
	 */
	private static void opens(SettingActivity screen, int row, Class<?> next) {
		screen.findViewById(row).performClick();
		assertEquals(next.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void settingsShowVersionAndCacheClearTheCacheAndLeadOn() throws Exception {
		signIn();
		File cached = new File(context.getCacheDir(), "page.html");
		FileOutputStream out = new FileOutputStream(cached);
		// 2048 bytes at 1024 bytes per KB read as 2.00KB.
		out.write(new byte[2048]);
		out.close();
		SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
		TextView cache = (TextView) screen.findViewById(R.id.tv_cache);
		assertEquals("设置", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("V1.0.0", ((TextView) screen.findViewById(R.id.tv_version)).getText().toString());
		assertEquals("2.00KB", cache.getText().toString());
		// Clearing deletes the file, so the label drops to 0.00KB.
		assertEquals("清空缓存完成", toastOf(screen.findViewById(R.id.btn_clear_local)));
		assertEquals("0.00KB", cache.getText().toString());
		assertFalse(cached.exists());

		screen.findViewById(R.id.iv_kefu).performClick();
		// Customer service starts a dial intent for the number rather than calling it.
		Intent dial = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
		opens(screen, R.id.btn_modifynickname, NicknameActivity.class);
		opens(screen, R.id.btn_modifypwd, ModifyPwdActivity.class);
		opens(screen, R.id.btn_invite, InviteActivity.class);
		opens(screen, R.id.btn_about, AboutActivity.class);
		screen.findViewById(R.id.iv_back).performClick();
		assertTrue(screen.isFinishing());
	}
}
