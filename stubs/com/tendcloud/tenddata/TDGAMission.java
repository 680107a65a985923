// Stand-in for TalkingData's mission (level) analytics: each call is one log line.
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAMission {
	public static void onBegin(String missionId) {
		Log.i("TDGAMission", "onBegin " + missionId);
	}

	public static void onCompleted(String missionId) {
		Log.i("TDGAMission", "onCompleted " + missionId);
	}

	public static void onFailed(String missionId, String cause) {
		Log.i("TDGAMission", "onFailed " + missionId + " " + cause);
	}
}
