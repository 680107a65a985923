// Stand-in for Umeng's analytics SDK: each call is one log line.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	public static void onEvent(Context context, String eventId) {
		Log.i("MobclickAgent", "onEvent " + eventId);
	}

	public static void onResume(Context context) {
		Log.i("MobclickAgent", "onResume");
	}

	public static void onPause(Context context) {
		Log.i("MobclickAgent", "onPause");
	}
}
