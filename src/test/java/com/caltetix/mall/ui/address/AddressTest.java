/*
 * Checks the address book (AddressActivity), the add and edit forms, and the
 * GetProvinceCityAreaDialog region picker against MallServer, each test after signIn. Book rows
 * are read from swipe_lv by position. The picker helpers poll in 100 ms pump steps until
 * MallServer's regions have reached the wheels, and only then read or drag them. Tests that
 * delete, add or edit reopen the book so the rows reflect what MallServer stored rather than what
 * the old screen holds. The book starts the add form with request code 1 and the edit form with
 * request code 2.
 */
package com.caltetix.mall.ui.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.caltetix.mall.R;
import com.caltetix.mall.ServerTest;
import com.caltetix.mall.ui.address.pca.GetProvinceCityAreaDialog;
import com.common.view.wheelview.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AddressTest extends ServerTest {

	/**
	 * Builds a fresh book and settles so its address request has answered before any row is read.
	 */
	private AddressActivity openBook(Intent intent) throws InterruptedException {
		AddressActivity book = Robolectric.buildActivity(AddressActivity.class, intent).setup().get();
		settle();
		return book;
	}

	/**
	 * getChildAt counts laid-out child views, so position is a visible row index, which matches
	 * the adapter position for these short lists.
	 */
	private static View row(Activity book, int position) {
		return ((ListView) book.findViewById(R.id.swipe_lv)).getChildAt(position);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	/** Pumps until the stand-in's areas have reached the picker's lowest wheel (at most 10 s). */
	private static void areasLoaded(Dialog picker) throws InterruptedException {
		// Ends quietly when time runs out, so a region answer that never arrives surfaces as a
		// null adapter in shown rather than here.
		for (int i = 0; i < 100 && ((WheelView) picker.findViewById(R.id.wv_area)).getAdapter() == null; i++) {
			pump(100);
		}
	}

	/** Taps the region row and returns the picker it opens, once the stand-in has answered. */
	private static GetProvinceCityAreaDialog openPicker(Activity screen) throws InterruptedException {
		screen.findViewById(R.id.linear).performClick();
		// The picker opens only after the region request answers, so the newest dialog is polled
		// until it is the picker; the cast below depends on this.
		for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof GetProvinceCityAreaDialog); i++) {
			pump(100);
		}
		GetProvinceCityAreaDialog picker = (GetProvinceCityAreaDialog) ShadowDialog.getLatestDialog();
		assertTrue(picker.isShowing());
		areasLoaded(picker);
		return picker;
	}

	/** The item a wheel of the picker shows as current. */
	private static String shown(GetProvinceCityAreaDialog picker, int wheelId) {
		WheelView wheel = (WheelView) picker.findViewById(wheelId);
		// The current index selects the displayed entry, e.g. index 0 of the freshly opened
		// province wheel gives 广东省.
		return wheel.getAdapter().getItem(wheel.getCurrentItem());
	}

	/** Drags a wheel up by a little more than one item, to the next one, and lets the lower wheels reload. */
	private static void dragToNext(GetProvinceCityAreaDialog picker, int wheelId) throws InterruptedException {
		View wheel = picker.findViewById(wheelId);
		// All three events share one timestamp. The move from y=80 to y=40 is the 40 px upward
		// drag that moves the wheel by one entry.
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 80, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 40, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 40, 0));
		areasLoaded(picker);
	}

	@Test
	public void theBookListsTheUsersAddressesAndDeletesEditsAndAdds() throws Exception {
		signIn();
		AddressActivity book = openBook(new Intent());
		assertEquals("收货人：小明", text(row(book, 0), R.id.tv_contact_name));
		assertEquals("收货地址：广东省  深圳市  南山区  科技园路100号", text(row(book, 0), R.id.tv_address));
		assertEquals(View.VISIBLE, row(book, 0).findViewById(R.id.tv_mo_ren).getVisibility());

		row(book, 0).findViewById(R.id.tv_edit).performClick();
		ShadowActivity.IntentForResult edit = shadowOf(book).getNextStartedActivityForResult();
		assertEquals(EditAddressActivity.class.getName(), edit.intent.getComponent().getClassName());
		// Edit is started for result with request code 2 and carries the row's contact_id and
		// street text as extras.
		assertEquals(2, edit.requestCode);
		assertEquals("1002", edit.intent.getStringExtra("contact_id"));
		assertEquals("科技园路100号", edit.intent.getStringExtra("strAddress"));

		book.findViewById(R.id.btn_add_address).performClick();
		ShadowActivity.IntentForResult add = shadowOf(book).getNextStartedActivityForResult();
		assertEquals(AddAddressActivity.class.getName(), add.intent.getComponent().getClassName());
		assertEquals(1, add.requestCode);

		// The delete goes through MallServer; a count of 0 shows the only address left the list as
		// soon as the success toast appears.
		assertEquals("删除成功", toastOf(row(book, 0).findViewById(R.id.tv_del)));
		assertEquals(0, ((ListView) book.findViewById(R.id.swipe_lv)).getAdapter().getCount());
		// Reopening shows the empty state: the linear view is visible and the list is gone.
		book = openBook(new Intent());
		assertEquals(View.VISIBLE, book.findViewById(R.id.linear).getVisibility());
		assertEquals(View.GONE, book.findViewById(R.id.swipe_lv).getVisibility());
	}

	@Test
	public void anOrderPicksTheTappedAddress() throws Exception {
		signIn();
		Intent intent = new Intent();
		// canselect puts the book in pick mode, where the row whose id equals contact_id shows
		// check. The to value comes back as from in the result.
		intent.putExtra("canselect", true);
		intent.putExtra("contact_id", "1002");
		intent.putExtra("to", "address");
		AddressActivity book = openBook(intent);
		assertEquals(View.VISIBLE, row(book, 0).findViewById(R.id.check).getVisibility());

		row(book, 0).findViewById(R.id.swipelist_frontview).performClick();
		assertTrue(book.isFinishing());
		// Result code 1 carries every field of the tapped address. area_name is the three region
		// names joined by two spaces, as in the row text.
		assertEquals(1, shadowOf(book).getResultCode());
		Intent picked = shadowOf(book).getResultIntent();
		assertEquals("1002", picked.getStringExtra("contact_id"));
		assertEquals("小明", picked.getStringExtra("contact_name"));
		assertEquals("13800138000", picked.getStringExtra("phone_num"));
		assertEquals("广东省  深圳市  南山区", picked.getStringExtra("area_name"));
		assertEquals("科技园路100号", picked.getStringExtra("address"));
		assertEquals("1902", picked.getStringExtra("city_id"));
		assertEquals("190201", picked.getStringExtra("area_id"));
		assertEquals(1, picked.getIntExtra("isdeault", 0));
		assertEquals("address", picked.getStringExtra("from"));
	}

	@Test
	public void aNewDefaultAddressTakesItsRegionFromThePicker() throws Exception {
		signIn();
		AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
		type(add, R.id.et_contact_name, "小红");
		type(add, R.id.et_phone_num, "13900001111");
		type(add, R.id.et_address, "深南大道1号A&B座");
		// Saving with no region chosen is refused with the region prompt before any other step.
		add.findViewById(R.id.tv_right).performClick();
		assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());

		GetProvinceCityAreaDialog picker = openPicker(add);
		// The picker opens on its first entries. Moving the city wheel one step to 深圳市 reloads the
		// area wheel, which then shows 南山区.
		assertEquals("广东省", shown(picker, R.id.wv_province));
		assertEquals("广州市", shown(picker, R.id.wv_city));
		assertEquals("天河区", shown(picker, R.id.wv_area));
		dragToNext(picker, R.id.wv_city);
		assertEquals("深圳市", shown(picker, R.id.wv_city));
		assertEquals("南山区", shown(picker, R.id.wv_area));
		picker.findViewById(R.id.btn_finish).performClick();
		assertFalse(picker.isShowing());
		// btn_finish closes the picker and writes the joined names into tv_zone.
		assertEquals("广东省  深圳市  南山区", text(add.getWindow().getDecorView(), R.id.tv_zone));

		assertEquals("添加成功", toastOf(add.findViewById(R.id.tv_right)));
		assertTrue(add.isFinishing());
		AddressActivity book = openBook(new Intent());
		// The new address is the default, so the old row loses tv_mo_ren and the new row 1 shows
		// it. The & in the street must come back unchanged.
		assertEquals(View.GONE, row(book, 0).findViewById(R.id.tv_mo_ren).getVisibility());
		assertEquals("收货人：小红", text(row(book, 1), R.id.tv_contact_name));
		assertEquals("收货地址：广东省  深圳市  南山区  深南大道1号A&B座", text(row(book, 1), R.id.tv_address));
		assertEquals(View.VISIBLE, row(book, 1).findViewById(R.id.tv_mo_ren).getVisibility());
		row(book, 1).findViewById(R.id.tv_edit).performClick();
		Intent edit = shadowOf(book).getNextStartedActivity();
		// The saved ids 1902 and 190201 match the city and area picked above.
		assertEquals("1902", edit.getStringExtra("city_id"));
		assertEquals("190201", edit.getStringExtra("area_id"));

		row(book, 0).findViewById(R.id.tv_del).performClick(); // two deletes, the second tapped before the first answer is read
		// Sleeps in real time so the first delete request is under way before the second tap. Both
		// answers must then be applied for the list to end empty.
		Thread.sleep(300);
		row(book, 1).findViewById(R.id.tv_del).performClick();
		pump(1000);
		assertEquals(0, ((ListView) book.findViewById(R.id.swipe_lv)).getAdapter().getCount());
	}

	@Test
	public void anEditedAddressGetsItsNewRegionFromTheFirstTapOnTheRow() throws Exception {
		signIn();
		AddressActivity book = openBook(new Intent());
		row(book, 0).findViewById(R.id.tv_edit).performClick();
		// The edit form is built from the intent the book started, so its fields are filled from
		// those extras.
		EditAddressActivity edit = Robolectric.buildActivity(EditAddressActivity.class, shadowOf(book).getNextStartedActivity())
				.setup().get();
		assertEquals("小明", text(edit.getWindow().getDecorView(), R.id.et_contact_name));
		type(edit, R.id.et_address, "建国路1号A&B座");

		GetProvinceCityAreaDialog picker = openPicker(edit);
		// Moving the province to 北京市 reloads the lower wheels. The saved row then shows 北京市 twice,
		// once as province and once as city.
		dragToNext(picker, R.id.wv_province);
		assertEquals("北京市", shown(picker, R.id.wv_province));
		assertEquals("朝阳区", shown(picker, R.id.wv_area));
		picker.findViewById(R.id.btn_finish).performClick();
		assertEquals("修改成功", toastOf(edit.findViewById(R.id.btn_save)));
		assertTrue(edit.isFinishing());

		book = openBook(new Intent());
		assertEquals("收货地址：北京市  北京市  朝阳区  建国路1号A&B座", text(row(book, 0), R.id.tv_address));
		assertEquals(View.VISIBLE, row(book, 0).findViewById(R.id.tv_mo_ren).getVisibility());
		row(book, 0).findViewById(R.id.tv_edit).performClick();
		// The edited address now carries area id 10101 from the new region.
		assertEquals("10101", shadowOf(book).getNextStartedActivity().getStringExtra("area_id"));
	}

	@Test
	public void theFormRefusesEachMissingOrWrongFieldAndTheCancelledPickerChangesNothing() throws Exception {
		signIn();
		AddressActivity book = openBook(new Intent());
		row(book, 0).findViewById(R.id.tv_edit).performClick();
		EditAddressActivity edit = Robolectric.buildActivity(EditAddressActivity.class, shadowOf(book).getNextStartedActivity())
				.setup().get();
		// Each row holds address, phone, contact name and expected toast, and breaks exactly one
		// field. The third phone has only 10 digits.
		String[][] cases = { { "", "13800138000", "小明", "请输入详细地址" }, { "科技园路100号", "", "小明", "请输入联系电话" },
				{ "科技园路100号", "1380013800", "小明", "请输入合理的11位手机号码" }, { "科技园路100号", "13800138000", "", "请输入联系人" } };
		for (String[] c : cases) {
			type(edit, R.id.et_address, c[0]);
			type(edit, R.id.et_phone_num, c[1]);
			type(edit, R.id.et_contact_name, c[2]);
			edit.findViewById(R.id.btn_save).performClick();
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// None of the refused saves closes the form.
		assertFalse(edit.isFinishing());

		GetProvinceCityAreaDialog picker = openPicker(edit);
		// btn_close dismisses the picker without writing, so tv_zone keeps the region the form was
		// opened with.
		picker.findViewById(R.id.btn_close).performClick();
		assertFalse(picker.isShowing());
		assertEquals("广东省  深圳市  南山区", text(edit.getWindow().getDecorView(), R.id.tv_zone));
	}
}
