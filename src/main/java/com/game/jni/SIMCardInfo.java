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
		String operator = telephonyManager.getSimOperator();
		if (operator == null) {
			return 0;
		}
		if (operator.equals("46000") || operator.equals("46002")
				|| operator.equals("46007")) {
			return 1;
		} else if (operator.equals("46001")) {
			return 2;
		} else if (operator.equals("46003")) {
			return 3;
		}
		return 0;
	}
}
