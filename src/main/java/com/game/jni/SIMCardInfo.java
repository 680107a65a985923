/*
 * Reads the line number and turns the SIM operator code into a carrier number through one
 * TelephonyManager.
 */
package com.game.jni;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SIMCardInfo {
	private TelephonyManager telephonyManager;

	public SIMCardInfo(Context context) {
		telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
	}

	// 本机号码
	public String getNativePhoneNumber() {
		return telephonyManager.getLine1Number();
	}

	// 运营商: 1 中国移动, 2 中国联通, 3 中国电信, 0 其他
	public int getProvidersCode() {
		// Codes are compared exactly, so "46011", "" or null all give 0; equals is called on the
		// literal, which lets a null operator reach 0.
		String operator = telephonyManager.getSimOperator();
		if ("46000".equals(operator) || "46002".equals(operator)
				|| "46007".equals(operator)) {
			return 1;
		} else if ("46001".equals(operator)) {
			return 2;
		} else if ("46003".equals(operator)) {
			return 3;
		}
		return 0;
	}
}
