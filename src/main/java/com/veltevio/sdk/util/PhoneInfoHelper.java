/*
 * Works out a device identifier and a subscriber id and caches them in the static IMEI and IMSI
 * fields. initInfo tries the telephony ids first, then ANDROID_ID, then getId, which reads or
 * creates a random UUID in did.config under savePath. getImei and getImsi rerun initInfo while
 * their cached value is still unresolved, and neither returns null.
 */
package com.veltevio.sdk.util;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.veltevio.sdk.permission.PermissionsUtil;

import java.io.File;
import java.util.UUID;

/**
 * 手机信息帮助类
 */

public class PhoneInfoHelper {

	private static final String fileName = "did.config";
	/**
	 * Computed once, when the class loads, from the external storage directory at that moment.
	 */
	private static final String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.flamingo/bridge/";
	public static String IMEI = "";
	public static String IMSI = "";
	public static final String TAG = "PhoneInfoHelper";

	/**
	 * 获取手机的 基本信息
	 */
	public static void initInfo(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);

        // Without phone-state permission, or on a newer OS, these throw; the ids then stay unknown
        // and the fallbacks below still run.
        IMEI = null;
        try {
            IMEI = tm.getDeviceId();
            IMSI = tm.getSubscriberId();
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // With no device id, ANDROID_ID takes its place.
        if (TextUtils.isEmpty(IMEI)) {
        	IMEI = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        	LogTool.i(TAG, "android_id" + IMEI);
		}

		if (TextUtils.isEmpty(IMEI)) {
			IMEI =  getId(context);
		}

		LogTool.i(TAG, "imei is " + IMEI);
    }

	/**
	 * With both storage permissions, the UUID already in the file is reused; a missing or empty
	 * file gets a new UUID written in its place. Without them it returns the placeholder
	 * "Imei-GPApplication", which getImei treats as unresolved.
	 */
	private static String getId(Context context) {
		if (PermissionsUtil.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
			Log.d(TAG, "sdcard has been granted");

			File file = new File(savePath, fileName);
			Log.d(TAG, "file.exists() = " + file.exists());

			if (file.exists() && file.isFile()) {
				String id = FileUtils.readFile(file, "utf-8");
				if (TextUtils.isEmpty(id)) {
					id = UUID.randomUUID().toString();
					FileUtils.writeFile(savePath + fileName, id);//覆盖写
				}

				IMEI = id;
			} else {
				String id = UUID.randomUUID().toString();
				FileUtils.writeFile(savePath + fileName, id);
				IMEI = id;
			}
		} else {
			Log.d(TAG, "sdcard has been rejected");
			IMEI = "Imei-GPApplication";
		}

		return IMEI;
	}

	/**
	 * 获取imei
	 */
	public static String getImei(Context context) {
		// The placeholder counts as unresolved, so each call retries initInfo; once storage
		// permission is granted, getId can replace it with a stored UUID.
		if (StringUtils.isEmpty(IMEI) || IMEI.equals("Imei-GPApplication")) {
			try {
				initInfo(context);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}

		// If initInfo threw after clearing IMEI, it can still be null here; this keeps the return
		// value non-null.
		if (TextUtils.isEmpty(IMEI)) {
			IMEI = "Imei-GPApplication";
		}

		return IMEI;
	}

	/**
	 * 获取imsi
	 */
	public static String getImsi(Context context) {
		// IMSI starts as "", so every call retries while it stays empty, and each retry also
		// recomputes IMEI.
		if(StringUtils.isEmpty(IMSI)) {
			try {
				initInfo(context);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		// getSubscriberId can return null, for example with no SIM.
		if(null == IMSI) {
			IMSI = "";
		}
		return IMSI;
	}

	/**
	 * 获取手机 操作系统 版本号 SDK
	 */
	public static int getSysVerCode(){
		return Build.VERSION.SDK_INT;
	}

	/**
	 * 获取手机 操作系统 版本号 Release
	 */
	public static String getSysVerName(){
		return Build.VERSION.RELEASE;
	}
}
