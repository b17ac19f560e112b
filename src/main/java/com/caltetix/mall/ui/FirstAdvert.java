/*
 * Start-up advert pager. It requests the advert pictures with type=start_ad and fills a
 * FirstAdvMap with them. Tapping the last picture, pressing back or a failed request closes the
 * screen. The overridden finish starts MainActivity only the first time it is called.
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

public class FirstAdvert extends BaseActivity implements View.OnClickListener {
	FirstAdvMap advMap;
	View button;
	int is_show_button = 1;
	boolean isFirst = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advert);
		advMap = (FirstAdvMap)findViewById(R.id.advmap);
		advMap.setOnItemClickListener(new FirstAdvMap.OnItemClickListener() {
			
			@Override
			public void onItemClick(int position, Object t) {
				// Taps on earlier pictures are ignored; only the last one leaves the pager.
				if(position==advMap.getCount()-1){
					finish();
				}
			}
		});
		button = findViewById(R.id.button);
		button.setOnClickListener(this);
		QHttpClient.PostConnection(mContext, Qurl.mallad_caltetix, "type=start_ad", new QHttpClient.ConnectionHandler() {
			
			@Override
			public void onSuccess(JSONObject result) {
				try {
					ArrayList<String> advUrl = new ArrayList<String>();
					JSONArray cont = result.getJSONArray("cont");
					// Every entry must carry "picurl"; if one lacks it, the exception skips
					// setAdapter and no pictures appear.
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
				// On failure the pager is skipped and MainActivity starts through finish.
				FirstAdvert.this.finish();
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		default:
			break;
		}
	}
	
	// Opens the main screen only on the first call
	public void finish() {
		// isFirst keeps a second finish call, from a tap and the back key together, from opening
		// MainActivity twice.
		if (isFirst) {
			isFirst = false;
			startActivity(new Intent(mContext, MainActivity.class));
		}
		super.finish();
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first down event of back is handled and consumed, so a held key does not repeat
		// finish.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
