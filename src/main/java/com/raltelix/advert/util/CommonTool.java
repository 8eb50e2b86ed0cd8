/*
 * Static helpers for an Android app: a lowercase hex MD5 digest, a device identifier cached in a
 * static field, several values in the private "config" SharedPreferences file, and the full screen
 * width. The identifier is the MD5 of ANDROID_ID unless init has loaded a non-empty "number_id"
 * preference, in which case the stored value is returned. init must run before getDeviceID hashes,
 * since the hash reads the ContentResolver through the context that init stores. setDeviceID
 * writes whatever getDeviceID returns back to "number_id".
 */
package com.raltelix.advert.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings.Secure;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CommonTool {

	/**
	 * Set only by init; getDeviceID dereferences it whenever the cached ID is empty, so it must be
	 * set by then.
	 */
	private static Context mContext;
	/**
	 * Cached hex ID; null or empty means getDeviceID still has to compute it.
	 */
	private static String mDeviceID;

	/**
	 * md5加密
	 */
	public static final String MD5(String str) {
		MessageDigest md5 = null;
		try {
			//获得MD5摘要算法的 MessageDigest 对象
			md5 = MessageDigest.getInstance("md5");
			//使用指定的字节更新摘要
			md5.update(str.getBytes());
			//获得摘要
			byte md[] = md5.digest();
			//把摘要转换成十六进制的字符串形式
			int decLen = md.length;
			// Each byte needs two hex digits, so the 16-byte MD5 digest becomes 32 characters.
			int hexLen = decLen<<1;
			char []ret = new char[hexLen];  //每个字节对应两个十六进制字符
			for(int i = 0, j = 0; i<decLen; i++) {
				// Bytes are signed, so v is sign-extended, but each nibble is masked with 0xF:
				// byte 0xAB (-85) gives 0xFFFFFFAB, then 'a' from (v>>4)&0xF and 'b' from v&0xF.
				int v = md[i]; //Byte->Integer
				ret[j++] = Character.forDigit((v>>4)&0xF, 16); //高四位
				ret[j++] = Character.forDigit(v&0XF, 16); //低四位
			}
			return new String(ret);
		} catch (NoSuchAlgorithmException e) {
			// 算法不可用时返回空串
		}
		// Reached only when MD5 is unavailable; the empty result keeps the cache empty, so
		// getDeviceID hashes again on every call.
		return "";
	}

	/**
	 * 取设备唯一Android系统标示符MD5加密
	 */
	public static String getDeviceID() {
		String DeviceID;
		// Both null and "" count as not computed, so neither a missing stored ID nor a failed hash
		// is cached.
		if (TextUtils.isEmpty(mDeviceID)) {
			mDeviceID = MD5(Secure.getString(mContext.getContentResolver(), Secure.ANDROID_ID));
			DeviceID = mDeviceID;
		} else {
			DeviceID = mDeviceID;
		}
		return DeviceID;
	}

	/**
	 * 初始化，读取存储的设备唯一标识
	 */
	public static void init(Context context) {
		mContext = context;
		// "" when setDeviceID was never called, which makes the first getDeviceID call hash
		// ANDROID_ID.
		mDeviceID = getDeviceIDBySP(context);
	}


	/**
	 * 获取存储的设备唯一标识
	 */
	public static String getDeviceIDBySP(Context context) {
		// The application context is used so that every caller's Context reaches the same "config"
		// file.
		SharedPreferences preferences = context.getApplicationContext().getSharedPreferences("config", Context.MODE_PRIVATE);
		return preferences.getString("number_id", "");
	}

	/**
	 * 设置设备唯一标识
	 */
	public static void setDeviceID(Context context) {
		SharedPreferences preferences = context.getApplicationContext().getSharedPreferences("config", Context.MODE_PRIVATE);
		// apply() updates the in-memory preferences at once and writes to disk in the background.
		preferences.edit().putString("number_id", getDeviceID()).apply();
	}

	/**
	 * 设置是否托管标识码
	 *
	 * @param equipment_key
	 */
	public static void setTrusteeshipString(Context context, String equipment_key) {
		SharedPreferences preferences = context.getApplicationContext().getSharedPreferences("config", Context.MODE_PRIVATE);
		preferences.edit().putString("trusteeship", equipment_key).apply();
	}

	/**
	 * 获取是否托管标识码
	 */
	public static String getTrusteeshipString(Context context) {
		SharedPreferences preferences = context.getApplicationContext().getSharedPreferences("config", Context.MODE_PRIVATE);
		// "" when no key has been stored.
		return preferences.getString("trusteeship", "");
	}

	/**
	 * 设置是否托管ID
	 */
	public static void setTrusteeshipID(Context context, int equipment_id) {
		SharedPreferences preferences = context.getApplicationContext().getSharedPreferences("config", Context.MODE_PRIVATE);
		preferences.edit().putInt("trusteeship_id", equipment_id).apply();
	}

	/**
	 * 获取是否托管ID
	 */
	public static int getTrusteeshipID(Context context) {
		SharedPreferences preferences = context.getApplicationContext().getSharedPreferences("config", Context.MODE_PRIVATE);
		// Returns 0 when never set, so a stored ID of 0 cannot be told apart from none.
		return preferences.getInt("trusteeship_id", 0);
	}

	/**
	 * 获取屏幕宽度，包括导航栏
	 */
	public static int getTotalWidth(Context context) {
		int width = 0;
		//获取窗口管理器
		WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		//获取显示器默认显示
		Display display = wm.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		try {
			@SuppressWarnings("rawtypes")
			Class c = Class.forName("android.view.Display");
			@SuppressWarnings("unchecked")
			Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
			method.invoke(display, dm);
			width = dm.widthPixels;
		} catch (Exception e) {
			e.printStackTrace();
			// Fallback after any reflection failure: the application resources' metrics, which are
			// not the real display metrics, so the width may leave out decorations.
			DisplayMetrics dms = context.getApplicationContext().getResources().getDisplayMetrics();
			width = dms.widthPixels;
		}
		return width;
	}

}
