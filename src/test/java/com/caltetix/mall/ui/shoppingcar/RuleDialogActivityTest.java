/*
 * Opens the rule sheet with title, price, count, rule text and a checked flag as extras. The test
 * checks that it shows them, recomputes the total when the count rises, and returns the chosen
 * count as its result.
 */
package com.caltetix.mall.ui.shoppingcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.caltetix.mall.R;
import com.caltetix.mall.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RuleDialogActivityTest extends ServerTest {

	private String text(RuleDialogActivity sheet, int id) {
		return ((TextView) sheet.findViewById(id)).getText().toString();
	}

	@Test
	public void theSheetShowsItsExtrasAndAnswersTheChosenCount() throws Exception {
		RuleDialogActivity sheet = Robolectric.buildActivity(RuleDialogActivity.class, new Intent().putExtra("title", "纯棉T恤")
				.putExtra("price", 12.5).putExtra("num", 1).putExtra("rule", "白色,M").putExtra("boolean", true)).setup().get();
		assertEquals("纯棉T恤", text(sheet, R.id.tv_title));
		// Price 12.5 shows with two decimals as 12.50.
		assertEquals("12.50", text(sheet, R.id.tv_price));
		assertEquals("白色,M", text(sheet, R.id.tv_rule));
		assertTrue(((CheckBox) sheet.findViewById(R.id.img_checkbox)).isChecked());
		// Plus raises the count from 1 to 2, so the total is 2 × 12.50 = 25.00.
		sheet.findViewById(R.id.img_plus).performClick();
		assertEquals("25.00", text(sheet, R.id.tv_allprice));
		// Confirming finishes with result code 1 and the new count 2 in the num extra.
		sheet.findViewById(R.id.btn_sure).performClick();
		assertTrue(sheet.isFinishing());
		assertEquals(1, shadowOf(sheet).getResultCode());
		assertEquals(2, shadowOf(sheet).getResultIntent().getIntExtra("num", 0));
	}
}
