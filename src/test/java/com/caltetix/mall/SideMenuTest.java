/*
 * Exercises the side menu of MainActivity for a signed-in user: the header shows the stored alias
 * and avatar, badges reflect the user's orders, coupons and cart on MallServer, and each entry
 * opens its screen. signedIn fills the Session as a login would and opens home; slide taps a view
 * and runs computeScroll by hand so the pane can move. Other tests cover logout behind a
 * confirmation, and the avatar change from gallery or camera through crop to upload, where the
 * camera path needs mounted storage and MediaScanner registered as the media provider.
 */
package com.caltetix.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.caltetix.mall.common.util.Qurl;
import com.caltetix.mall.common.widget.CommonSlidingPaneLayout;
import com.caltetix.mall.standin.MallServer;
import com.caltetix.mall.ui.WebActivity;
import com.caltetix.mall.ui.address.AddressActivity;
import com.caltetix.mall.ui.coupons.CouponsActivity;
import com.caltetix.mall.ui.login.LoginActivity;
import com.caltetix.mall.ui.order.OrderActivity;
import com.caltetix.mall.ui.setting.SettingActivity;
import com.caltetix.mall.ui.shoppingcar.ShoppingCarActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SideMenuTest extends ServerTest {
	/**
	 * Stored in the Session as the avatar URL; the header is only checked for having some
	 * drawable.
	 */
	private static final String AVATAR = "https://app.mall.example/pic/avatar_default.png";

	/** Signs the seeded user in with the name and avatar a login stores, and opens home. */
	private MainActivity signedIn() throws InterruptedException {
		// Name fields are set before signIn so the Session already holds them when home reads them
		// on open.
		Session session = Session.get(context);
		session.setUsername(MallServer.USER_PHONE);
		session.setAlias("小明");
		session.setImgUrl(AVATAR);
		signIn();
		return HomeTest.open();
	}

	/** Taps the view and lets the menu slide (Robolectric draws no frames, so each one's computeScroll is run here). */
	private static CommonSlidingPaneLayout slide(MainActivity main, View tapped) throws InterruptedException {
		tapped.performClick();
		CommonSlidingPaneLayout menu = (CommonSlidingPaneLayout) main.findViewById(R.id.slidingpanellayout);
		// Thirty rounds of 20 ms give the slide 600 ms of looper time, and each computeScroll
		// moves the pane one step as a drawn frame would.
		for (int i = 0; i < 30; i++) {
			pump(20);
			menu.computeScroll();
		}
		return menu;
	}

	/**
	 * Clicks an entry and reads the next started activity at once, so the entry must start its
	 * screen without waiting on the server.
	 */
	private static Intent opens(MainActivity main, int entry, Class<?> screen) {
		main.findViewById(entry).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		return started;
	}

	/** Waits for the next toast (at most 10 s) and returns its text. */
	private static String toast(int shown) throws InterruptedException {
		// The caller counts toasts before acting, so a toast raised during the action is not
		// missed; the loop stops when the count changes or after 100 rounds of 100 ms, and then
		// returns the latest text whether or not a new one came.
		for (int i = 0; i < 100 && ShadowToast.shownToastCount() == shown; i++) {
			pump(100);
		}
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void theMenuShowsTheUserAndTheBadgesAndOpensItsSixScreens() throws Exception {
		MainActivity main = signedIn();
		assertEquals("小明", ((TextView) main.findViewById(R.id.tv_username)).getText().toString());
		assertNotNull(((ImageView) main.findViewById(R.id.iv_head)).getDrawable());
		assertEquals(View.VISIBLE, main.findViewById(R.id.img_myorder).getVisibility()); // orders to pay or receive
		assertEquals(View.VISIBLE, main.findViewById(R.id.img_coupons).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.img_shoppingcar).getVisibility()); // the cart is empty

		// The logout button is visible while the menu is open and gone once it closes.
		assertTrue(slide(main, main.findViewById(R.id.iv_left)).isOpen());
		assertEquals(View.VISIBLE, main.findViewById(R.id.logout).getVisibility());
		opens(main, R.id.btn_shoppingcar, ShoppingCarActivity.class);
		// The coupons screen gets from=1 when opened from this menu.
		assertEquals(1, opens(main, R.id.btn_coupon, CouponsActivity.class).getIntExtra("from", 0));
		opens(main, R.id.btn_order, OrderActivity.class);
		opens(main, R.id.btn_address, AddressActivity.class);
		// The hot-activity entry opens the web screen on the Qurl.hothuodong address.
		assertEquals(Qurl.hothuodong, opens(main, R.id.btn_hotactivity, WebActivity.class).getStringExtra("http_url"));
		opens(main, R.id.btn_setting, SettingActivity.class);
		assertFalse(slide(main, main.findViewById(R.id.img_close)).isOpen());
		assertEquals(View.GONE, main.findViewById(R.id.logout).getVisibility());
	}

	/**
	 * The prompt's second button keeps the user signed in; its first signs out, toasts success,
	 * clears the JPush alias to an empty string and slides the menu shut.
	 */
	@Test
	public void logoutAsksThenSignsOutClearsThePushAliasAndClosesTheMenu() throws Exception {
		MainActivity main = signedIn();
		assertEquals(MallServer.USER_PHONE, JPushInterface.getAlias());
		slide(main, main.findViewById(R.id.iv_left));
		main.findViewById(R.id.logout).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("退出登录后再次进入需要重新输入账号密码", ((TextView) ask.findViewById(R.id.title)).getText().toString());
		ask.findViewById(R.id.btn2).performClick();
		assertTrue(Session.get(context).isLogin());

		main.findViewById(R.id.logout).performClick();
		// Confirming through slide gives the menu time to close before isOpen is checked.
		CommonSlidingPaneLayout menu = slide(main, ask.findViewById(R.id.btn1));
		assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast());
		assertFalse(Session.get(context).isLogin());
		assertEquals("", JPushInterface.getAlias());
		assertFalse(menu.isOpen());
		main.findViewById(R.id.iv_left).performClick(); // closed to a signed-out user
		// Signed out, the left icon asks LoginActivity for a result instead of opening the menu.
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	/**
	 * The first chooser button starts a gallery pick; the picked URI goes to the crop action with
	 * a 150-pixel output; a 150 by 150 bitmap in the crop result's data extra is uploaded, toasted
	 * as success, and becomes the Session's image URL under the server's upload path.
	 */
	@Test
	public void aCroppedGalleryPictureIsUploadedAndBecomesTheAvatar() throws Exception {
		MainActivity main = signedIn();
		main.findViewById(R.id.iv_head).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn1).performClick();
		IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		Uri picture = Uri.parse("content://media/external/images/media/7");
		// receiveResult delivers the result to onActivityResult with the request code the activity
		// used, as the picker would.
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
		IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(picture, crop.intent.getData());
		assertEquals(150, crop.intent.getIntExtra("outputX", 0));

		Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888));
		// Counted before the result arrives so toast waits for the upload's toast, not an earlier
		// one.
		int shown = ShadowToast.shownToastCount();
		shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, cropped);
		assertEquals("修改头像成功", toast(shown));
		String uploaded = Session.get(context).getImgUrl();
		assertTrue(uploaded, uploaded.startsWith("https://app.mall.example/upload/"));
	}

	/**
	 * The system media provider's one call used here: Android turns a camera's file:// output of an app
	 * targeting an old SDK into a content:// one by asking it to scan the file.
	 */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Returns the same content URI whatever method is named, which is all the camera path's
		 * scan request needs.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		/**
		 * Returning true lets the provider finish being created.
		 */
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Without mounted storage the camera choice toasts and starts nothing; once storage is mounted
	 * and MediaScanner registered, it starts an image capture with an output URI, and a successful
	 * capture starts a crop on header.png. A cancelled gallery pick goes no further, and the third
	 * button only closes the chooser.
	 */
	@Test
	public void theCameraNeedsAStorageCardAndACancelledPickChangesNothing() throws Exception {
		MainActivity main = signedIn();
		main.findViewById(R.id.iv_head).performClick();
		Dialog choose = ShadowDialog.getLatestDialog();
		choose.findViewById(R.id.btn2).performClick();
		assertEquals("请插入sd卡", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivityForResult());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registered under MediaStore.AUTHORITY so the file URI conversion reaches MediaScanner
		// instead of finding no provider.
		Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
		main.findViewById(R.id.iv_head).performClick();
		choose.findViewById(R.id.btn2).performClick();
		IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertNotNull(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// The capture result carries no data, so the crop must take the photo from the output
		// location given earlier.
		shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
		Uri photo = shadowOf(main).getNextStartedActivityForResult().intent.getData(); // the crop reads the photo's file
		assertTrue(photo.toString(), photo.getPath().endsWith("/LMJPhone/header.png"));

		main.findViewById(R.id.iv_head).performClick();
		choose.findViewById(R.id.btn1).performClick();
		// RESULT_CANCELED from the picker must not lead on to a crop.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(main).getNextStartedActivityForResult());
		main.findViewById(R.id.iv_head).performClick();
		choose.findViewById(R.id.btn3).performClick();
		assertFalse(choose.isShowing());
	}
}
