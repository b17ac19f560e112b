/*
 * Walks the about screen through an update check against MallServer. With no newer version the
 * update button shows the current version and stays disabled. After setNewerVersion(true) a fresh
 * screen enables it with the new version, and a click brings an update offer. Accepting starts a
 * download that is cancelled, and a second try downloads fully and starts an install intent for an
 * apk. The server flag is reset before the share part, which reads the timeline message through
 * InviteActivityTest.share.
 */
package com.caltetix.mall.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.widget.TextView;

import com.caltetix.mall.R;
import com.caltetix.mall.ServerTest;
import com.caltetix.mall.standin.MallServer;
import com.tencent.mm.sdk.openapi.SendMessageToWX;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class AboutActivityTest extends ServerTest {

	@Test
	public void aboutOffersANewerVersionInstallsItAfterACancelAndSharesTheApp() throws Exception {
		TextView update = (TextView) Robolectric.buildActivity(AboutActivity.class).setup().get().findViewById(R.id.btn_update);
		pump(1000);
		assertEquals("当前版本V1.0.0", update.getText().toString());
		assertFalse(update.isEnabled());

		MallServer.setNewerVersion(true);
		AboutActivity screen = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("关于乐木几", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
		update = (TextView) screen.findViewById(R.id.btn_update);
		// The version check answers later, so the loop polls until the button is enabled or 100
		// rounds pass.
		for (int i = 0; i < 100 && !update.isEnabled(); i++) {
			pump(100);
		}
		assertEquals("点击获取新版本 V1.0.1", update.getText().toString());
		update.performClick();
		for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			pump(100);
		}
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(offer.isShowing());
		assertEquals("发现新版本\n是否更新？", shadowOf(offer).getMessage().toString());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // where the apk is saved
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		pump(20);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn1).performClick(); // 取消 the download
		pump(1000);
		// Drains every intent the cancelled attempt started, so nextStarted after the second try
		// sees only the install request.
		while (shadowOf(screen).getNextStartedActivity() != null) {
		}
		update.performClick(); // 更新 again on the same screen downloads to the end and installs
		// Waits until an alert dialog other than the first offer is the latest.
		for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == offer; i++) {
			pump(100);
		}
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// This MIME type marks an Android apk, so the started intent is the install request.
		assertEquals("application/vnd.android.package-archive", nextStarted(screen).getType());
		// Reset here, before the share part, so no later test sees a newer version.
		MallServer.setNewerVersion(false);

		screen.findViewById(R.id.framlayout1).performClick();
		SendMessageToWX.Req sent = InviteActivityTest.share(R.id.iv_wx_f);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent.scene);
		assertEquals("商城App：好货低价，扫码下载", sent.message.description);
	}
}
