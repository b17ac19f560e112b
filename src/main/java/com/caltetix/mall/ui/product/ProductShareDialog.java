/*
 * Shows a bottom sheet for sharing a product to WeChat chat or Moments and, when a bitmap is
 * given, for saving that bitmap as a JPEG on external storage. Both share paths post body to url
 * through QHttpClient and read link, content and picurl from the JSON reply. They then load picurl
 * with ImageLoader and pass the loaded bitmap to a WX share method. The dialog closes as soon as
 * the post answers, so the image load and the share finish after it is gone. The save path writes
 * synchronously and then closes the dialog.
 */
package com.caltetix.mall.ui.product;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.caltetix.mall.R;
import com.caltetix.mall.common.ListAddAndSubView;
import com.caltetix.mall.common.Utils;
import com.caltetix.mall.common.util.QHttpClient;
import com.caltetix.mall.wxapi.WX;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**   
 * 类说明  分享商品
 */
public class ProductShareDialog extends Dialog implements View.OnClickListener {

	private Context mContext;
	private IWXAPI api;
	ImageView img_product;
	TextView tv_num, tv_price, tv_allprice;
	ListAddAndSubView addAndSubView;
	/**
	 * url and body form the request sent on every share tap; bmp is the image the save button
	 * writes, and its null check decides whether that button appears at all.
	 */
	String url;
	String body;
	Bitmap bmp;

	@SuppressLint("InflateParams")
	public ProductShareDialog(Context context, IWXAPI api, String url, String body, Bitmap bmp) {
		super(context, R.style.CustomDialog);
		mContext = context;
		this.api = api;
		this.body = body;
		this.url = url;
		this.bmp = bmp;
		View layout = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
		        .inflate(R.layout.share, null);
		// A minimum width far beyond any screen makes the content fill the dialog window's full
		// available width.
		layout.setMinimumWidth(5000);
		setContentView(layout);
		Window w = getWindow();
		w.setWindowAnimations(R.style.mDialogAnimation);
		setCanceledOnTouchOutside(true);
		findViewById(R.id.iv_wx_f).setOnClickListener(this);
		findViewById(R.id.iv_wx).setOnClickListener(this);
		// The save icon and label are shown, and the icon wired, only when a bitmap was passed, so
		// save() is never reached with a null bmp.
		if(bmp!=null){
			findViewById(R.id.iv_save).setVisibility(View.VISIBLE);
			findViewById(R.id.tv_save).setVisibility(View.VISIBLE);
			findViewById(R.id.iv_save).setOnClickListener(this);
		}
		// onWindowAttributesChanged pushes the edited params to the window, which anchors the
		// sheet to the bottom edge.
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.gravity = Gravity.BOTTOM;
		onWindowAttributesChanged(lp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//微信
		case R.id.iv_wx:
			toWX();
			break;
		//微信朋友圈
		case R.id.iv_wx_f:
			toWXF();
			break;
		// The success toast shows only when save() wrote the file.
		case R.id.iv_save:
			boolean saved = save(bmp);
			dismiss();
			if (saved)
				Toast.makeText(mContext, "保存成功", Toast.LENGTH_SHORT).show();
			break;
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	private boolean save(Bitmap bmp) {
		// Returns true only after the JPEG was written and the stream closed; an unmounted card or
		// any I/O failure shows a toast and returns false.
		boolean sdCardExist = Environment.getExternalStorageState().equals(
                   Environment.MEDIA_MOUNTED);  //判断sd卡是否存在
           if   (sdCardExist){
			File file = new File(Environment
					.getExternalStorageDirectory(), "乐木几");
			if (!file.exists()) {
				// The mkdir result is ignored; if it fails, opening the stream throws and the
				// failure is shown.
				file.mkdir();
			}
			long currentTime = System.currentTimeMillis();
	    	// The pattern has no colons, which FAT storage refuses, so a name looks like "2020-01-01
	    	// 12-00-00保存的图片.jpg"; two saves in the same second overwrite each other.
	    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss保存的图片");
	    	Date date = new Date(currentTime);   	
	    	String fileName = sdf.format(date) +".jpg";
			File f = new File(file, fileName);
				try {
					FileOutputStream fos = new FileOutputStream(f);
					// Quality 100 is the highest JPEG quality setting.
					bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.flush();
					fos.close();
					return true;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}				
				// Reached only when one of the catches ran, because the try returns on success.
				Toast.makeText(mContext, "保存失败", Toast.LENGTH_SHORT).show();
	  } else {
	  	   Toast.makeText(mContext, "无法获取SDCard目录", Toast.LENGTH_LONG).show();
	         }
		return false;
      }

	/**
	 * Each tap sends a new post; no reply is cached between taps.
	 */
	public void toWX() {
		QHttpClient.PostConnection(mContext, url, body, new QHttpClient.ConnectionHandler() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				// The dialog is dismissed before parsing, so a missing key ends in the
				// JSONException catch with the dialog closed and nothing shared.
				dismiss();
				try {
					final String shareurl = jsonObject.getString("link");
					final String sharecontent = jsonObject.getString("content");
					String picurl = jsonObject.getString("picurl");
					// The load is asynchronous: only a completed load leads to the share, a failed
					// load shows a network toast, and a cancelled load does nothing.
					ImageLoader.getInstance().loadImage(picurl, new ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}
						
						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							Utils.showCustomToast(mContext, "网络连接失败");
						}
						
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							// The same content string fills both text arguments that follow the
							// link.
							WX.shareWx(api, mContext, shareurl, sharecontent, sharecontent,
									loadedImage);
						}
						
						@Override
						public void onLoadingCancelled(String imageUri, View view) {

						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure() {
				// A failed post only closes the dialog, with no message to the user.
				dismiss();
			}

		});
	}

	/**
	 * Same flow as toWX; the only difference is that WX.shareWxFriends is called once the image
	 * has loaded.
	 */
	public void toWXF() {
		QHttpClient.PostConnection(mContext, url, body, new QHttpClient.ConnectionHandler() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				dismiss();
				try {
					final String shareurl = jsonObject.getString("link");
					final String sharecontent = jsonObject.getString("content");
					String picurl = jsonObject.getString("picurl");
					ImageLoader.getInstance().loadImage(picurl, new ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}
						
						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							Utils.showCustomToast(mContext, "网络连接失败");
						}
						
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							WX.shareWxFriends(api, mContext, shareurl, sharecontent,
									sharecontent, loadedImage);
						}
						
						@Override
						public void onLoadingCancelled(String imageUri, View view) {

						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure() {
				dismiss();
			}

		});

	}

}
