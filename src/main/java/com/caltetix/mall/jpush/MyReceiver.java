/*
 * Handles JPush broadcasts, but only a notification-opened broadcast starts anything. Other
 * actions read a value or nothing, and then return. For an opened notification with extras, it
 * reads an integer "type" from the extras JSON. If a running task's top activity belongs to this
 * app, that activity is brought forward. Otherwise MainActivity is started with the type attached
 * as "push_type".
 */
package com.caltetix.mall.jpush;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.caltetix.mall.MainActivity;

import java.util.List;

import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";
    
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
        	
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
        	int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
        	String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        	if (extras != null) {
        		// The type stays 0 when the extras are not JSON or have no integer "type", because
        		// the exception is caught and only printed.
        		int type = 0;
	        	try {
					type = new JSONObject(extras).getInt("type");
				} catch (Exception e) {
					e.printStackTrace();
				}
	        	ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	        	Intent[] intents = new Intent[2];
	        	intents[0] = new Intent(context, MainActivity.class);
	        	// If one of our activities is on top of a running task, bring it to the front instead of opening MainActivity
	        	List<RunningTaskInfo> tasks = manager.getRunningTasks(100);
	        	// Tasks come in the order getRunningTasks returns, up to 100; tasks whose top
	        	// activity is from another package are skipped, and only the first matching task
	        	// is tried.
	        	for (RunningTaskInfo info : tasks) {
	        		if (!info.topActivity.getPackageName().equals(context.getPackageName()))
	        			continue;
	        		try {
	        			info.topActivity.getClass();
	        			// The top activity's class is loaded by name so the intent targets that
	        			// exact activity; "push_type" is not attached on this path.
	        			intents[0] = new Intent(context, Class.forName(info.topActivity.getClassName()));
	        			// NEW_TASK is needed because a receiver's context is not an activity;
	        			// SINGLE_TOP reuses the instance already on top instead of stacking a new
	        			// one.
	        			intents[0].addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
	        			context.startActivity(intents[0]);
	        			return;
	        		} catch (ClassNotFoundException e) {
	        			e.printStackTrace();
	        		}
	        		// Reached only when the class lookup failed, so control falls through to
	        		// launching MainActivity.
	        		break;
	        	}

	        	intents[0].addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
	        	// Carries the parsed type, or 0 if parsing failed.
	        	intents[0].putExtra("push_type", type);
	        	context.startActivity(intents[0]);
        	}
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
        	
        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())){

        } else {
        	
        }
	}

}
