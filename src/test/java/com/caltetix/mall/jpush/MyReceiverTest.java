/*
 * Sends the push SDK's notification-opened broadcast with a type 2 extra and checks what the
 * receiver starts from the application context. With no running task it starts MainActivity with
 * push_type 2; when a task's top activity is ProductDetail2 it starts that screen instead. Both
 * intents carry exactly SINGLE_TOP and NEW_TASK.
 */
package com.caltetix.mall.jpush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.caltetix.mall.MainActivity;
import com.caltetix.mall.ServerTest;
import com.caltetix.mall.ui.product.ProductDetail2;

import java.util.Collections;

import org.junit.Test;

public class MyReceiverTest extends ServerTest {

	/** Opens a notification as the push SDK reports it, and returns the screen the app starts. */
	private Intent open() throws InterruptedException {
		// The type field of the JSON extra is what the home intent carries as push_type.
		context.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":2}"));
		// The broadcast is delivered on the main looper, so a short pump runs the receiver.
		pump(20);
		return shadowOf((Application) context).getNextStartedActivity();
	}

	@Test
	public void anOpenedNotificationOpensHomeOrBringsBackTheTopScreen() throws Exception {
		Intent home = open();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(2, home.getIntExtra("push_type", 0));
		// The flags are compared whole, so any other flag on the intent fails this.
		assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, home.getFlags());

		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(context, ProductDetail2.class);
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		Intent top = open();
		assertEquals(ProductDetail2.class.getName(), top.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, top.getFlags());
	}
}
