/*
 * Logging helpers that write under Constants.LOG_TAG only while Constants.LOG_FLAG is set, plus a
 * lookup of the app's version name.
 */
package kr.co.zalvovex.realestate.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import kr.co.zalvovex.realestate.common.Constants;

/**
 * 로그 출력 및 앱 정보 유틸
 */
public class CUtil {

	public static void d(String msg) {
		if (Constants.LOG_FLAG) {
			Log.d(Constants.LOG_TAG, msg);
		}
	}

	public static void e(String msg) {
		if (Constants.LOG_FLAG) {
			Log.e(Constants.LOG_TAG, msg);
		}
	}

	/**
	 * Logs the throwable's text together with its stack trace.
	 */
	public static void e(Throwable t) {
		if (Constants.LOG_FLAG) {
			Log.e(Constants.LOG_TAG, String.valueOf(t), t);
		}
	}

	/**
	 * 매니페스트의 versionName 을 가져온다.
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e(e);
			// Returns an empty string when the package cannot be found.
			return "";
		}
	}
}
