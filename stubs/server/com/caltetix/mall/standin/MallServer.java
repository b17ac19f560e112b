// Stand-in for the mall's server (host app.mall.example): an in-JVM HTTP server reached through the
// JVM's HTTP proxy setting (HTTPS through a CONNECT tunnel to its TLS twin), answering by path from the
// state in Store; pictures are solid PNG placeholders. Identity comes from the TOKEN header that the app's QHttpClient sends.
package com.caltetix.mall.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public final class MallServer {

	public static final String USER_PHONE = Store.USER_PHONE, USER_PASSWORD = Store.USER_PASSWORD, USER_TOKEN = Store.USER_TOKEN;
	static final String HOST = "https://app.mall.example/";
	static final Charset UTF8 = Charset.forName("UTF-8");

	static Store store = new Store();
	private static HttpServer server;
	private static volatile boolean offline;

	/**
	 * Starts the server once, on a free loopback port, and points the JVM's HTTP proxy at it; HTTPS goes
	 * through a CONNECT tunnel to the same answers over TLS, with the key of the trust store the build makes.
	 */
	public static synchronized void start() {
		if (server != null) {
			return;
		}
		final HttpsServer secure;
		final ServerSocket tunnel;
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			secure = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			secure.setHttpsConfigurator(new HttpsConfigurator(tls()));
			tunnel = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		HttpHandler handler = new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					answer(exchange);
				} catch (RuntimeException e) {
					e.printStackTrace();
					exchange.sendResponseHeaders(500, -1);
					exchange.close();
				}
			}
		};
		server.createContext("/", handler);
		secure.createContext("/", handler);
		// Started from a daemon thread, so the servers' own threads are daemons and let the JVM exit; it
		// then takes the tunnel's connections. The ports are bound already.
		Thread starter = new Thread() {
			@Override
			public void run() {
				server.start();
				secure.start();
				while (true) {
					try {
						connect(tunnel.accept(), secure.getAddress().getPort());
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		};
		starter.setDaemon(true);
		starter.start();
		System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		System.setProperty("https.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
		System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
		System.setProperty("http.nonProxyHosts", "");
	}

	/** TLS with the key pair in the trust store that the build makes for app.mall.example. */
	private static SSLContext tls() throws Exception {
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"));
		keys.load(in, password);
		in.close();
		KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		factory.init(keys, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(factory.getKeyManagers(), null, null);
		return context;
	}

	/** Answers the app's CONNECT and then joins its connection to the TLS server, both ways. */
	private static void connect(Socket app, int port) throws IOException {
		InputStream in = app.getInputStream();
		for (int blank = 0; blank < 4;) { // the request's head ends with an empty line
			int b = in.read();
			if (b < 0) {
				app.close();
				return;
			}
			blank = b == "\r\n\r\n".charAt(blank) ? blank + 1 : b == '\r' ? 1 : 0;
		}
		app.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(UTF8));
		Socket server = new Socket(InetAddress.getLoopbackAddress(), port);
		pipe(app, server);
		pipe(server, app);
	}

	private static void pipe(final Socket from, final Socket to) {
		Thread copier = new Thread() {
			@Override
			public void run() {
				try {
					InputStream in = from.getInputStream();
					OutputStream out = to.getOutputStream();
					byte[] buffer = new byte[4096];
					for (int n; (n = in.read(buffer)) != -1;) {
						out.write(buffer, 0, n);
					}
				} catch (IOException e) {
					// the other side closed
				}
				try {
					from.close();
					to.close();
				} catch (IOException e) {
					// already closed
				}
			}
		};
		copier.setDaemon(true);
		copier.start();
	}

	/** Puts every account, cart, order, address and coupon back to the seed. */
	public static void reset() {
		synchronized (MallServer.class) {
			store = new Store();
		}
		offline = false;
	}

	/** The SMS code last issued to a phone (registration or password reset), or null. */
	public static String smsCode(String phone) {
		synchronized (MallServer.class) {
			return store.smsCodes.get(phone);
		}
	}

	/** Makes every request fail (HTTP 503), as a server that is down; reset() ends it. */
	public static void setOffline(boolean down) {
		offline = down;
	}

	/** Leaves the server with no regions, so its city list is empty; reset() ends it. */
	public static void dropRegions() {
		synchronized (MallServer.class) {
			store.regions.clear();
		}
	}

	/** Makes the version check announce a newer (never forced) version. */
	public static void setNewerVersion(boolean newer) {
		synchronized (MallServer.class) {
			store.newerVersion = newer;
		}
	}

	/** Gives a product's home banner another background colour, as the shop's staff may set it (even empty). */
	public static void setBannerColour(String aid, String colour) {
		synchronized (MallServer.class) {
			for (String[] banner : store.banners) {
				if (banner[0].equals(aid)) {
					banner[1] = colour;
				}
			}
		}
	}

	/** The seller ships a paid order (待发货 → 待收货, with a waybill and tracking). */
	public static void ship(String orderTitle) {
		synchronized (MallServer.class) {
			store.ship(store.order(null, orderTitle));
		}
	}

	/** One request: its path, the last path segment, query and body parameters, uploaded files, and the caller. */
	static final class Req {
		String path, file;
		final Map<String, String> p = new HashMap<String, String>();
		final List<byte[]> files = new ArrayList<byte[]>();
		Store.User user;

		String get(String key) {
			String v = p.get(key);
			return v == null ? "" : v;
		}
	}

	private static void answer(HttpExchange ex) throws IOException {
		if (offline) {
			ex.sendResponseHeaders(503, -1);
			ex.close();
			return;
		}
		Req r = new Req();
		r.path = ex.getRequestURI().getPath();
		r.file = r.path.substring(r.path.lastIndexOf('/') + 1);
		parse(ex.getRequestURI().getRawQuery(), r);
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			multipart(body, type.substring(type.indexOf("boundary=") + 9), r);
		} else {
			parse(new String(body, UTF8), r);
		}
		byte[] out;
		String contentType = "application/json; charset=UTF-8";
		int status = 200;
		synchronized (MallServer.class) {
			Store s = store;
			String token = ex.getRequestHeaders().getFirst("TOKEN");
			r.user = token == null ? null : s.tokens.get(token);
			JSONObject json = null;
			if (r.path.equals("/") && "Appversion".equals(ex.getRequestURI().getRawQuery())) {
				json = AccountApi.version(s);
			} else if (r.path.startsWith("/mobile/api/")) {
				json = AccountApi.handle(s, r);
				if (json == null) {
					json = CatalogueApi.handle(s, r);
				}
				if (json == null) {
					json = OrderApi.handle(s, r);
				}
				if (json == null) {
					json = AddressApi.handle(s, r);
				}
			}
			if (json != null) {
				out = json.toString().getBytes(UTF8);
			} else if (r.path.startsWith("/pic/")) {
				contentType = "image/png";
				out = png(r.file);
			} else if (r.path.startsWith("/upload/") && s.uploads.containsKey(r.file)) {
				contentType = "image/png";
				out = s.uploads.get(r.file);
			} else if (r.path.equals("/alipay/notify_url2.php") || r.path.equals("/weizhifu/notify_url.php")) {
				contentType = "text/plain";
				out = OrderApi.notify(s, r, r.path.startsWith("/alipay") ? "支付宝支付" : "微信支付").getBytes(UTF8);
			} else if (r.path.startsWith("/download/")) {
				contentType = "application/vnd.android.package-archive";
				out = r.file.getBytes(UTF8);
			} else {
				String html = CatalogueApi.page(s, r);
				contentType = "text/html; charset=UTF-8";
				if (html == null) {
					status = 404;
					html = "<html><body>404</body></html>";
				}
				out = html.getBytes(UTF8);
			}
		}
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(status, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	/** Splits a k=v&k=v string on '&', then on the first '=', and URL-decodes both, as a form is read. */
	private static void parse(String s, Req r) {
		if (s == null) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				r.p.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
			}
		}
	}

	/** The text URL-decoded; text that is not validly encoded (a bare '%') stays as it came. */
	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (IllegalArgumentException | UnsupportedEncodingException e) {
			return s;
		}
	}

	private static void multipart(byte[] body, String boundary, Req r) {
		byte[] sep = ("--" + boundary).getBytes(UTF8);
		int i = indexOf(body, sep, 0);
		while (i >= 0 && i + sep.length + 2 <= body.length && body[i + sep.length] != '-') {
			int start = i + sep.length + 2;
			int next = indexOf(body, sep, start);
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(UTF8), start);
			if (next < 0 || headEnd < 0) {
				return;
			}
			String head = new String(body, start, headEnd - start, UTF8);
			byte[] data = Arrays.copyOfRange(body, headEnd + 4, next - 2);
			if (head.contains("filename=")) {
				r.files.add(data);
			} else {
				int n = head.indexOf("name=\"") + 6;
				r.p.put(head.substring(n, head.indexOf('"', n)), new String(data, UTF8));
			}
			i = next;
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/** A JSON object from key/value pairs. */
	static JSONObject o(Object... kv) {
		JSONObject json = new JSONObject();
		try {
			for (int i = 0; i < kv.length; i += 2) {
				json.put((String) kv[i], kv[i + 1]);
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return json;
	}

	static JSONObject ok(Object... kv) {
		return put(o(kv), "status", 1);
	}

	static JSONObject fail(String info) {
		return o("status", 0, "info", info);
	}

	static JSONObject put(JSONObject json, String key, Object value) {
		try {
			return json.put(key, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	static String pic(String name) {
		return HOST + "pic/" + name + ".png";
	}

	/** A 120x120 PNG of one colour taken from the picture's name. */
	static byte[] png(String name) {
		int rgb = name.hashCode() & 0xffffff | 0x404040;
		int size = 120;
		byte[] raw = new byte[size * (size * 3 + 1)];
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				int at = y * (size * 3 + 1) + 1 + x * 3;
				raw[at] = (byte) (rgb >> 16);
				raw[at + 1] = (byte) (rgb >> 8);
				raw[at + 2] = (byte) rgb;
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		while (!deflater.finished()) {
			idat.write(buffer, 0, deflater.deflate(buffer));
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' }, 0, 8);
		chunk(png, "IHDR", new byte[] { 0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0 });
		chunk(png, "IDAT", idat.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream png, String type, byte[] data) {
		byte[] head = type.getBytes(UTF8);
		CRC32 crc = new CRC32();
		crc.update(head);
		crc.update(data);
		writeInt(png, data.length);
		png.write(head, 0, 4);
		png.write(data, 0, data.length);
		writeInt(png, (int) crc.getValue());
	}

	private static void writeInt(ByteArrayOutputStream out, int v) {
		out.write(v >>> 24);
		out.write(v >>> 16);
		out.write(v >>> 8);
		out.write(v);
	}

	private MallServer() {
	}
}
