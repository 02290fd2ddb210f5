/*
 * Reads device identifiers and the screen size class, and opens the messaging app with a number
 * and text filled in.
 */
package com.quaralia.frame.core.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

/**
 * 设备信息与短信
 */
public class PhoneUtil {

	public static String getDeviceId(Context context) {
		// The system's ANDROID_ID setting string.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getMacAddress(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wm.getConnectionInfo();
		// Empty string when the Wi-Fi manager has no connection info.
		return info == null ? "" : info.getMacAddress();
	}

	/**
	 * 打开短信应用，填好号码和内容
	 */
	public static void sendMsgUsePhoneSelf(Context context, String phoneNum, String message) {
		// The smsto scheme with the sms_body extra fills in the recipient and the text. Nothing is
		// sent until the user sends it.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNum));
		intent.putExtra("sms_body", message);
		context.startActivity(intent);
	}

	public static boolean isTablet(Context context) {
		// Masks the size bits of screenLayout. Large and xlarge both count as a tablet; normal and
		// small do not.
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
