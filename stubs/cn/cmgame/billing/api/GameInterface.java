// Stand-in for China Mobile's game billing SDK. Billing answers unpaid (2, failed) unless a
// test's own call to setBillingResult says otherwise; exit always confirms.
package cn.cmgame.billing.api;

import android.app.Activity;
import android.util.Log;

public class GameInterface {
	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex, Object arg2);
	}

	public interface GameExitCallback {
		void onConfirmExit();

		void onCancelExit();
	}

	private static int billingResult = 2;

	public static void setBillingResult(int resultCode) {
		billingResult = resultCode;
	}

	public static void initializeApp(Activity activity) {
		Log.i("GameInterface", "initializeApp");
	}

	public static boolean isMusicEnabled() {
		return true;
	}

	public static void doBilling(Activity activity, boolean useSms, boolean repeated,
			String billingIndex, String cpParam, IPayCallback callback) {
		Log.i("GameInterface", "doBilling " + billingIndex + " -> " + billingResult);
		callback.onResult(billingResult, billingIndex, null);
	}

	public static void exit(Activity activity, GameExitCallback callback) {
		Log.i("GameInterface", "exit");
		callback.onConfirmExit();
	}
}
