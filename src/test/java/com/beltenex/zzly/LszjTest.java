/*
 * Robolectric tests that start lszj and drive it the way the native game would. Each test calls
 * JniTestHelper's static request methods, runs the main looper with idle() so the handler acts,
 * and then checks dialogs, toasts and log lines. ShadowJniTestHelper replaces the native answer
 * methods, so every answer lands as a string in its shared calls list. clearCalls empties that
 * list before each test, and several tests empty it again midway so they can compare one step's
 * answers exactly. The billing and analytics classes only write log lines, which the tests read
 * back through ShadowLog.
 */
package com.beltenex.zzly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.cmgame.billing.api.GameInterface;

import com.game.jni.JniTestHelper;
import com.game.jni.SIMCardInfo;
import com.sun.net.httpserver.HttpServer;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import smsserver.SmsServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LszjTest.ShadowJniTestHelper.class)
public class LszjTest {
	/** Records what lszj hands the native game, which is not part of this project. */
	@Implements(JniTestHelper.class)
	public static class ShadowJniTestHelper {
		/**
		 * Synchronized because the lookup thread started by request 200 can record answers while
		 * the test thread reads the list.
		 */
		static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

		private static void record(String call) {
			Log.i("JniTestHelper", call);
			calls.add(call);
		}

		@Implementation
		protected static void setSDKType(int type) { record("setSDKType " + type); }

		@Implementation
		protected static void inputNameOver(String name) { record("inputNameOver " + name); }

		@Implementation
		protected static void SucessCallBack(int result) { record("SucessCallBack " + result); }

		@Implementation
		protected static void exitApp() { record("exitApp"); }

		@Implementation
		protected static void setVersionCode(String name, int code) { record("setVersionCode " + name + " " + code); }

		@Implementation
		protected static void setGameName(String name) { record("setGameName " + name); }

		@Implementation
		protected static void setMusicState(boolean on) { record("setMusicState " + on); }
	}

	/**
	 * Set by start and used to step the activity through lifecycle calls such as pause.
	 */
	private ActivityController<lszj> controller;

	@Before
	public void clearCalls() {
		ShadowJniTestHelper.calls.clear();
	}

	@After
	public void unpaid() {
		// Puts billing back to answering 2 (failed) and drops the sms_server property, so settings
		// from one test never reach the next.
		GameInterface.setBillingResult(2);
		System.clearProperty("sms_server");
	}

	private lszj start(String simOperator) {
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Both values are set before setup(), which runs create, start and resume and reads them
		// then; "46001" gives provider_code 2.
		shadowOf(tm).setSimOperator(simOperator);
		shadowOf(tm).setLine1Number("13800000000");
		controller = Robolectric.buildActivity(lszj.class).setup();
		return controller.get();
	}

	private static void idle() {
		// Runs every task queued on the main looper, which is where the handler sees
		// JniTestHelper's messages and where dialog clicks take effect.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> logs(String tag) {
		// Returns only the message text of each line logged under tag, in logging order.
		return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
	}

	@Test
	public void startsTheGameAndHoldsTheWakeLockWhileResumed() {
		lszj activity = start("46001");
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The game view must be the first child of the content frame, where
		// Cocos2dxActivity.onCreate puts the result of onCreateView.
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		// containsAll leaves room for other recorded calls and for any order among them.
		assertTrue(ShadowJniTestHelper.calls.containsAll(Arrays.asList(
				"setVersionCode 1.0 1", "setGameName lszj", "setMusicState true")));
		assertEquals(2, lszj.provider_code);
		assertEquals("13800000000", lszj.mPhoneNum);
		// resume takes the wake lock and pause releases it, so the lock must be held after setup
		// and free after pause.
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		controller.pause();
		assertFalse(lock.isHeld());
	}

	@Test
	public void providerCodeFollowsTheSimOperator() {
		String[] operators = { "46000", "46002", "46007", "46001", "46003", "46011", "" };
		// Each code belongs to the operator at the same index; for example "46011" and "" both
		// fall through to 0.
		int[] codes = { 1, 1, 1, 2, 3, 0, 0 };
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		for (int i = 0; i < operators.length; i++) {
			shadowOf(tm).setSimOperator(operators[i]);
			// The operator doubles as the assertion message, so a failure names the case it failed
			// on.
			assertEquals(operators[i], codes[i],
					new SIMCardInfo(RuntimeEnvironment.getApplication()).getProvidersCode());
		}
	}

	@Test
	public void tipIsShownAsToast() {
		start("46000");
		JniTestHelper.showTip("hello");
		idle();
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
	}

	/** Asks to buy an item, presses the confirm dialog's button and returns the dialog's question. */
	private static String buy(int id, int price, int button) {
		// Clearing first lets the caller compare the whole list with the answers to this one
		// purchase.
		ShadowJniTestHelper.calls.clear();
		JniTestHelper.buyItem(id, price);
		// The dialog exists only once idle() has let the handler process request 10.
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		// The second idle runs whatever the button click queued, such as the billing callback and
		// its answer.
		idle();
		return shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void buyingAnItemBillsItsCodeAfterConfirm() {
		start("46000");
		// Result 1 counts as paid, so the game gets SucessCallBack 1 and a success toast.
		GameInterface.setBillingResult(1);
		// Item 0 at 200 fen shows as 2元 and bills code 001, as the log check below confirms.
		assertEquals("是否花费2元来购买10000金币?", buy(0, 200, AlertDialog.BUTTON_POSITIVE));
		assertTrue(logs("GameInterface").contains("doBilling 001 -> 1"));
		assertEquals(Arrays.asList("SucessCallBack 1"), ShadowJniTestHelper.calls);
		assertEquals("计费成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void buyingHandsCancelFailureAndMissingCodeToTheGame() {
		start("46000");
		// The negative button answers 3; 10 fen reads as 0.1元.
		assertEquals("是否花费0.1元来购买复活?", buy(1, 10, AlertDialog.BUTTON_NEGATIVE));
		assertEquals(Arrays.asList("SucessCallBack 3"), ShadowJniTestHelper.calls);

		// The default result 2 goes to the game as 2, and the toast shows that code; 5 fen reads
		// as 0.05元.
		assertEquals("是否花费0.05元来购买荣誉礼包?", buy(3, 5, AlertDialog.BUTTON_POSITIVE));
		assertEquals(Arrays.asList("SucessCallBack 2"), ShadowJniTestHelper.calls);
		assertEquals("计费失败！2", ShadowToast.getTextOfLatestToast());

		// Result 3 from billing also reaches the game as 3, the same answer as pressing cancel in
		// the dialog.
		GameInterface.setBillingResult(3);
		buy(6, 200, AlertDialog.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("SucessCallBack 3"), ShadowJniTestHelper.calls);
		assertEquals("计费取消！", ShadowToast.getTextOfLatestToast());

		ShadowJniTestHelper.calls.clear();
		AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
		// Item 2 has no billing code, so the game gets 2 and no dialog opens; the latest dialog is
		// therefore still the earlier one.
		JniTestHelper.buyItem(2, 200);
		idle();
		assertEquals(Arrays.asList("SucessCallBack 2"), ShadowJniTestHelper.calls);
		assertEquals("没有改计费点！", ShadowToast.getTextOfLatestToast());
		assertEquals(last, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void nicknameIsCheckedBeforeItReachesTheGame() {
		start("46000");
		JniTestHelper.inputName();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText name = dialog.findViewById(R.id.etUserName);
		// The positive button fills in a random name, one capital and three to five lower-case
		// letters, and leaves the dialog open.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(name.getText().toString(), name.getText().toString().matches("[A-Z][a-z]{3,5}"));
		assertTrue(dialog.getWindow().getDecorView().isAttachedToWindow());

		// Each row pairs a rejected name with its toast: empty, shorter than 3, longer than 12,
		// and non-ASCII letters. After each one the dialog stays open and no inputNameOver is
		// recorded.
		String[][] rejected = {
				{ "", "昵称不能为空!" },
				{ "ab", "请保持昵称长度在3到12个字符之间!" },
				{ "abcdefghijklm", "请保持昵称长度在3到12个字符之间!" },
				{ "玩家abc", "昵称不合法,请输入字母或数字!" } };
		for (String[] r : rejected) {
			name.setText(r[0]);
			dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			idle();
			assertEquals(r[1], ShadowToast.getTextOfLatestToast());
			assertTrue(dialog.getWindow().getDecorView().isAttachedToWindow());
		}
		assertTrue(ShadowJniTestHelper.calls.stream().noneMatch(c -> c.startsWith("inputNameOver")));

		name.setText("Player1");
		// The negative button submits the name; a valid one reaches the game and closes the
		// dialog.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals("输入成功!", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowJniTestHelper.calls.contains("inputNameOver Player1"));
		assertFalse(dialog.getWindow().getDecorView().isAttachedToWindow());
	}

	@Test
	public void exitConfirmedRunsExitAppOnTheGameView() {
		start("46000");
		JniTestHelper.exitGame();
		// idle() runs request 0 and then anything the game view queued, which its queueEvent posts
		// to the same main looper.
		idle();
		assertTrue(logs("GameInterface").contains("exit"));
		assertTrue(ShadowJniTestHelper.calls.contains("exitApp"));
	}

	/** Sends request 200, waits for the lookup thread that it starts and fails if that thread dies. */
	private static void lookUpSdkType() throws InterruptedException {
		List<Throwable> uncaught = Collections.synchronizedList(new ArrayList<Throwable>());
		Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
		// Exceptions on the lookup thread are collected here instead of only printed; finally
		// restores the old handler even if the request throws.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> uncaught.add(e));
		try {
			// Threads alive before the request are recorded, so any thread that is new after
			// idle() counts as the lookup thread and is joined for up to 10 seconds.
			Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
			JniTestHelper.getSDKType();
			idle();
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				if (!before.contains(t)) {
					t.join(10000);
				}
			}
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(old);
		}
		// Comparing with an empty list puts any uncaught exception into the failure message.
		assertEquals(Collections.emptyList(), uncaught);
	}

	@Test
	public void sdkTypeComesFromTheSmsServer() throws Exception {
		// Port 0 lets the system choose a free port; the server answers "type=7" to every request.
		HttpServer server = SmsServer.start(0, "7");
		try {
			System.setProperty("sms_server",
					"http://127.0.0.1:" + server.getAddress().getPort() + "/sms_server/smsServer");
			start("46000");
			ShadowJniTestHelper.calls.clear();
			lookUpSdkType();
			// Under 46000 the first answer is 2, and the server's 7 follows from the lookup
			// thread.
			assertEquals(Arrays.asList("setSDKType 2", "setSDKType 7"), ShadowJniTestHelper.calls);
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void sdkTypeStaysTheDefaultWhenTheServerIsDownOrAnswersNoNumber() throws Exception {
		int port;
		// A port that was just opened and closed is free, so the request finds nothing listening
		// there.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		System.setProperty("sms_server", "http://127.0.0.1:" + port + "/sms_server/smsServer");
		start("46001");
		ShadowJniTestHelper.calls.clear();
		lookUpSdkType();
		// With no server reachable, only the answer for 46001, 1, is sent.
		assertEquals(Arrays.asList("setSDKType 1"), ShadowJniTestHelper.calls);

		// "none" makes the answer "type=none", which has no number, so the answer stays 1.
		HttpServer server = SmsServer.start(0, "none");
		try {
			System.setProperty("sms_server",
					"http://127.0.0.1:" + server.getAddress().getPort() + "/sms_server/smsServer");
			ShadowJniTestHelper.calls.clear();
			lookUpSdkType();
			assertEquals(Arrays.asList("setSDKType 1"), ShadowJniTestHelper.calls);
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void eventsReachBothAnalyticsSdks() {
		start("46000");
		for (String key : new String[] { "level_start", "level_fail", "level_finish", "pay_reborn_buy", "no_such_key" }) {
			// value0 3 becomes the level id lv_3.
			JniTestHelper.dataUpLoad(key, 3, 0);
		}
		idle();
		assertEquals(Arrays.asList("startLevel lv_3", "failLevel lv_3", "finishLevel lv_3"), logs("UMGameAgent"));
		// onFailed receives an empty cause, which is why the logged text ends in a space.
		assertEquals(Arrays.asList("onBegin lv_3", "onFailed lv_3 ", "onCompleted lv_3"), logs("TDGAMission"));
		assertTrue(logs("MobclickAgent").contains("onEvent 12"));
		// Only pay_reborn_buy maps to a Umeng event (12); the count of one shows that the level
		// keys and the unknown key send none.
		assertEquals(1, logs("MobclickAgent").stream().filter(m -> m.startsWith("onEvent")).count());
		// TalkingData gets onEvent only for the keys that are not level keys, including unknown
		// ones, always with null values.
		assertEquals(Arrays.asList("onEvent pay_reborn_buy null", "onEvent no_such_key null"),
				logs("TalkingDataGA").stream().filter(m -> m.startsWith("onEvent")).collect(Collectors.toList()));
	}

	@Test
	public void startResumeAndPauseReachBothAnalyticsSdks() {
		start("46000");
		controller.pause();
		// init receives app id 0 and channel default; onResume comes from setup and onPause from
		// pause, in that order.
		assertEquals(Arrays.asList("init 0 default", "onResume", "onPause"), logs("TalkingDataGA"));
		assertEquals(Arrays.asList("onResume", "onPause"), logs("MobclickAgent"));
	}
}
