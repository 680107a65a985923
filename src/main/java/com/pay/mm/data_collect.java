/*
 * Sends game analytics events to two services, Umeng and TalkingData, through static methods.
 * Level keys become mission start, fail or finish calls named "lv_" plus the first value. Any
 * other key goes to TalkingData as is, and to Umeng only when initUM has already put it in the
 * shared p_keyMap. The pause and resume hooks forward the Activity lifecycle to both services.
 */
package com.pay.mm;

import android.app.Activity;
import android.content.Context;

import com.beltenex.zzly.R;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TalkingDataGA;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.util.HashMap;
import java.util.Map;

public class data_collect {
	public static void data_up_load(Activity _activity, String _key, int _value0, int _value1)
	{
		// _key must not be null, since equals is called on it; for example, key "level_start" with
		// value 3 reports mission "lv_3" to both services.
		if(_key.equals("level_start")){
			UMGameAgent.startLevel("lv_"+_value0);
			TDGAMission.onBegin("lv_"+_value0);
		}else if(_key.equals("level_fail")){
			UMGameAgent.failLevel("lv_"+_value0);
			TDGAMission.onFailed("lv_"+_value0, "");
		}
		else if(_key.equals("level_finish")){
			UMGameAgent.finishLevel("lv_"+_value0);
			TDGAMission.onCompleted("lv_"+_value0);
		}else{
			// For example, "pay_reborn_buy" looks up id "12"; a key missing from the map, or any
			// key before initUM runs, skips Umeng but still reaches TalkingData.
			String _id = p_keyMap.get(_key);
			if(_id!=null){
				MobclickAgent.onEvent(_activity, _id);
			}
			TalkingDataGA.onEvent(_key, null);
		}
	}
	
	public static void onPause(Activity _activity){
		MobclickAgent.onPause(_activity);
		TalkingDataGA.onPause(_activity);
	}
	
	public static void onResume(Activity _activity){
		MobclickAgent.onResume(_activity);
		TalkingDataGA.onResume(_activity);
	}

	public static void initTK(Context _context, String _channelName)
	{
		TalkingDataGA.init(_context, _context.getString(R.string.td_app_id), _channelName);
	}
	
	public static void initUM(Activity _activity)
	{
		// event key followed by its Umeng event id
		String[] keyPairs={
				"cover_loading_finish","01",
				"cover_start","02",
				"guide_lv1_enter","03",
				"guide_lv1_finish","04",
				"guide_lv1_get_all","05",
				"guide_lv2_enter","06",
				"guide_assist_click_buy","07",
				"guide_assist_click_continue","08",
				
				"guide_lv1_get_all_success","09",
				"guide_assist_max_success","10",
				"pay_reborn_tip","11",
				"pay_reborn_buy","12",
				"pay_reborn_success","13",
				"pay_getAll_buy","14",
				"pay_getAll_success","15",
				"pay_planeMax_buy","16",
				"pay_planeMax_success","17",
				"pay_timeGift_tip","18",
				"pay_timeGift_buy","19",
				"pay_timeGift_success","20",
				"pay_gold30_buy","21",
				"pay_gold30_success","22",
				"pay_assistMax_buy","23",
				"pay_assistMax_success","24",	
				};
		
		// Reads the array two entries at a time as key then id, so a repeated key keeps its last
		// id.
		for(int i=0; i<keyPairs.length/2; i++){
			p_keyMap.put(keyPairs[i*2], keyPairs[i*2+1]);
		}
	}
	
	/**
	 * Shared by every call and filled only by initUM.
	 */
	static public Map<String,String> p_keyMap = new HashMap<String,String>();
}
