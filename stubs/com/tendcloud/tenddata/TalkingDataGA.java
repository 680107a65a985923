// Stand-in for TalkingData's game analytics SDK: each call is one log line.
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class TalkingDataGA {
	public static void init(Context context, String appId, String channelId) {
		Log.i("TalkingDataGA", "init " + appId + " " + channelId);
	}

	public static void onEvent(String eventId, Map<String, Object> values) {
		Log.i("TalkingDataGA", "onEvent " + eventId + " " + values);
	}

	public static void onResume(Activity activity) {
		Log.i("TalkingDataGA", "onResume");
	}

	public static void onPause(Activity activity) {
		Log.i("TalkingDataGA", "onPause");
	}
}
