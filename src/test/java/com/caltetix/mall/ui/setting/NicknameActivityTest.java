/*
 * Changes the nickname and checks where it shows: the main screen's side menu, the nickname box,
 * the Session and the server. An empty name is refused. A saved one finishes the screen and
 * updates Session. It reaches the menu after the main screen is paused and resumed, and comes back
 * from the server on a fresh login.
 */
package com.caltetix.mall.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.caltetix.mall.MainActivity;
import com.caltetix.mall.R;
import com.caltetix.mall.ServerTest;
import com.caltetix.mall.Session;
import com.caltetix.mall.standin.MallServer;
import com.caltetix.mall.ui.login.LoginActivityTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class NicknameActivityTest extends ServerTest {

	@Test
	public void aNewNicknameReachesTheServerTheSessionAndTheSideMenu() throws Exception {
		signIn().setAlias("小明");
		// The controller is kept so the same main screen can later be paused and resumed.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		TextView menuName = (TextView) main.get().findViewById(R.id.tv_username);
		assertEquals("小明", menuName.getText().toString());

		NicknameActivity screen = Robolectric.buildActivity(NicknameActivity.class).setup().get();
		EditText name = (EditText) screen.findViewById(R.id.et_nickname);
		assertEquals("小明", name.getText().toString());
		// Clearing the box and then saving gets the enter-name toast.
		screen.findViewById(R.id.btn_clear).performClick();
		assertEquals("请输入用户名", toastOf(screen.findViewById(R.id.btn_save)));

		screen = Robolectric.buildActivity(NicknameActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.et_nickname)).setText("阿强");
		assertEquals("修改成功", toastOf(screen.findViewById(R.id.btn_save)));
		assertTrue(screen.isFinishing());
		assertEquals("阿强", Session.get(context).getAlias());
		// Pause then resume is what the test relies on to bring the new name into the menu label.
		main.pause().resume();
		assertEquals("阿强", menuName.getText().toString());

		// Blanking the alias locally before logging in shows that the name came back from the
		// server and not from the old session.
		Session.get(context).setAlias("");
		LoginActivityTest.login(LoginActivityTest.open(), MallServer.USER_PHONE, MallServer.USER_PASSWORD);
		assertEquals("阿强", Session.get(context).getAlias());
	}
}
