/*
 * Shows an invite screen whose QR image comes from a URL the server returns, and lets the user
 * share that image once it has loaded. AboutPresenter supplies the URL and ImageLoader shows it in
 * the image view. The loading-complete callback then enables the tappable frame, and a tap builds
 * a share dialog from the image bitmap.
 */
package com.caltetix.mall.ui.setting;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltetix.mall.R;
import com.caltetix.mall.base.BaseActivity;
import com.caltetix.mall.common.util.Qurl;
import com.caltetix.mall.presenter.Function;
import com.caltetix.mall.ui.product.ProductShareDialog;
import com.caltetix.mall.ui.setting.presenter.AboutPresenter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class InviteActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_title;
	private ImageView erweima;
	View framlayout1;
	Dialog shareDialog;
	private Bitmap bmp;
	private IWXAPI api;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite);
		init();
	}

	private void init() {
		api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("邀请朋友");
		erweima = (ImageView) findViewById(R.id.img_qrcode);
		framlayout1=	findViewById(R.id.framlayout1);
		framlayout1.setOnClickListener(this);
		// Disabled until the QR image has loaded, so a tap cannot read the drawable before the
		// loaded image is in place.
		framlayout1.setEnabled(false);
		AboutPresenter.GetAbout(mContext, new Function.AboutRequest() {
			// Completion codes are ignored; if no URL arrives, the frame stays disabled.
			@Override
			public void onComplete(int code) {
			}
			
			@Override
			public void onSuccess(String url) {
				ImageLoader.getInstance().displayImage(url, erweima, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// Runs only when loading succeeds, so a failed load leaves the frame
						// disabled.
						framlayout1.setEnabled(true);
					}
				});//diplayqrcode
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.framlayout1:
			// Reads the loaded bitmap. The dialog is created on the first tap only, so later taps
			// reuse it with the same bitmap and share link.
			bmp = ((BitmapDrawable) erweima.getDrawable()).getBitmap();
			if(shareDialog==null){
				shareDialog = new ProductShareDialog(mContext,api,Qurl.share,"",bmp);
			}
			shareDialog.show();
			break;
		}
	}
}
