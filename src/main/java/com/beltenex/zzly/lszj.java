/*
 * Hosts a Cocos2d-x game as an Android activity and carries out the platform work that
 * JniTestHelper asks for through a Handler. onCreate reads package and SIM data, pushes settings
 * into JniTestHelper and hands it mHandler. From then on, each message's what code picks a task: a
 * toast, a nickname dialog, a data upload, an exit prompt, a server query that sets the SDK type,
 * or a purchase. A purchase enters at case 10, which asks the player to confirm and then posts a
 * what 3 message. Case 3 runs GameInterface.doBilling and reports the result back as 1 success, 2
 * failure or 3 cancel.
 */
package com.beltenex.zzly;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;

import com.game.jni.DialogMessage;
import com.game.jni.JniTestHelper;
import com.game.jni.SIMCardInfo;
import com.pay.mm.data_collect;
import com.pay.mm.mm_pay_define;

import java.io.IOException;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class lszj extends Cocos2dxActivity {
	/**
	 * Passed to JniTestHelper in onCreate and not read anywhere else here.
	 */
	static final boolean _isFirstGiftShow = true;
	/**
	 * When true, case 10 asks for confirmation and bills; when false, every purchase is reported
	 * successful at once.
	 */
	static final boolean _isPayMode = true;

	/**
	 * Holds the purchase that case 10 is confirming, because the confirm listener runs later,
	 * after handleMessage has returned.
	 */
	static DialogMessage p_DmStatic;
	/**
	 * Stays "0" until onCreate reads the SIM; SendToUrl posts whatever value it holds.
	 */
	static String mPhoneNum = "0";
	/**
	 * Set in onCreate and used as the Context for dialogs, toasts and SDK calls, so no message may
	 * be handled before onCreate runs.
	 */
	static public lszj mPointer;

	PowerManager powerManager = null;
	PowerManager.WakeLock wakeLock = null;
	String mVersionName = "1.0.0";
	int mVersionCode = 1;
	public boolean isAppForeground = true;// 是否在前台
	/**
	 * Starts at 5 until onCreate replaces it with the SIM provider code; case 200 and SendToUrl
	 * read it.
	 */
	protected static int provider_code = 5;
	AlertDialog mDialog;
	/**
	 * Indices 0 to 25 hold uppercase letters and 26 to 51 hold lowercase; the random nickname code
	 * relies on this split.
	 */
	String word_list = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
	SIMCardInfo siminfo;
	static { // 导入so
		// Loads the native library before any JniTestHelper call in onCreate can reach native
		// code.
		System.loadLibrary("cocos2dcpp");
	}

	// 初始化Handler
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// May be null for messages that carry no object; cases 200, 60 and 0 never read it.
			DialogMessage dm = (DialogMessage) msg.obj;
			switch (msg.what) {

			case 200: {
				// Sets a default SDK type from the SIM provider (1 gives 2, anything else gives
				// 1); the server reply in SendToUrl may later replace it.
				if (provider_code == 1) {
					JniTestHelper.setSDKType(2);
				} else {
					JniTestHelper.setSDKType(1);
				}
				
				// The HTTP call runs on a new thread because Android forbids network access on the
				// main thread that this Handler uses.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							SendToUrl(System.getProperty("sms_server", "http://203.0.113.10:8080/sms_server/smsServer"));
						} catch (ClientProtocolException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						
					}
				}).start();
				
				break;
			}
			case 70:
			{
				data_collect.data_up_load(mPointer, dm.title,
						msg.arg1, msg.arg2);
				break;
			}
			case 60: {

				AlertDialog.Builder builder = new AlertDialog.Builder(
						mPointer);

				final View textEntryView = LayoutInflater.from(mPointer)
						.inflate(R.layout.input_dialog, null);// 获得输入框对象

				// 绑定参数
				builder.setTitle("请输入昵称");
				builder.setView(textEntryView);
				builder.setCancelable(false);

				// 设置随机昵称按钮
				builder.setPositiveButton("随机昵称", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						try {
							// Clearing the dialog's private mShowing flag makes the dismiss that
							// follows a button click do nothing, so the dialog stays open while a
							// random name is filled in.
							Field field = dialog.getClass()
									.getSuperclass()
									.getDeclaredField("mShowing");
							field.setAccessible(true);
							// 将mShowing变量设为false，表示对话框已关闭
							field.set(dialog, false);
						} catch (Exception e) {
							e.printStackTrace();
						}

						Random r = new Random();
						// Gives a length of 4 to 6, for example 7 % 3 + 4 = 5.
						int len = Math.abs(r.nextInt()) % 3 + 4;// 4到6个字符的昵称
						Log.v("lszj", "len:" + len);
						String t_str = "";
						// The first character takes an index from 0 to 25, which is uppercase;
						// each following character adds 26 to land in the lowercase half.
						t_str += word_list.charAt(Math.abs(r.nextInt() % 26)); // 首个字符为大写字符

						for (int i = 0; i < len - 1; i++) {
							int index = Math.abs(r.nextInt() % 26) + 26;
							t_str += word_list.charAt(index);
						}
						Log.v("lszj", "name:" + t_str);
						EditText userEdit = textEntryView
								.findViewById(R.id.etUserName);
						userEdit.setText(t_str);
					}

				}); // 设置按钮监听
				builder.setNegativeButton("确定", new DialogInterface.OnClickListener(){

					public void onClick(DialogInterface dialog,
							int whichButton) {
						try {
							// Keeps the dialog open for now, so a rejected name can be corrected
							// without the dialog closing.
							Field field = dialog.getClass()
									.getSuperclass()
									.getDeclaredField("mShowing");
							field.setAccessible(true);
							// 将mShowing变量设为false，表示对话框已关闭
							field.set(dialog, false);
						} catch (Exception e) {
							e.printStackTrace();
						}
						EditText userEdit = textEntryView
								.findViewById(R.id.etUserName); // 获取输入框对象
						String userName = userEdit.getText().toString();
						String sRet = "输入成功!";
						boolean is_ok = false;

						// Rejects empty names, names shorter than 3 or longer than 12 characters,
						// and names containing Chinese; only then is is_ok set.
						if (userName == null) {
							sRet = "昵称不能为空!";
						} else if (userName.length() == 0) {
							sRet = "昵称不能为空!";
						} else if ( userName.length() > 12
								|| userName.length() < 3) {
							sRet = "请保持昵称长度在3到12个字符之间!";
						} else if (JniTestHelper.isContainChinese(userName)) {
							sRet = "昵称不合法,请输入字母或数字!";
						} else {
							is_ok = true;
						}

						Toast.makeText(mPointer, sRet, Toast.LENGTH_SHORT)
								.show();
						Log.v("lszj", "is_ok:" + is_ok);
						if (is_ok) {
							JniTestHelper.inputNameOver(userName);
							try {
								// Puts mShowing back to true only for a valid name, so the dismiss
								// after this click really closes the dialog.
								Field field = dialog.getClass()
										.getSuperclass()
										.getDeclaredField("mShowing");
								field.setAccessible(true);
								// 恢复mShowing变量为true，使对话框可以关闭
								field.set(dialog, true);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					}
				});

				mDialog = builder.create();
				mDialog.show();
				break;
			}
			case 1: { // 显示提示信息
				Toast.makeText(mPointer, dm.msg, Toast.LENGTH_SHORT).show();
				break;
			}

			case 3: { // 土豪计费

				// Builds a pipe-separated string padded toward 16 characters, for example
				// "1|e9|117|600" plus "|000" for a price of 600.
				String cpparam = "1|e9|117|" + dm.price;
				int cpparamLength = cpparam.length();
				for (int i = 0; i < 16 - cpparamLength; i++) {
					if (i == 0)
						cpparam += "|";
					else
						cpparam += "0";
				}

				cpparam = null;

				// Starts billing for the code at jd_code[dm.id]; in the callback, codes 1, 2 and 3
				// are passed on as success, failure and cancel, and any other code is shown and
				// treated as failure.
				GameInterface.doBilling(mPointer, true, true,
						mm_pay_define.jd_code[dm.id], cpparam,
						new GameInterface.IPayCallback() {
							@Override
							public void onResult(int resultCode,
									String billingIndex, Object arg2) {
								switch (resultCode) {
								case 1:
									JniTestHelper.SucessCallBack(1);
									JniTestHelper.showTip("计费成功！");
									break;
								case 2:
									JniTestHelper.SucessCallBack(2);
									JniTestHelper.showTip("计费失败！" + resultCode);
									break;
								case 3:
									JniTestHelper.SucessCallBack(3);
									JniTestHelper.showTip("计费取消！");
									break;
								default:
									JniTestHelper.showTip(""+resultCode);
									JniTestHelper.SucessCallBack(2);
									break;
								}
							}
						});

				break;
			}

			case 0:
				GameInterface.exit(mPointer, new GameInterface.GameExitCallback() {

					@Override
					public void onConfirmExit() {
						// The confirmed exit is queued on the GL surface, so JniTestHelper.exitApp
						// runs on the render thread rather than the UI thread.
						Cocos2dxGLSurfaceView.mCocos2dxGLSurfaceViewForJni
								.queueEvent(new Runnable() {
									@Override
									public void run() {
										JniTestHelper.exitApp();
									}
								});

					}

					@Override
					public void onCancelExit() {

					}
				});
				break;
			case 10: {

				// An empty billing code means the item cannot be bought, so failure (2) is
				// reported and no dialog is shown.
				if(mm_pay_define.jd_code[dm.id].equals("")){
					 JniTestHelper.showTip("没有改计费点！");
					 JniTestHelper.SucessCallBack(2);
					 break;
				}

				p_DmStatic = dm;

				float t_float = dm.price;

				t_float /= 100;

				// The digit count of the raw price picks the pattern: 600 gives "##0" and shows 6;
				// 50 gives "##0.0" and shows 0.5; 5 gives "##0.00" and shows 0.05.
				String t_format = "" + dm.price;

				if (t_format.length() > 2) {
					t_format = "##0";
				} else if (t_format.length() == 2) {
					t_format = "##0.0";
				} else if (t_format.length() == 1) {
					t_format = "##0.00";
				}

				DecimalFormat fnum = new DecimalFormat(t_format);

				String t_price = fnum.format(t_float);

				Log.v("lszj_sms", "id:" + dm.id);
				Log.v("lszj_sms", "itemName:" + mm_pay_define.itemName[dm.id]);
				Log.v("lszj_sms", "price:" + t_price);
				Log.v("lszj_sms", "t_float:" + t_float);

				if (_isPayMode) {
					if (dm.id >= 0) {
						new AlertDialog.Builder(mPointer).setTitle("提示")
								.setIcon(R.drawable.info)
								.setMessage("是否花费" + t_price + "元来购买"+ mm_pay_define.itemName[dm.id] + "?")
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												// Cancel reports 3 to the native side and does not
												// bill.
												JniTestHelper.SucessCallBack(3);
											}
										})
								.setPositiveButton("确认",
										new DialogInterface.OnClickListener() {

											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												dialog.dismiss();

												// Confirming does not bill directly; it posts a what
												// 3 message with a fresh copy of the saved id and
												// price, so case 3 does the billing.
												Message msg = mHandler
														.obtainMessage();
												msg.what = 3;
												DialogMessage dmb = new DialogMessage();
												msg.obj = dmb;

												dmb.id = p_DmStatic.id;
												dmb.price = p_DmStatic.price;

												msg.sendToTarget();
											}
										}).create().show();
					} else {
						String cpparam = "1|e9|117|" + dm.price;
						int cpparamLength = cpparam.length();
						for (int i = 0; i < 16 - cpparamLength; i++) {
							if (i == 0)
								cpparam += "|";
							else
								cpparam += "0";
						}

						cpparam = null;

						GameInterface.doBilling(mPointer, true, true,
								mm_pay_define.jd_code[dm.id], cpparam,
								new GameInterface.IPayCallback() {
									@Override
									public void onResult(int resultCode,
											String billingIndex, Object arg2) {
										// Maps results the same way as case 3.
										switch (resultCode) {
										case 1:
											JniTestHelper.SucessCallBack(1);
											JniTestHelper.showTip("计费成功！");
											break;
										case 2:
											JniTestHelper.SucessCallBack(2);
											JniTestHelper.showTip("计费失败！"
													+ resultCode);
											break;
										case 3:
											JniTestHelper.SucessCallBack(3);
											JniTestHelper.showTip("计费取消！");
											break;
										default:
											JniTestHelper.showTip(""+resultCode);
											JniTestHelper.SucessCallBack(2);
											break;
										}
									}
								});

					}

				} else {
					// With pay mode off, the purchase is reported successful without billing.
					JniTestHelper.SucessCallBack(1);
				}

				break;
			}

			default:
				break;
			}
		}
	};

	// 创建活动
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPointer = this;
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// The lock is not reference counted, so the single release in onPause undoes every acquire
		// made in onResume.
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK,
				"My Lock");
		wakeLock.setReferenceCounted(false);
		// Gives JniTestHelper the handler whose what codes are dispatched in handleMessage.
		JniTestHelper.init(mHandler);
		PackageManager pm = getPackageManager();

		try {
			// If the package lookup fails, the defaults "1.0.0" and 1 are passed on unchanged.
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			mVersionName = pi.versionName;
			mVersionCode = pi.versionCode;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		JniTestHelper.setVersionCode(mVersionName, mVersionCode);

		JniTestHelper.setGameName(getString(R.string.app_name));

		JniTestHelper.setIsFirstGiftShow(_isFirstGiftShow);

		JniTestHelper.setHuoDong(false);
		JniTestHelper.setIsSmallPackage(false);
		JniTestHelper.setIsShowSmallGift(false);
		JniTestHelper.setPayItemPrice(1, 200);
		JniTestHelper.setIsShowSmallGift(false);
		JniTestHelper.setIsZhengGui(true);

		siminfo = new SIMCardInfo(this);
		// Must run before any case 200 message, which reads provider_code and mPhoneNum.
		provider_code = siminfo.getProvidersCode();
		mPhoneNum = siminfo.getNativePhoneNumber();

		Log.v("log", getString(R.string.channelname));
		data_collect.initTK(this, getString(R.string.channelname));

		data_collect.initUM(this);
		int channel_id_game = Integer.parseInt(getString(R.integer.igame_channel_id));

		GameInterface.initializeApp(this);
		// Copies the billing SDK's music setting into the game.
		if (GameInterface.isMusicEnabled()) {
			JniTestHelper.setMusicState(true);
		} else {
			JniTestHelper.setMusicState(false);
		}

	}

	// 创新Cocos OpenGl显示视图
	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// TestCpp should create stencil buffer
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

		return glSurfaceView;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Keeps the screen on only while the activity is in front.
		wakeLock.acquire();

		data_collect.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		wakeLock.release();
		data_collect.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	static int SendToUrl(String _url) throws ClientProtocolException,
			IOException {
		int rc = 0;
		HttpPost httpRequest = new HttpPost(_url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		String tGameID = "1";
		String tChannelID = "2";
		
		// Drops one leading zero from each ID, so "01" is sent as "1".
		if (tGameID.substring(0, 1).equals("0"))
			tGameID = tGameID.substring(1, tGameID.length());
		if (tChannelID.substring(0, 1).equals("0"))
			tChannelID = tChannelID.substring(1, tChannelID.length());
		
		params.add(new BasicNameValuePair("GameID", tGameID));
		params.add(new BasicNameValuePair("ChannelID", tChannelID));
		// Sends the SIM provider code and phone number as form fields with the game and channel
		// IDs.
		params.add(new BasicNameValuePair("SimID", "" + provider_code));
		
		params.add(new BasicNameValuePair("PhoneNum", mPhoneNum));

		Log.v("print log", "the url:" + _url);
		Log.v("print log", "the url:" + tGameID);
		Log.v("print log", "the url:" + tChannelID);
		Log.v("print log", "the url:" + provider_code);
		Log.v("print log", "the url:" + mPhoneNum);
		
		HttpEntity httpentity = new UrlEncodedFormEntity(params, "utf-8");
		httpRequest.setEntity(httpentity);
		HttpClient httpclient = new DefaultHttpClient();
		HttpResponse httpResponse = httpclient.execute(httpRequest);

		// Any non-200 status returns -1 and leaves the SDK type as it was.
		if (httpResponse.getStatusLine().getStatusCode() == 200) {
			String strResult = EntityUtils.toString(httpResponse.getEntity());

			Log.v("print log", "the server return is :" + strResult);
			int t_type = 0;
			String t_ss = "1";
			// Takes the text after the first "=", so "type=2" gives "2"; with no "=" the whole
			// body is used, and an empty body falls back to "1".
			if (strResult != null && !strResult.equals("")) {
				t_ss = strResult.substring(strResult.indexOf("=") + 1,
						strResult.length());
			}

			try {
				// A reply that is not an integer returns -1 without changing the SDK type.
				t_type = Integer.parseInt(t_ss);
			} catch (NumberFormatException e) {
				return -1;
			}

			// A parsed reply overrides the SDK type set in case 200, and the method returns 0.
			JniTestHelper.setSDKType(t_type);

		} else {
			Log.v("print log", "submit order get error");
			rc = -1;
		}

		return rc;
	}
}
