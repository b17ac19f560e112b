/*
 * Tests the search screen, where typing fills a suggestion list and tapping a suggestion or the
 * search button fills a result list. Pulling the results up asks for more. The Before method opens
 * the screen in touch mode and keeps the edit box and both pull-to-refresh lists in fields for
 * each test. count leaves out header and footer rows and tap offsets by the header count, so
 * positions mean data rows. Also covered are a blank query, the clear button, and back first
 * leaving the box and only then closing.
 */
package com.caltetix.mall.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.caltetix.mall.R;
import com.caltetix.mall.ServerTest;
import com.caltetix.mall.ui.product.ProductDetail2;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SearchActivityTest extends ServerTest {

	private SearchActivity search;
	private EditText edit;
	private PullToRefreshListView results, suggestions;

	@Before
	public void open() throws InterruptedException {
		new Instrumentation().setInTouchMode(true); // the user taps the screen
		search = Robolectric.buildActivity(SearchActivity.class).setup().visible().get();
		edit = (EditText) search.findViewById(R.id.search_edit);
		results = (PullToRefreshListView) search.findViewById(R.id.list);
		suggestions = (PullToRefreshListView) search.findViewById(R.id.textlist);
		pump(1000);
	}

	/** Taps the i-th row of a pull-to-refresh list (its header row comes first). */
	private static void tap(PullToRefreshListView list, int i) {
		ListView rows = list.getRefreshableView();
		// performItemClick takes the adapter position, which counts header rows, while the id
		// passed is the data index i.
		rows.performItemClick(null, rows.getHeaderViewsCount() + i, i);
	}

	private static int count(PullToRefreshListView list) {
		ListView rows = list.getRefreshableView();
		// Without the subtraction the header and footer rows would be counted, so an empty list
		// would not read 0.
		return rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
	}

	@Test
	public void suggestionsFollowTheTypingAndATappedOneOrTheButtonSearches() throws Exception {
		assertEquals(View.VISIBLE, suggestions.getVisibility());
		edit.setText("耳机");
		pump(1000);
		// The suggestion list is checked after a pump, so its two rows come from the server, not
		// at once from the typing.
		assertEquals(2, count(suggestions));
		tap(suggestions, 0);
		pump(1000);
		assertEquals("无线蓝牙耳机", edit.getText().toString());
		assertEquals(View.GONE, suggestions.getVisibility());
		assertEquals(1, count(results));
		drag(results, -300); // more of the tapped suggestion: there is none
		pump(1000);
		assertEquals(1, count(results));

		edit.setText("星辰");
		search.findViewById(R.id.btn_search).performClick();
		pump(1000);
		assertEquals(2, count(results));
		// With two results both pull directions are on; pulling for more with none left switches
		// to pull-from-start only, and the count stays 2.
		assertEquals(PullToRefreshBase.Mode.BOTH, results.getMode());
		drag(results, -300);
		pump(1000);
		assertEquals(2, count(results));
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, results.getMode());

		// The second result row is product 102.
		tap(results, 1);
		Intent product = shadowOf(search).getNextStartedActivity();
		assertEquals(ProductDetail2.class.getName(), product.getComponent().getClassName());
		assertEquals("102", product.getStringExtra("aid"));
	}

	@Test
	public void anEmptySearchIsRefusedClearingBringsSuggestionsBackAndBackLeavesTheBoxFirst() throws Exception {
		// A query of spaces alone gets the empty-search toast.
		edit.setText("  ");
		search.findViewById(R.id.btn_search).performClick();
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

		edit.requestFocus();
		edit.setText("大米");
		search.findViewById(R.id.btn_search).performClick();
		pump(1000);
		assertEquals(1, count(results));
		edit.requestFocus();
		// Clearing empties the box, shows the suggestions again and hides the results.
		search.findViewById(R.id.iv_clear).performClick();
		assertEquals("", edit.getText().toString());
		assertEquals(View.VISIBLE, suggestions.getVisibility());
		assertEquals(View.GONE, results.getVisibility());

		// The first back only takes focus from the box; the second finishes the screen.
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(edit.hasFocus());
		assertFalse(search.isFinishing());
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(search.isFinishing());
	}
}
