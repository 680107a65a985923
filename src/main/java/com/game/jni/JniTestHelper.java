/*
 * Turns each call from the native game into an android.os.Message for the handler given to init.
 * Each kind of request has its own what code: 0 exit, 1 tip, 10 buy, 60 name, 70 upload and 200
 * SDK type. Any data travels in a DialogMessage or in arg1/arg2. init must run before any request,
 * because sendMessage dereferences mHandler.
 */
package com.game.jni;

import android.os.Handler;
import android.os.Message;

import java.util.regex.Pattern;

/**
 * The bridge between lszj and the native game (libcocos2dcpp): the native game calls the static
 * Java methods below, which hand its requests to lszj's handler; lszj answers through the native
 * methods.
 */
public class JniTestHelper {
	private static Handler mHandler;

	public static void init(Handler handler) {
		mHandler = handler;
	}

	private static void sendMessage(int what, int arg1, int arg2, DialogMessage dm) {
		// obtainMessage returns a pooled Message already aimed at mHandler, so sendToTarget only
		// queues it on the handler's thread and the native caller returns without waiting.
		Message msg = mHandler.obtainMessage(what, arg1, arg2, dm);
		msg.sendToTarget();
	}

	public static void exitGame() {
		sendMessage(0, 0, 0, null);
	}

	public static void showTip(String tip) {
		DialogMessage dm = new DialogMessage();
		dm.msg = tip;
		sendMessage(1, 0, 0, dm);
	}

	public static void buyItem(int id, int price) {
		DialogMessage dm = new DialogMessage();
		dm.id = id;
		dm.price = price;
		sendMessage(10, 0, 0, dm);
	}

	public static void inputName() {
		sendMessage(60, 0, 0, null);
	}

	public static void dataUpLoad(String key, int value0, int value1) {
		DialogMessage dm = new DialogMessage();
		dm.title = key;
		// The event key travels in title, and the two values travel in arg1 and arg2 rather than
		// in the DialogMessage.
		sendMessage(70, value0, value1, dm);
	}

	public static void getSDKType() {
		sendMessage(200, 0, 0, null);
	}

	public static boolean isContainChinese(String str) {
		// find matches anywhere in str, so "ab汉" is true if any one character lies in U+4E00 to
		// U+9FA5; a null str throws.
		return Pattern.compile("[\\u4e00-\\u9fa5]").matcher(str).find();
	}

	public static native void setSDKType(int type);

	public static native void inputNameOver(String name);

	public static native void SucessCallBack(int result);

	public static native void exitApp();

	public static native void setVersionCode(String versionName, int versionCode);

	public static native void setGameName(String name);

	public static native void setIsFirstGiftShow(boolean show);

	public static native void setHuoDong(boolean huoDong);

	public static native void setIsSmallPackage(boolean small);

	public static native void setIsShowSmallGift(boolean show);

	public static native void setPayItemPrice(int id, int price);

	public static native void setIsZhengGui(boolean zhengGui);

	public static native void setMusicState(boolean on);
}
