/*
 * Each request builds its headers from the session on the calling thread, then opens a POST
 * connection via open, writes the body and reads the whole reply as UTF-8 on a new thread.
 * PostConnection returns the parsed JSON through callbacks posted to the main thread, while
 * uploadHeaderFile packs status and reply into a Message for the caller's Handler.
 */
package com.caltetix.mall.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.caltetix.mall.Session;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Talks to the mall's server: form POSTs and multipart uploads on a worker thread, sending the
 * signed-in identity (headers TOKEN and IMEI) with every request.
 */
public class QHttpClient {

	public interface ConnectionHandler {
		void onSuccess(JSONObject result);

		void onFailure();
	}

	/**
	 * Posts the body as the caller built it; the handler is called on the main thread, onFailure
	 * for a network error, a non-200 answer or a reply that is not a JSON object.
	 */
	public static void PostConnection(Context context, final String url, final String body, final ConnectionHandler handler) {
		final Map<String, String> headers = getMap(Session.get(context));
		// Bound to the main looper, so callbacks run there whichever thread called.
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				JSONObject result = null;
				try {
					HttpURLConnection conn = open(url, headers);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = conn.getOutputStream();
					// A null body sends an empty POST.
					if (body != null) {
						out.write(body.getBytes("UTF-8"));
					}
					out.close();
					// Any status other than 200 leaves result null, so the handler gets onFailure.
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						result = new JSONObject(read(conn.getInputStream()));
					}
				} catch (Exception e) {
					// Network, I/O and JSON parse errors all end here with result still null.
					e.printStackTrace();
				}
				final JSONObject reply = result;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (reply != null) {
							handler.onSuccess(reply);
						} else {
							handler.onFailure();
						}
					}
				});
			}
		}.start();
	}

	public static Map<String, String> getMap(Session session) {
		Map<String, String> map = new HashMap<String, String>();
		// TOKEN only for a signed-in session, IMEI only when known; an anonymous session with no
		// IMEI yields an empty map.
		if (session.isLogin()) {
			map.put("TOKEN", session.getToken());
		}
		if (session.getImei() != null) {
			map.put("IMEI", session.getImei());
		}
		return map;
	}

	/**
	 * Multipart POST of the fields and files; the reply reaches the handler with arg1 = tag, arg2
	 * = the HTTP status (0 when the server was not reached), obj = the JSON object or null.
	 */
	public void uploadHeaderFile(Context context, final String url, final ArrayList<String> files, final HashMap<String, String> fields,
			final int tag, final Handler handler) {
		final Map<String, String> headers = getMap(Session.get(context));
		new Thread() {
			@Override
			public void run() {
				// Sent whatever happens: arg2 stays 0 and obj null if the try fails before those
				// fields are set.
				Message msg = handler.obtainMessage();
				msg.arg1 = tag;
				// The millisecond clock makes the boundary; each part begins with "--" plus it,
				// and the body ends with it plus "--".
				String boundary = "----mall" + System.currentTimeMillis();
				try {
					HttpURLConnection conn = open(url, headers);
					conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
					OutputStream out = conn.getOutputStream();
					for (Map.Entry<String, String> field : fields.entrySet()) {
						out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey() + "\"\r\n\r\n"
								+ field.getValue() + "\r\n").getBytes("UTF-8"));
					}
					if (files != null) {
						for (int i = 0; i < files.size(); i++) {
							File file = new File(files.get(i));
							// Files are named by index: two paths give parts file0 and file1.
							out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file" + i + "\"; filename=\""
									+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
							InputStream in = new FileInputStream(file);
							copy(in, out);
							in.close();
							out.write("\r\n".getBytes("UTF-8"));
						}
					}
					out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
					out.close();
					msg.arg2 = conn.getResponseCode();
					// HttpURLConnection's getInputStream throws for a status of 400 and above, so
					// then arg2 holds that status and obj stays null.
					msg.obj = new JSONObject(read(conn.getInputStream()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Delivered on the Handler's own looper, not this worker thread.
				handler.sendMessage(msg);
			}
		}.start();
	}

	private static HttpURLConnection open(String url, Map<String, String> headers) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		// Connecting and each read wait at most 20 s.
		conn.setConnectTimeout(20000);
		conn.setReadTimeout(20000);
		for (Map.Entry<String, String> header : headers.entrySet()) {
			conn.setRequestProperty(header.getKey(), header.getValue());
		}
		return conn;
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(in, out);
		in.close();
		// The reply is decoded as UTF-8 whatever charset the server declares.
		return out.toString("UTF-8");
	}

	/**
	 * Copies in 4096-byte chunks until read returns -1; neither stream is closed here.
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}
}
