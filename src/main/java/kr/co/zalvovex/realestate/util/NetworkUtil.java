/*
 * Connectivity checks made through Android system services.
 */
package kr.co.zalvovex.realestate.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 네트워크 연결 상태 유틸
 */
public class NetworkUtil {

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// False when there is no active network at all.
		return info != null && info.isConnected();
	}

	public static boolean isRoaming(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// False on devices that have no telephony service.
		return tm != null && tm.isNetworkRoaming();
	}
}
