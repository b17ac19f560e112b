/*
 * Exercises the current product detail screen against the test server. Product 101 shows name,
 * price and a two-picture description list whose pictures open full size. Its spec dialog picks
 * options and a count, which change the picture and both prices. Adding while signed out goes to
 * login and completes once a result returns, and buy-now and the cart icon start the order and
 * cart screens. Further cases cover a product with no spec, an unknown id, and a timeline share
 * whose link, put on the clipboard, makes the home screen reopen that product.
 */
package com.caltetix.mall.ui.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.caltetix.mall.MainActivity;
import com.caltetix.mall.R;
import com.caltetix.mall.ServerTest;
import com.caltetix.mall.ui.login.LoginActivity;
import com.caltetix.mall.ui.shoppingcar.ShoppingCarActivity;
import com.caltetix.mall.ui.shoppingcar.SureOrderActivity;

import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProductDetail2Test extends ServerTest {

	/**
	 * Starts ProductDetail2 for the given aid, visible so its views are laid out, then pumps so
	 * the detail request can answer.
	 */
	private ProductDetail2 open(String aid) throws InterruptedException {
		ProductDetail2 detail = Robolectric.buildActivity(ProductDetail2.class, new Intent().putExtra("aid", aid)).setup().visible().get();
		pump(1000);
		return detail;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Checks the option button of the spec dialog with that text. */
	public static void pick(View root, String option) {
		// Depth-first walk from root; the walk goes on after a match, so every RadioButton with
		// exactly that text is clicked, and no match clicks nothing.
		if (root instanceof RadioButton && ((RadioButton) root).getText().toString().equals(option)) {
			((RadioButton) root).performClick();
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				pick(((ViewGroup) root).getChildAt(i), option);
			}
		}
	}

	@Test
	public void aProductIsShownPickedAddedToTheCartAfterSigningInAndBought() throws Exception {
		ProductDetail2 detail = open("101");
		assertEquals("星辰手机 X1", text(detail.getWindow().getDecorView(), R.id.tv_name));
		assertEquals("￥1999.00", text(detail.getWindow().getDecorView(), R.id.tv_price));
		ListView pictures = (ListView) detail.findViewById(R.id.borrow_contents);
		assertEquals(2, pictures.getAdapter().getCount());
		// The loop stops at the first height above 1 or after 100 rounds of pump(100), and the
		// assertion then decides.
		for (int i = 0; i < 100 && pictures.getHeight() <= 1; i++) {
			pump(100);
		}
		assertTrue(pictures.getHeight() > 1); // the description pictures show once they arrive
		// Position 1 and id 1 tap the second picture, so the big-picture screen gets current 1 and
		// the whole list of two.
		pictures.performItemClick(null, 1, 1);
		Intent big = shadowOf(detail).getNextStartedActivity();
		assertEquals(LookupBigPicActivity.class.getName(), big.getComponent().getClassName());
		assertEquals(1, big.getIntExtra("current", 0));
		assertEquals(2, big.getStringArrayListExtra("piclist").size());

		// The dialog's first picture is kept so the later assertNotSame can show that picking
		// options swapped it.
		detail.findViewById(R.id.tv_spec_look).performClick();
		Dialog spec = ShadowDialog.getLatestDialog();
		pump(500);
		Drawable picture = ((ImageView) spec.findViewById(R.id.img_product)).getDrawable();
		assertNotNull(picture);
		pick(spec.getWindow().getDecorView(), "星河银");
		pick(spec.getWindow().getDecorView(), "128G");
		// Plus raises the count from 1 to 2, so the total is 2 × ￥2299.00 = ￥4598.00 once the
		// picked options set the unit price.
		spec.findViewById(R.id.img_plus).performClick();
		pump(1000);
		assertNotSame(picture, ((ImageView) spec.findViewById(R.id.img_product)).getDrawable());
		assertEquals("￥2299.00", text(spec.getWindow().getDecorView(), R.id.tv_price));
		assertEquals("￥4598.00", text(spec.getWindow().getDecorView(), R.id.tv_allprice));

		// Signed out, adding starts LoginActivity; after signIn the test hands the detail screen
		// result code 1, and only then come the add toast and a cart badge of 2.
		spec.findViewById(R.id.tv_addcar).performClick();
		Intent login = shadowOf(detail).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		signIn();
		shadowOf(detail).receiveResult(login, 1, new Intent());
		pump(1000);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		assertEquals("2", text(detail.getWindow().getDecorView(), R.id.tv_shoppingcar_cont));

		spec.findViewById(R.id.tv_buynow).performClick();
		Intent buy = shadowOf(detail).getNextStartedActivity();
		assertEquals(SureOrderActivity.class.getName(), buy.getComponent().getClassName());
		// One string carries the product id, the count 2 and the attribute ids of the picked
		// options.
		assertEquals("aid=101||2&goods_attr_id=2,4", buy.getStringExtra("id"));
		assertEquals(2, buy.getIntExtra("from", 0));
		detail.findViewById(R.id.ft_shoppingcar).performClick();
		assertEquals(ShoppingCarActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void addingNeedsAChosenSpecUnlessTheProductHasNoneAndAnUnknownProductFails() throws Exception {
		signIn();
		ProductDetail2 phone = open("101");
		// Signed in but with no option picked, adding product 101 gives the choose-spec toast and
		// leaves the spec dialog showing.
		phone.findViewById(R.id.tv_addcar).performClick();
		assertEquals("请选择规格", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// Product 104 is opened with fromCar true and needs no spec, so adding succeeds at once,
		// and the cart icon then finishes this screen.
		ProductDetail2 headset = Robolectric.buildActivity(ProductDetail2.class,
				new Intent().putExtra("aid", "104").putExtra("fromCar", true)).setup().get();
		pump(1000);
		headset.findViewById(R.id.tv_addcar).performClick();
		pump(1000);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1", text(headset.getWindow().getDecorView(), R.id.tv_shoppingcar_cont));
		headset.findViewById(R.id.ft_shoppingcar).performClick();
		assertTrue(headset.isFinishing());

		// An aid the server does not know ends in the failure toast.
		open("999");
		assertEquals("失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theProductsShareLinkReachesWeChatAndReopensTheProductFromTheClipboard() throws Exception {
		ProductDetail2 detail = open("103");
		// Same wait as before; iv_share opens the share dialog and iv_wx_f picks the timeline,
		// whose title joins the name and price.
		SendMessageToWX.Req before = WXAPIFactory.getLastShared();
		detail.findViewById(R.id.iv_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.iv_wx_f).performClick();
		for (int i = 0; i < 50 && WXAPIFactory.getLastShared() == before; i++) {
			pump(100);
		}
		SendMessageToWX.Req shared = WXAPIFactory.getLastShared();
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, shared.scene);
		assertEquals("无线蓝牙耳机 仅售￥199.00", shared.message.title);

		// The shared URL is on the clipboard before MainActivity starts, and the home screen must
		// then open ProductDetail2 for aid 103.
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText(null, shared.message.mediaObject.webpageUrl));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(ProductDetail2.class.getName(), opened.getComponent().getClassName());
		assertEquals("103", opened.getStringExtra("aid"));
	}
}
