/*
 * Splash screen for a single advert. It fetches the advert list and shows the first picture, then
 * closes itself three seconds after the reply arrives. The skip button, the back key and a failed
 * request also close it. finish is overridden so that whichever of these paths runs first starts
 * MainActivity, and any later call only finishes.
 */
package com.caltetix.mall.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.caltetix.mall.MainActivity;
import com.caltetix.mall.R;
import com.caltetix.mall.base.BaseActivity;
import com.caltetix.mall.common.util.QHttpClient;
import com.caltetix.mall.common.util.Qurl;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvertiseActivity extends BaseActivity {
	ImageView imageView;
	boolean isFirst = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advert2);

		findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AdvertiseActivity.this.finish();
			}
		});
		imageView = (ImageView)findViewById(R.id.img);
		QHttpClient.PostConnection(mContext, Qurl.advertise, "", new QHttpClient.ConnectionHandler() {
			
			@Override
			public void onSuccess(JSONObject result) {
				try {
					JSONArray cont = result.getJSONArray("cont");
					// An empty list shows no picture, but the three-second timer below still
					// starts.
					if(cont.length() > 0){
						JSONObject object = cont.getJSONObject(0);
						String pic_url = object.getString("picurl");
						ImageLoader.getInstance().displayImage(pic_url, imageView);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The delay counts from the server reply, not from screen start; if the user
				// already left, this second finish is harmless because isFirst is false.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						overridePendingTransition(R.anim.in_from_right,
								R.anim.out_to_left);
						finish();
					}
				}, 3000);
			}
			
			@Override
			public void onFailure() {
				AdvertiseActivity.this.finish();
			}
		});
	}

	// Opens the main screen only on the first call
	public void finish() {
		// isFirst makes MainActivity start once even when the timer, the button and the back key
		// all call finish.
		if (isFirst) {
			isFirst = false;
			startActivity(new Intent(mContext, MainActivity.class));
		}
		super.finish();
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first down event of the back key counts, so a held key or the key-up cannot
		// call finish again. Returning true stops the default back handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
