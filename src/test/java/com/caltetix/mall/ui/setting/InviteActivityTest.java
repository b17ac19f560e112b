/*
 * Tests the invite screen's QR code. Its tap target stays disabled until the QR picture has
 * loaded, and then opens a dialog that shares to a WeChat chat or saves the picture to external
 * storage. share, also used by AboutActivityTest, taps an entry of the latest dialog and waits for
 * a new request to reach WXAPIFactory.
 */
package com.caltetix.mall.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.caltetix.mall.R;
import com.caltetix.mall.ServerTest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

public class InviteActivityTest extends ServerTest {

	/** Taps the share dialog's entry and waits for the message WeChat is handed. */
	static SendMessageToWX.Req share(int entry) throws InterruptedException {
		SendMessageToWX.Req before = WXAPIFactory.getLastShared();
		ShadowDialog.getLatestDialog().findViewById(entry).performClick();
		// Polls up to 100 rounds of pump(100); the assertion after it fails the test if no new
		// request came.
		for (int i = 0; i < 100 && WXAPIFactory.getLastShared() == before; i++) {
			pump(100);
		}
		assertTrue(WXAPIFactory.getLastShared() != before);
		return WXAPIFactory.getLastShared();
	}

	@Test
	public void theQrPictureIsSharedToAWeChatChatOnceItShows() throws Exception {
		ImageLoader.getInstance().pause(); // the picture is slow to come
		InviteActivity screen = Robolectric.buildActivity(InviteActivity.class).setup().get();
		View qr = screen.findViewById(R.id.framlayout1);
		ImageView picture = (ImageView) screen.findViewById(R.id.img_qrcode);
		pump(1000);
		// With the loader paused, the QR target is still disabled after a full pump, and resuming
		// it is what enables it.
		assertFalse(qr.isEnabled());
		ImageLoader.getInstance().resume();
		for (int i = 0; i < 100 && !qr.isEnabled(); i++) {
			pump(100);
		}
		assertNotNull(picture.getDrawable());
		qr.performClick();
		SendMessageToWX.Req sent = share(R.id.iv_wx);
		assertEquals(SendMessageToWX.Req.WXSceneSession, sent.scene);
		assertEquals("商城App：好货低价，扫码下载", sent.message.title);
		assertTrue(sent.message.mediaObject.webpageUrl.endsWith("/mobile/yaoqing.php"));
		assertNotNull(sent.message.thumb);

		// Saving needs external storage marked as mounted in Robolectric's environment.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		qr.performClick();
		assertEquals("保存成功", toastOf(ShadowDialog.getLatestDialog().findViewById(R.id.iv_save)));
		for (String name : new File(Environment.getExternalStorageDirectory(), "乐木几").list()) {
			// The file name is the assertion message, so a failure names the file.
			assertFalse(name, name.contains(":")); // FAT storage refuses it
		}
	}
}
