/*
 * Asks the server for the about page and hands the "picurl" string from the reply to the caller's
 * AboutRequest, with onComplete(1) after any reply and onComplete(0) on a failed connection.
 */
package com.caltetix.mall.ui.setting.presenter;

import android.content.Context;

import com.caltetix.mall.common.util.QHttpClient;
import com.caltetix.mall.common.util.Qurl;
import com.caltetix.mall.presenter.Function;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutPresenter{

	public static void GetAbout(Context context,final Function.AboutRequest aboutRequest){
         QHttpClient.PostConnection(context, Qurl.about, null, new  QHttpClient.ConnectionHandler() {
			
			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					// onComplete(1) runs before the field is read, so a reply without "picurl"
					// still reports completion but never reaches onSuccess.
					aboutRequest.onComplete(1);
					String erweimaUrl=jsonObject.getString("picurl");
					aboutRequest.onSuccess(erweimaUrl);
				} catch (JSONException e) {
					aboutRequest.onComplete(1);
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure() {
				aboutRequest.onComplete(0);
			}
		});
	}
}
