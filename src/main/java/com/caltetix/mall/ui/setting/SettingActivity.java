/*
 * Settings hub that opens the nickname, password, invite and about screens and starts the phone
 * dialer for support. It also shows and clears the local cache size and shows the app version.
 * initView must run before initEvent, because initEvent writes to the views that initView looks
 * up. The invite button's listener is set in initView.
 */
package com.caltetix.mall.ui.setting;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltetix.mall.R;
import com.caltetix.mall.base.BaseActivity;
import com.caltetix.mall.common.util.DataCleanManager;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
	private ImageView btn_return;
	private TextView tv_title;
	private TextView tv_cache;
	private TextView tv_version;
	private String CacheSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initView();
		initEvent();
	}

	private void initEvent() {
		tv_title.setText("设置");
		findViewById(R.id.btn_modifypwd).setOnClickListener(this);
		findViewById(R.id.btn_clear_local).setOnClickListener(this);
		findViewById(R.id.btn_about).setOnClickListener(this);
		findViewById(R.id.btn_modifynickname).setOnClickListener(this);
		findViewById(R.id.iv_kefu).setOnClickListener(this);
		btn_return.setOnClickListener(this);
		// If the size lookup throws, CacheSize stays null here, and the label is set from that.
		try {
			CacheSize = DataCleanManager.getTotalCacheSize(mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		tv_cache.setText(CacheSize);
		tv_version.setText("V" + getVersion());
	}

	private void initView() {
		btn_return = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_cache = (TextView) findViewById(R.id.tv_cache);
		tv_version = (TextView) findViewById(R.id.tv_version);
		findViewById(R.id.btn_invite).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_modifynickname:
			startActivity(new Intent(mContext,NicknameActivity.class));
			break;
		case R.id.btn_modifypwd:
			startActivity(new Intent(mContext, ModifyPwdActivity.class));
			break;
		case R.id.btn_clear_local:
			// The size is read again after clearing, so the label shows what remains.
			DataCleanManager.clearAllCache(mContext);
			showCustomToast("清空缓存完成");
			try {
				// If this lookup throws, CacheSize keeps the size read before clearing, so the
				// label shows the old value.
				CacheSize = DataCleanManager.getTotalCacheSize(mContext);
			} catch (Exception e) {
				e.printStackTrace();
			}
			tv_cache.setText(CacheSize);
			break;
		case R.id.btn_invite:
			startActivity(new Intent(mContext, InviteActivity.class));
			break;
		case R.id.btn_about:
			startActivity(new Intent(mContext, AboutActivity.class));
			break;
		case R.id.iv_kefu:
			// ACTION_DIAL only opens the dialer with the number filled in; the user still has to
			// place the call.
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000")));
			break;
		default:
			break;

		}
	}

	/**
	 * Same lookup as the about screen: the versionName of the installed package, or a fixed error
	 * text if the lookup throws; the caller prefixes V.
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
