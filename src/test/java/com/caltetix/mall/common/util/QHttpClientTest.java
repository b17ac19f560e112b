package com.caltetix.mall.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.caltetix.mall.ServerTest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;

public class QHttpClientTest extends ServerTest {

	private final boolean[] done = new boolean[1];
	private final Object[] got = new Object[1];

	private void post(String url) throws InterruptedException {
		QHttpClient.PostConnection(context, url, "", new QHttpClient.ConnectionHandler() {
			public void onSuccess(JSONObject result) {
				got[0] = result;
				done[0] = true;
			}

			public void onFailure() {
				got[0] = "failure";
				done[0] = true;
			}
		});
		await(done);
	}

	@Test
	public void aMissingPageIsAFailure() throws Exception {
		post("http://app.mall.example/mobile/api/nothing.php");
		assertEquals("failure", got[0]);
	}

	@Test
	public void aReplyThatIsNotAJsonObjectIsAFailure() throws Exception {
		post(Qurl.hothuodong);
		assertEquals("failure", got[0]);
	}

	@Test
	public void identityHeadersFollowTheLogin() throws Exception {
		post(Qurl.getalluserinfo);
		assertEquals(0, ((JSONObject) got[0]).getInt("status"));
		signIn();
		done[0] = false;
		post(Qurl.getalluserinfo);
		assertEquals(1, ((JSONObject) got[0]).getInt("status"));
	}

	@Test
	public void avatarUploadAnswersWithTagStatusAndANewUrl() throws Exception {
		signIn();
		File file = new File(context.getCacheDir(), "header.png");
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[] { 1, 2, 3 });
		out.close();
		final ArrayList<Message> messages = new ArrayList<Message>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				messages.add(Message.obtain(msg));
				done[0] = true;
			}
		};
		HashMap<String, String> fields = new HashMap<String, String>();
		fields.put("type", "avatar");
		ArrayList<String> files = new ArrayList<String>();
		files.add(file.getPath());
		new QHttpClient().uploadHeaderFile(context, Qurl.edituserinfo_header, files, fields, 1, handler);
		await(done);
		done[0] = false;
		new QHttpClient().uploadHeaderFile(context, Qurl.edituserinfo_header, files, fields, 1, handler);
		await(done);
		assertEquals(1, messages.get(0).arg1);
		assertEquals(200, messages.get(0).arg2);
		String first = ((JSONObject) messages.get(0).obj).getString("customer_avatar");
		assertTrue(first.startsWith("http://app.mall.example/upload/"));
		assertNotEquals(first, ((JSONObject) messages.get(1).obj).getString("customer_avatar"));
	}
}
