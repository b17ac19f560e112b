/*
 * Keeps one shared, Observable user session that combines device identifiers read at construction
 * with login and profile values restored through a SessionManager. Construction registers that
 * SessionManager as an observer, and the publishing setters then send it a Pair of a "pref." key
 * and the new value. Login changes also set or clear the push alias through JPush, and the alias
 * is retried while an error code is returned and the network is connected. close() asks the
 * manager to write preferences and drops the instance, so the next get() builds a fresh one.
 */
package com.caltetix.mall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Pair;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.caltetix.mall.jpush.ExampleUtil;

import java.util.HashMap;
import java.util.Observable;
import java.util.Set;
import java.util.UUID;

/**
 * Observable only delivers notifyObservers after setChanged, which is why each publishing setter
 * calls both in that order.
 */
public class Session extends Observable {
	/**
	 * Created by get() and cleared by close().
	 */
	private static Session mInstance;
	private String uid;
	/**
	 * Computed once in the constructor and never reassigned.
	 */
	private String uuid, version, osVersion;
	private String imei;
	private boolean isLogin = false;
	private Context mContext;
	private SessionManager mSessionManager;
	private boolean isForeground;
	private String token;
	private boolean isFirst;
	private String username;
	private String alias;
	private String imgurl;
	private int ismanager;
	private String phone;
	private int email_status;
	private int phone_status;
	private int realname_status;
	private String gps;
	private String ShareOrderTitle;
	private int vip_status;
	private String city;
	/**
	 * Like city, phone and the status fields, the location is held only in memory and is never
	 * sent to observers.
	 */
	private double Location_x;
	private double Location_y;
	
	public double getLocation_x() {
		return Location_x;
	}

	public void setLocation_x(double location_x) {
		Location_x = location_x;
	}

	public double getLocation_y() {
		return Location_y;
	}

	public void setLocation_y(double location_y) {
		Location_y = location_y;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}	
	
	/**
	 * Settings load before the constructor returns, so a setter called right after get() is kept.
	 */
	private Session(Context context) {
		synchronized (this) {
			mContext = context;
			// The release string is appended with no space, so a release of "10" gives
			// "Android10".
			osVersion = "Android" + android.os.Build.VERSION.RELEASE;
			version = getVERSION(context);
			uuid = getMyUUID(context);
			imei = readImei(context);
			// Must follow the mContext assignment, because readSettings looks up the
			// SessionManager from mContext.
			readSettings();
		}
	}
	public String getShareOrderTitle() {
		return ShareOrderTitle;
	}

	public void setShareOrderTitle(String shareOrderTitle) {
		ShareOrderTitle = shareOrderTitle;
	}

	public void setGps(String gps) {
		this.gps = gps;
	}

	public String getGps() {
		return gps;
	}

	/**
	 * Returns the telephony device id.
	 */
	private String readImei(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	public String getImei() {
		return imei;
	}

	public void setUsername(String username) {
		this.username = username;
		super.setChanged();
		// The key matches the one readSettings reads back from readPreference.
		super.notifyObservers(new Pair<String, String>("pref.username", username));
	}

	public String getUsername() {
		return username;
	}

	public void setAlias(String alias) {
		this.alias = alias;
		super.setChanged();
		super.notifyObservers(new Pair<String, String>("pref.alias", alias));
	}

	public String getAlias() {
		return alias;
	}

	public int isManager() {
		return ismanager;
	}

	public void setManager(int ismanager) {
		this.ismanager = ismanager;
		super.setChanged();
		// The value is boxed as an Integer, which matches the Integer cast that readSettings
		// applies to this key.
		super.notifyObservers(new Pair<String, Integer>("pref.ismanager", ismanager));
	}

	public void setImgUrl(String imgurl) {
		this.imgurl = imgurl;
		super.setChanged();
		super.notifyObservers(new Pair<String, String>("pref.imgurl", imgurl));
	}

	public String getImgUrl() {
		return imgurl;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhone() {
		return phone;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public int getEmail_status() {
		return email_status;
	}

	public void setEmail_status(int email_status) {
		this.email_status = email_status;
	}

	public int getPhone_status() {
		return phone_status;
	}

	public void setPhone_status(int phone_status) {
		this.phone_status = phone_status;
	}

	public int getRealname_status() {
		return realname_status;
	}

	public void setRealname_status(int realname_status) {
		this.realname_status = realname_status;
	}

	

	public void setVip_status(int vip_status) {
		this.vip_status = vip_status;
	}

	public int getVip_status() {
		return vip_status;
	}

	public String getUuid() {
		return uuid;
	}

	/**
	 * The context is used only on the first call, and later calls return the existing instance
	 * whatever context they pass.
	 */
	public static Session get(Context context) {
		if (mInstance == null)
			mInstance = new Session(context);
		return mInstance;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
		super.setChanged();
		super.notifyObservers(new Pair<String, String>("pref.uid", uid));
	}

	public boolean isLogin() {
		return isLogin;
	}

	public boolean isForeground() {
		return isForeground;
	}

	public boolean isFirst() {
		return isFirst;
	}

	public void setFirst(boolean isFirst) {
		// Setting the current value again publishes nothing.
		if (this.isFirst != isFirst) {
			this.isFirst = isFirst;
			super.setChanged();
			super.notifyObservers(new Pair<String, Boolean>("pref.isFirst", isFirst));
		}
	}

	public void setLogin(boolean isLogin) {
		if (this.isLogin != isLogin) {
			if (isLogin) {
				// Uses the username held at this moment, so setUsername should come before
				// setLogin(true). A null username skips the alias call, because setPushAlias
				// ignores null.
				setPushAlias(username);
			} else {
				// An empty string passes the null check in setPushAlias and is sent to JPush as
				// the alias.
				setPushAlias("");
			}
			// The alias request is posted before the flag changes, but the request itself runs
			// later on the handler.
			this.isLogin = isLogin;
			super.setChanged();
			super.notifyObservers(new Pair<String, Boolean>("pref.isLogin", isLogin));
		}
	}

	public void setForeground(boolean isForeground) {
		if (this.isForeground != isForeground) {
			this.isForeground = isForeground;
			super.setChanged();
			super.notifyObservers(new Pair<String, Boolean>("pref.isForeground", isForeground));
		}
	}

	/**
	 * Unboxing casts throw if readPreference lacks a Boolean or Integer under these keys, which
	 * stops the reading before later fields are read.
	 */
	private void readSettings() {
		new Runnable() {

			@Override
			public void run() {
				mSessionManager = SessionManager.get(mContext);
				addObserver(mSessionManager);
				HashMap<String, Object> preference = mSessionManager.readPreference();
				uid = (String) preference.get("pref.uid");
				isForeground = (Boolean) preference.get("pref.isForeground");
				isLogin = (Boolean) preference.get("pref.isLogin");
				isFirst = (Boolean) preference.get("pref.isFirst");
				token = (String) preference.get("pref.token");
				username = (String) preference.get("pref.username");
				alias = (String) preference.get("pref.alias");
				imgurl = (String) preference.get("pref.imgurl");
				ismanager = (Integer) preference.get("pref.ismanager");
			}

		}.run(); // here, not on a thread: a setter called after get() must not be overwritten by these reads

	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
		super.setChanged();
		super.notifyObservers(new Pair<String, String>("pref.token", token));
	}

	/**
	 * Returns null when the package lookup fails, after printing the stack trace.
	 */
	public String getVERSION(Context context) {
		PackageManager manager;
		PackageInfo info;
		String version = null;
		try {
			manager = context.getPackageManager();
			info = manager.getPackageInfo(context.getPackageName(), 0);
			version = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	public String getVersion() {
		return version;
	}

	private String getMyUUID(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		String tmDevice, tmSerial, androidId;
		// Concatenating with "" turns a null id into the text "null", so the hashCode calls below
		// never see null.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = "" + android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

		// Device id built from android id, device id and SIM serial, without dashes
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		// UUID.toString gives 36 characters with four dashes, so removing them leaves 32 hex
		// digits.
		return deviceUuid.toString().replaceAll("-", "");
	}

	public void close() {
		// Observers added to this instance stay on it, and a Session built by a later get()
		// registers its own manager again.
		mSessionManager.writePreferenceQuickly();
		mInstance = null;
	}

	public void logout() {
		// setLogin(false) runs first and clears the alias, then the token and username are blanked
		// and published. The realname status is reset only in memory.
		setLogin(false);
		setRealname_status(0);
		setToken("");
		setUsername("");
	}

	private static final int MSG_SET_ALIAS = 1001;

	@SuppressLint("HandlerLeak")
	public void setPushAlias(String Alias) {
		if (Alias != null) {
			// A Handler made with the no-argument constructor binds to the calling thread's
			// Looper, so setPushAlias has to run on a thread that has one, such as the main
			// thread.
			Handler mHandler = new Handler() {
				@Override
				public void handleMessage(android.os.Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case MSG_SET_ALIAS:
						TagAliasCallback mAliasCallback = new TagAliasCallback() {

							@Override
							public void gotResult(int code, String alias, Set<String> tags) {
								switch (code) {
								case 6002:
									// Retry after a minute while the network is connected
									if (ExampleUtil.isConnected(mContext.getApplicationContext())) {
										// Each retry re-enters handleMessage after 1000 * 60 =
										// 60000 ms with the alias that the callback reported, and
										// it builds a new callback each time. There is no limit on
										// retries while the network stays connected.
										sendMessageDelayed(obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
									} else {
										return;
									}
									break;
								default:
									break;
								}
							}
						};
						// Passing null tags sends only the alias.
						JPushInterface.setAliasAndTags(mContext.getApplicationContext(), (String) msg.obj, null, mAliasCallback);
						break;
					default:
						break;
					}
				}
			};
			// The first attempt is queued rather than run inline, so it happens on a later pass of
			// the handler's looper.
			mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, Alias));
		}
	}

}
