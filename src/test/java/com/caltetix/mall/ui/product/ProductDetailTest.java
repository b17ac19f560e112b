/*
 * Checks the older ProductDetail screen and OldMainActivity's product part against the test
 * server. Product 105 must show its name and price and hand an HTML description with an image to a
 * WebView. The old home, after two of product 104 go into the signed-in cart, must show a count of
 * 2 and start the cart screen from its cart icon.
 */
package com.caltetix.mall.ui.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.caltetix.mall.OldMainActivity;
import com.caltetix.mall.R;
import com.caltetix.mall.ServerTest;
import com.caltetix.mall.ui.shoppingcar.ShoppingCarActivity;
import com.caltetix.mall.ui.shoppingcar.ShoppingCarActivityTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The product screens that nothing in the app starts: the older detail screen and the old home's product part. */
public class ProductDetailTest extends ServerTest {

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void theOlderDetailScreenShowsTheProductAndItsDescriptionPage() throws Exception {
		ProductDetail detail = Robolectric.buildActivity(ProductDetail.class, new Intent().putExtra("aid", "105")).setup().get();
		pump(1000);
		assertEquals("纯棉T恤", text(detail, R.id.tv_name));
		assertEquals("￥79.00", text(detail, R.id.tv_price));
		// Robolectric's WebView shadow records the last loadDataWithBaseURL call, so this reads
		// the HTML passed in rather than anything drawn.
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.borrow_contents)).getLastLoadDataWithBaseURL().data.contains("<img"));
	}

	@Test
	public void theOldHomesProductPartShowsTheCartCountAndOpensTheCart() throws Exception {
		signIn();
		// The cart gets product 104 with an empty second argument and a count of 2 before the old
		// home is built; pump(1500) gives its count request time to answer.
		ShoppingCarActivityTest.add(context, "104", "", 2);
		OldMainActivity old = Robolectric.buildActivity(OldMainActivity.class).setup().get();
		pump(1500);
		assertEquals("2", text(old, R.id.tv_shoppingcar_cont));
		old.findViewById(R.id.ft_shoppingcar).performClick();
		assertEquals(ShoppingCarActivity.class.getName(), shadowOf(old).getNextStartedActivity().getComponent().getClassName());
	}
}
