/*
 * Shows the about screen: a title, the installed version on an update button, and a QR image that
 * opens a share dialog when tapped. init creates the WeChat API object the share dialog uses. It
 * then starts an update check whose listener turns the button into an enabled, underlined link
 * only when a newer version is reported. Otherwise the button stays disabled, so its click, which
 * starts the update flow, can only happen after that check reports a new version.
 */
package com.caltetix.mall.ui.setting;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltetix.mall.R;
import com.caltetix.mall.base.BaseActivity;
import com.caltetix.mall.common.UpdateVersionService;
import com.caltetix.mall.common.util.Qurl;
import com.caltetix.mall.ui.product.ProductShareDialog;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_title;
	private ImageView erweima;
	private Bitmap bmp;
	private IWXAPI api;
	private TextView btn_update;
	Dialog shareDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		init();
	}

	private void init() {
		// The api object is created once here and passed to the share dialog this screen opens.
		api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("关于乐木几");
		erweima = (ImageView) findViewById(R.id.img_qrcode);
		btn_update=(TextView) findViewById(R.id.btn_update);
		btn_update.setOnClickListener(this);
		findViewById(R.id.framlayout1).setOnClickListener(this);
		// Disabled before the check starts, so the button shows the current version and cannot be
		// tapped until hasNewVerion reports true.
		btn_update.setEnabled(false);
		btn_update.setText("当前版本V"+getVersion());
		btn_update.setTextColor(0xFF73787C);
		updateVersionService = new UpdateVersionService(Qurl.version_update,
				this);
		updateVersionService.checkUpdate(new UpdateVersionService.onCheckUpdateListener() {
			
			@Override
			public void hasNewVerion(boolean hasNewVerion,
					String NewVersion) {
				if (hasNewVerion) {
					btn_update.setText("点击获取新版本 V"+NewVersion);
					btn_update.setTextColor(0xFFE96104);
					btn_update.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
					btn_update.getPaint().setAntiAlias(true);
					
					btn_update.setEnabled(true);
				}else{
					btn_update.setEnabled(false);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.framlayout1:
			// Assumes the QR view holds a BitmapDrawable. The bitmap read here only matters on the
			// first tap, because the dialog is built once and then reused with that bitmap.
			bmp = ((BitmapDrawable) erweima.getDrawable()).getBitmap();
			if(shareDialog==null){
				shareDialog = new ProductShareDialog(mContext,api,Qurl.aboutshare,"",bmp);
			}
			shareDialog.show();
			break;
		case R.id.btn_update:
			// No listener is passed here; the button text is only changed by the check started in
			// init.
			updateVersionService.checkUpdate();
			break;
		}
	}
	UpdateVersionService updateVersionService;
	/**
	 * Returns the installed package's versionName, or a fixed error message if the package lookup
	 * throws.
	 */
	public String getVersion() {
		String version = "";
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo packInfo = manager.getPackageInfo(getPackageName(), 0);
			version = packInfo.versionName;

		} catch (Exception e) {
			e.printStackTrace();
			version = "无法获取App版本号";
		}
		return version;
	}
}
