/*
 * Drives MainActivity and OldMainActivity through Robolectric against MallServer, which ServerTest
 * starts and resets before each test, and judges the app by the intents it starts, the dialogs and
 * toasts it shows and what the Session holds. Each test builds its screen with
 * Robolectric.buildActivity or HomeTest.open, feeds it events such as clipboard contents followed
 * by a pause and resume, a back key or dialog button clicks, and pumps the main looper so server
 * replies arrive. The security manager and the location property are changed process-wide and put
 * back in finally blocks.
 */
package com.caltetix.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.caltetix.mall.standin.MallServer;
import com.caltetix.mall.ui.product.ProductDetail2;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends ServerTest {

	/**
	 * The clipboard is read on resume: text holding the share link opens ProductDetail2 with the
	 * aid from the link and empties the clipboard; a bare aid=105 with no link opens nothing and
	 * is left as it was; the marker phrase may come before or after the link.
	 */
	@Test
	public void aCopiedShareLinkOpensItsProductWhenTheAppComesBackAndIsCleared() throws Exception {
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		// Pausing first makes the next resume the event that reads the clipboard, as when the user
		// comes back from another app.
		home.pause();
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText(null, "http://app.mall.example/mobile/api/fenxiang.php?aid=105 复制整段文本，打开商城App查看"));
		home.resume();
		Intent opened = shadowOf(home.get()).getNextStartedActivity();
		assertEquals(ProductDetail2.class.getName(), opened.getComponent().getClassName());
		assertEquals("105", opened.getStringExtra("aid"));
		// The clip is replaced by empty text rather than removed, so an item still exists to read;
		// this keeps the same link from opening the product again on the next resume.
		assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		// This resume sees the emptied clipboard; the assertNull below covers it as well as the
		// resume after the new clip.
		home.pause().resume();
		clipboard.setPrimaryClip(ClipData.newPlainText(null, "看看这个 aid=105"));
		home.pause().resume();
		assertNull(shadowOf(home.get()).getNextStartedActivity());
		// Text without the link is not matched, so it is not cleared either.
		assertEquals("看看这个 aid=105", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		clipboard.setPrimaryClip(ClipData.newPlainText(null, "复制整段文本，打开商城App查看 http://app.mall.example/mobile/api/fenxiang.php?aid=105"));
		home.pause().resume(); // the marker before the link
		assertEquals("105", shadowOf(home.get()).getNextStartedActivity().getStringExtra("aid"));
	}

	/**
	 * OldMainActivity passes over a clip that holds a URI instead of text, and opens a product
	 * from a share link with a different prefix even when no marker phrase is beside it.
	 */
	@Test
	public void theOldHomeLetsACopiedPictureBeAndOpensALinkCopiedWithoutTheMarker() throws Exception {
		ActivityController<OldMainActivity> old = Robolectric.buildActivity(OldMainActivity.class).setup();
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// newRawUri gives an item that carries a URI and no text, so a text match must find
		// nothing and start nothing.
		clipboard.setPrimaryClip(ClipData.newRawUri(null, Uri.parse("content://media/external/images/media/7")));
		old.pause().resume();
		assertNull(shadowOf(old.get()).getNextStartedActivity());

		clipboard.setPrimaryClip(ClipData.newPlainText(null, "http://dev.shop.example/new_mall/mobile/api/fenxiang.php?aid=105"));
		old.pause().resume();
		assertEquals("105", shadowOf(old.get()).getNextStartedActivity().getStringExtra("aid"));
	}

	/**
	 * The first back key shows the exit prompt and its second button keeps the activity running;
	 * the second back key and the first button finish the activity, close the Session and end the
	 * process with status 0.
	 */
	@Test
	public void backAsksBeforeLeavingAndLeavingEndsTheApp() throws Exception {
		MainActivity main = HomeTest.open();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.dispatchKeyEvent(back);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("确定退出吗？", ((TextView) ask.findViewById(R.id.title)).getText().toString());
		ask.findViewById(R.id.btn2).performClick();
		assertFalse(main.isFinishing());

		main.dispatchKeyEvent(back);
		// Held so that after the exit the test can show Session.get builds a new object, meaning
		// this one was closed.
		Session session = Session.get(context);
		System.setSecurityManager(new SecurityManager() { // leaving ends the process: stop it at System.exit
			// Left empty so installing this manager refuses nothing else; only checkExit is meant
			// to act.
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				// The exception unwinds out of performClick, so System.exit never halts the test
				// JVM and its status can be read from the message.
				throw new SecurityException("exit " + status);
			}
		});
		try {
			ShadowDialog.getLatestDialog().findViewById(R.id.btn1).performClick();
			fail("the app did not end");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Removed in finally so a failing assertion cannot leave exits blocked for the tests
			// that follow.
			System.setSecurityManager(null);
		}
		// The activity is already finishing when the exit is stopped, so finish ran before
		// System.exit.
		assertTrue(main.isFinishing());
		assertNotSame(session, Session.get(context)); // closed, its settings written
	}

	/**
	 * With MallServer reporting a newer version, home offers 1.0.1; accepting shows a progress
	 * dialog, downloads the package to a file named for that version, hands it to the installer as
	 * ACTION_VIEW with the package MIME type, toasts, closes the progress dialog and kills its own
	 * process.
	 */
	@Test
	public void aNewerVersionIsOfferedDownloadedFromTheServerAndHandedToTheInstaller() throws Exception {
		MallServer.setNewerVersion(true);
		// Set before HomeTest.open because the offer, and so the download, follows from opening
		// home.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = HomeTest.open();
		AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("版本号:1.0.1", shadowOf(offer).getTitle().toString());
		assertEquals("发现新版本\n是否更新？", shadowOf(offer).getMessage().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Gives the click time to show the progress dialog before it is looked at; nextStarted
		// then pumps until the install intent appears.
		pump(20);
		Dialog download = ShadowDialog.getLatestDialog();
		assertNotNull(download.findViewById(R.id.updateProgress)); // the progress dialog, until the file is in

		Intent install = nextStarted(main);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals("Newady-1.0.1.apk", apk.getName());
		// The file's bytes must equal the reply body MallServer sends for that package, so the
		// download wrote the reply unchanged.
		assertEquals("mall-1.0.1.apk", new String(Files.readAllBytes(apk.toPath()), "UTF-8")); // what the stand-in serves
		assertEquals("文件下载完成,正在安装更新", ShadowToast.getTextOfLatestToast());
		assertFalse(download.isShowing());
		// ShadowProcess records the kill instead of ending the test JVM.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	/**
	 * With no newer version no dialog shows at all; with one, the negative button closes the offer
	 * and nothing is started even after half a second of pumping.
	 */
	@Test
	public void theUpdateCheckIsSilentWithoutANewerVersionAndCanBePutOff() throws Exception {
		// Opened before setNewerVersion, so the server answers that the app is current.
		HomeTest.open();
		assertNull(ShadowDialog.getLatestDialog());

		MallServer.setNewerVersion(true);
		MainActivity main = HomeTest.open();
		AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
		offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Long enough for a delayed reply or post to arrive, so a download started late would
		// still be caught.
		pump(500);
		assertFalse(offer.isShowing());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void theLocationFixReachesTheSession() throws Exception {
		System.clearProperty("standin.location"); // no fix: the session keeps no place
		HomeTest.open();
		assertNull(Session.get(context).getCity());

		// The property reads latitude 22.54, longitude 114.06 and a city; the assertions show gps
		// as 114.06,22.54, location_x as the longitude and location_y as the latitude.
		System.setProperty("standin.location", "22.54,114.06,深圳市");
		try {
			HomeTest.open();
		} finally {
			// Cleared in finally so later tests that open home get no fix.
			System.clearProperty("standin.location");
		}
		Session session = Session.get(context);
		assertEquals("114.06,22.54", session.getGps());
		assertEquals("深圳市", session.getCity());
		// A delta of 0 demands the exact double 114.06 that the text parses to.
		assertEquals(114.06, session.getLocation_x(), 0);
		assertEquals(22.54, session.getLocation_y(), 0);
	}
}
