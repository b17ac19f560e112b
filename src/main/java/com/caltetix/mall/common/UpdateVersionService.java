/*
 * Checks a server for a newer app version and, if the user accepts, downloads and installs it.
 * checkUpdate posts to updateVersionURL, stores the returned version and url, and compares that
 * version with the installed version name. The result either goes to an onCheckUpdateListener or
 * opens a forced or optional update dialog. Accepting the dialog opens a progress dialog and
 * starts downloadApkThread, which streams the file into a download folder and posts progress to
 * the main-thread handler. The handler then calls installAPK, which opens the package installer
 * and kills the process. newversion and downUrl are set by the check and fileSavePath by the
 * thread, so a successful check must come before any download or install.
 */
package com.caltetix.mall.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.caltetix.mall.R;
import com.caltetix.mall.base.BaseDialog;
import com.caltetix.mall.common.util.QHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新 服务
 * 
 * 
 */
public class UpdateVersionService{
	private String updateVersionURL;

	/**
	 * Set from the check response; read later by the download thread and by installAPK.
	 */
	private String newversion, downUrl;

	/**
	 * Assigned only inside the download thread; apkFileFor resolves paths against it.
	 */
	private String fileSavePath;

	/**
	 * Percentage written by the download thread and read by the handler when it gets a DOWN
	 * message.
	 */
	private int progress;

	/**
	 * Set by the cancel button; the download loop checks it after writing each chunk.
	 */
	private boolean cancelUpdate = false;

	/**
	 * DOWN and DOWN_FINISH travel boxed in Message.obj, not in Message.what.
	 */
	private static final int DOWN = 1;// 下载中

	private static final int DOWN_FINISH = 0;// 下载完成
	private Activity activity;
	private ProgressBar progressBar;// 更新进度条
	private Dialog downLoadDialog;
	private TextView tv;

	public UpdateVersionService(String updateVersionURL, Activity activity) {
		this.updateVersionURL = updateVersionURL;
		this.activity = activity;
	}

	public void checkUpdate() {
		checkUpdate( null);
	}
	/**
	 * The no-argument checkUpdate leaves this null, which selects the dialog path.
	 */
	onCheckUpdateListener mCheckUpdateListener;
	public void checkUpdate(final onCheckUpdateListener listener) {
		mCheckUpdateListener=listener;
		// Posts an empty body; onFailure does nothing, so a failed request gives no feedback.
		QHttpClient.PostConnection(activity, updateVersionURL, "",
				new QHttpClient.ConnectionHandler() {

					@Override
					public void onSuccess(JSONObject returnObject) {
						try {
							newversion = returnObject.getString("version");// 网络版本号
							downUrl = returnObject.getString("url");
							String versionName = Utils
									.getAppVersionName(activity);

							// getString throws JSONException when any key is missing, which ends
							// the handling quietly. The value "1" selects the forced dialog.
							String ForceFlag = returnObject
									.getString("is_qiangzhi_update");

							// With a listener set, no dialog is shown; the listener gets the
							// comparison result and the server version.
							if (mCheckUpdateListener != null) {
								mCheckUpdateListener.hasNewVerion(
										compareVersion(newversion, versionName),
										newversion);
							} else {
								if (compareVersion(newversion, versionName)) {
									String title = "发现新版本";
									String description = "是否更新？";

									if (ForceFlag.equals("1")) {// 强制更新
										description = "需要更新才能继续使用。";
										mustUpdateVersionDialog(title,
												description, newversion);

									} else { // 不强制更新
										showUpdateVersionDialog(title,
												description, newversion);

									}
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure() {

					}
				});
	}

	/**
	 * 强制更新,更新才能继续使用
	 * 
	 * @param title
	 * @param content
	 */
	public void mustUpdateVersionDialog(String title, String content,
			String version) {
		// Not cancelable, so the only ways out are updating (Y_btn) or finishing the activity
		// (N_btn_finish).
		BaseDialog baseDialog = BaseDialog.getDialog(activity, "版本号:"
				+ version, title + "\n" + content, "更新", Y_btn, "退出",
				N_btn_finish);
		baseDialog.setCancelable(false);
		baseDialog.show();
	}

	/**
	 * 更新 ，更新后能否 继续使用
	 * 
	 * @param title
	 * @param content
	 * @param version
	 */
	public void showUpdateVersionDialog(String title, String content,
			String version) {

		BaseDialog baseDialog = BaseDialog.getDialog(activity, "版本号:"
				+ version, title + "\n" + content, "更新", Y_btn, "稍后更新", N_btn);
		baseDialog.show();
	}

	// 退出App 的onclickListener
	DialogInterface.OnClickListener N_btn_finish = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			activity.finish();
		}
	};

	// 立即更新 的onclickListener
	DialogInterface.OnClickListener Y_btn = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			showDownloadDialog();// 开始下载并进行安装
		}
	};
	// 稍后更新
	DialogInterface.OnClickListener N_btn = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {

			dialog.dismiss();
		}
	};

	/* 下载程序 */
	public class downloadApkThread extends Thread {
		@Override
		public void run() {
			super.run();
			try {
				// 判断SD卡是否存在，并且是否具有读写权限
				String sdpath = "";
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					// 获得存储卡的路径
					sdpath = Environment.getExternalStorageDirectory() + "/";
				} else {
					// 如果没有sd卡，存储到data
					sdpath = Environment.getDataDirectory() + "/";
				}
				// The folder sits under external storage when it is mounted, otherwise under the
				// data directory.
				fileSavePath = sdpath + "download";

				URL url = new URL(downUrl);// 网址

				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setReadTimeout(5000);
				conn.setRequestMethod("GET");
				conn.setRequestProperty("Charser", "GBK,utf-8;q=0.7,*;q=0.3");
				// Used only as the denominator for progress.
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				File file = new File(fileSavePath);
				if (!file.exists()) {
					// mkdir creates just the last folder level.
					file.mkdir();
				}
				// apkFileFor throws IOException when the version would place the file outside the
				// folder; the catch below then ends the thread.
				FileOutputStream fos = new FileOutputStream(apkFileFor(newversion));

				byte buf[] = new byte[1024];
				int count = 0;
				do {
					int numread = is.read(buf);
					count += numread;
					// 更新进度条
					progress = (int) (((float) count / length) * 100);

					Message message = new Message();
					message.obj = DOWN;
					handler.sendMessage(message);

					// read returns -1 at end of stream; the dialog is dismissed and the handler is
					// told to install.
					if (numread <= 0) {
						// 下载完成
						// 取消下载对话框显示
						downLoadDialog.dismiss();
						// 安装文件
						Message message2 = new Message();
						message2.obj = DOWN_FINISH;
						handler.sendMessage(message2);
						break;
					}

					fos.write(buf, 0, numread);
				} while (!cancelUpdate);// 点击取消就停止下载.
				fos.close();
				is.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 在子线程中拿到message，设置progress更新UI
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The codes are autoboxed when stored, so this cast unboxes them.
			switch ((Integer) msg.obj) {
			case DOWN_FINISH:
				// 安装文件
				Toast.makeText(activity, "文件下载完成,正在安装更新", Toast.LENGTH_SHORT)
						.show();
				installAPK();
				break;
			case DOWN:
				// 给进度条赋值
				progressBar.setProgress(progress);
				tv.setText(progress + "%");
				break;
			default:
				break;
			}
		};
	};

	/* 显示正在下载框 */
	protected void showDownloadDialog() {

		// Reset so that a cancel from an earlier download does not stop this one.
		cancelUpdate = false;
		downLoadDialog = new Dialog(activity);
		downLoadDialog.getWindow()
				.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // 透明背景
		downLoadDialog.setContentView(R.layout.downloaddialog);
		// Touching outside only dismisses the dialog; cancelUpdate stays false, so the download
		// keeps running.
		downLoadDialog.setCanceledOnTouchOutside(true);

		progressBar = (ProgressBar) downLoadDialog
				.findViewById(R.id.updateProgress);

		tv = (TextView) downLoadDialog.findViewById(R.id.tv);

		TextView btn1 = (TextView) downLoadDialog.findViewById(R.id.btn1);
		btn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				downLoadDialog.dismiss();
				cancelUpdate = true;

			}
		});

		downLoadDialog.show();
		downloadApk();

	}

	// 下载apk

	private void downloadApk() {

		new downloadApkThread().start();

	}

	/**
	 * Builds fileSavePath/Newady-<version>.apk and requires its canonical parent to equal the
	 * canonical folder. For example "2.1.0" passes, while "../x" resolves one level up and throws
	 * IOException.
	 */
	private File apkFileFor(String version) throws IOException {
		File dir = new File(fileSavePath);
		File apk = new File(dir, "Newady-" + version + ".apk");
		File parent = apk.getCanonicalFile().getParentFile();
		if (parent == null || !parent.equals(dir.getCanonicalFile())) {
			throw new IOException("Invalid version for file name: " + version);
		}
		return apk;
	}

	/* 安装程序 */
	private void installAPK() {
		File apkfile;
		try {
			apkfile = apkFileFor(newversion);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		if (apkfile.exists()) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			System.out.println("filepath=" + apkfile.toString() + "  "
					+ apkfile.getPath());
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
					"application/vnd.android.package-archive");
			activity.startActivity(i);
			// 关闭当前进程，达到升级
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	/**
	 * 卸载程序
	 */
	public void uninstallAPK() {
		// 通过程序的包名创建URI
		Uri packageURI = Uri.parse("package:com.quanmai.Newday");
		// 创建Intent意图
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
		// 执行卸载程序
		activity.startActivity(uninstallIntent);
	}

	/**
	 * 获取STAT_ID
	 * 
	 * @return
	 */
	public String getSTAT_ID() {
		String STAT_ID = null;
		try {
			ApplicationInfo appInfo = activity.getPackageManager()
					.getApplicationInfo(activity.getPackageName(),
							PackageManager.GET_META_DATA);
			Object id = appInfo.metaData.get("STAT_ID"); // a number when the value is all digits
			// Returns null when the key is absent; String.valueOf turns a numeric value into text.
			STAT_ID = id == null ? null : String.valueOf(id);
		} catch (PackageManager.NameNotFoundException e) {
			try {
				ApplicationInfo appInfo = activity.getPackageManager()
						.getApplicationInfo(activity.getPackageName(),
								PackageManager.GET_META_DATA);
				// Repeats the same lookup but reads the value as an int.
				STAT_ID = appInfo.metaData.getInt("STAT_ID") + "";

			} catch (PackageManager.NameNotFoundException e1) {
			}
		}

		return STAT_ID;
	}

	/**
	 * 判断新版本和老版本的大小
	 * 
	 * @param newversion
	 *            新版本的version
	 * @param oldversion
	 *            老版本的version
	 * @return 是否新版本大于老版本
	 */
	public static boolean compareVersion(String newversion, String oldversion) {
		// Compares the dot-separated parts as integers from left to right, and the first
		// difference decides. "1.10" vs "1.9" is true since 10 > 9. When the shared parts are
		// equal, the result is true only if the longer new version has a nonzero extra part:
		// "1.2.1" vs "1.2" is true, "1.2.0" vs "1.2" is false, and "1.2" vs "1.2.1" is false. A
		// non-numeric part makes parseInt throw.
		String[] versionArray1 = newversion.split("\\.");// 拆分字符串
		String[] versionArray2 = oldversion.split("\\.");// 拆分字符串
		Utils.E("===versionArray1.length=" + versionArray1.length);
		Utils.E("=== versionArray2.length=" + versionArray2.length);
		int minLen = Math.min(versionArray1.length, versionArray2.length);// 取最小长度值
		for (int i = 0; i < minLen; i++) {
			String new_part = versionArray1[i];
			String old_part = versionArray2[i];
			Utils.E("===new_part=" + new_part);
			Utils.E("===old_part=" + old_part);
			if (Integer.parseInt(new_part) > Integer
					.parseInt(old_part)) {
				return true;
			} else if (Integer.parseInt(new_part) < Integer
					.parseInt(old_part)) {
				return false;
			}
		}
		if (((versionArray1.length) > (versionArray2.length))) {
			for (int i = versionArray2.length; i < versionArray1.length; i++) {
				if (Integer.parseInt(versionArray1[i]) != 0) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 获取AndroidMainfest.xml 中的versioncode
	 * 
	 * @param context
	 * @return
	 */
	public int getversionCode(Context context) {
		// Stays 0 if the lookup throws.
		int versionCode = 0;
		try {
			// 获取软件版本号,对应AndroidMainfest.xml下android:versionCode
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (Exception e) {

		}
		return versionCode;
	}

	/**
	 * Receives the comparison result and the server version in place of the built-in dialogs.
	 */
	public interface onCheckUpdateListener {
		public void hasNewVerion(boolean isNew, String version);
	}
}
