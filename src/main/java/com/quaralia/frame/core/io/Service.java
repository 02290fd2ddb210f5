/*
 * Opens the dialer with a number filled in; the user still has to place the call.
 */
package com.quaralia.frame.core.io;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 系统服务
 */
public class Service {

	/**
	 * 打开拨号界面
	 */
	public static void Call(Context context, String phoneNum) {
		// ACTION_DIAL needs no call permission.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
		context.startActivity(intent);
	}
}
