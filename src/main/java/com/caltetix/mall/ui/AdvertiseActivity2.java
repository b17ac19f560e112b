/*
 * Splash pager that loads every advert picture from the server into a FirstAdvMap. The skip button
 * appears only on the last page. Skip, the back key or a failed request close the screen. The
 * overridden finish starts MainActivity only on its first call.
 */
package com.caltetix.mall.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.caltetix.mall.MainActivity;
import com.caltetix.mall.R;
import com.caltetix.mall.base.BaseActivity;
import com.caltetix.mall.common.util.QHttpClient;
import com.caltetix.mall.common.util.Qurl;
import com.caltetix.mall.common.widget.FirstAdvMap;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvertiseActivity2 extends BaseActivity implements View.OnClickListener {
	FirstAdvMap advMap;
	View button;
	boolean isFirst = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advert);
		
		advMap = (FirstAdvMap)findViewById(R.id.advmap);
		button = findViewById(R.id.button);
		button.setOnClickListener(this);
		advMap.setOnPageChangeListener(new FirstAdvMap.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// With three pages, only position 2 can show the button; moving back to 0 or 1
				// hides it again.
				if(position==advMap.getCount()-1){
					// is_show_button starts at 1 and is not changed here, so the last page shows
					// the button.
					if(is_show_button==1){
						button.setVisibility(View.VISIBLE);
					}
				}else{
					button.setVisibility(View.GONE);
				}
			}
		});
		QHttpClient.PostConnection(mContext, Qurl.advertise, "", new QHttpClient.ConnectionHandler() {
			
			@Override
			public void onSuccess(JSONObject result) {
				try {
					ArrayList<String> advUrl = new ArrayList<String>();
					JSONArray cont = result.getJSONArray("cont");
					// Every entry must carry "picurl"; if one lacks it, the exception skips
					// setAdapter and no picture is shown.
					for (int i = 0; i < cont.length(); i++) {
						JSONObject object = cont.getJSONObject(i);
						String pic_url = object.getString("picurl");
						advUrl.add(pic_url);
					}
					advMap.setAdapter(advUrl);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure() {
				// On failure the user skips straight to MainActivity through finish.
				AdvertiseActivity2.this.finish();
			}
		});
	}
	/**
	 * Read by the page listener above; a field declared below the method that uses it is still
	 * valid Java.
	 */
	int is_show_button = 1;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button:
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	// Opens the main screen only on the first call
	public void finish() {
		// This guard stops a second MainActivity when both the button and the back key fire.
		if (isFirst) {
			isFirst = false;
			startActivity(new Intent(mContext, MainActivity.class));
		}
		super.finish();
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first down event of back is handled and consumed, so a held key does not call
		// finish again.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
