/*
 * Asks the service for its newest version on a background thread, then handles the answer on the
 * main thread. Failures and error replies become toasts. A version no newer than the installed one
 * hands control to NewestDeal. A newer one opens a dialog whose download button starts fetching
 * the package.
 */
package com.quaralia.frame.action;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.utils.DialogUtil;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.action.MOADownLoadAction;

/**
 * 检查新版本：比已安装的版本新时提示下载，否则交给 NewestDeal。
 */
public class FrmUpdateAction {

	public interface NewestDeal {
		void deal();
	}

	public static void updateActionDeal(final Context context, final NewestDeal newestDeal) {
		// Created on the main looper, so dealReply, which shows toasts and dialogs, runs on the UI
		// thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The blocking network call stays on the worker thread. request returns null on
				// any failure.
				final JsonObject reply = MOACommonAction.request(new JsonObject(), "Version/GetNewestVersion");
				handler.post(new Runnable() {
					@Override
					public void run() {
						dealReply(context, reply, newestDeal);
					}
				});
			}
		}).start();
	}

	private static void dealReply(final Context context, JsonObject reply, NewestDeal newestDeal) {
		if (reply == null) {
			EpointToast.showShort(context, "网络连接失败，请检查网络");
			return;
		}
		if (!"1".equals(reply.get("Code").getAsString())) {
			EpointToast.showShort(context, reply.get("Message").getAsString());
			return;
		}
		JsonObject data = reply.getAsJsonObject("Data");
		// The installed version falls back to 0 when the package cannot be found, so then any
		// positive server version counts as newer.
		if (data.get("VersionCode").getAsInt() <= getVersionCode(context)) {
			newestDeal.deal();
			return;
		}
		final String url = data.get("DownloadUrl").getAsString();
		String msg = "发现新版本 " + data.get("VersionName").getAsString() + "，是否下载更新？";
		DialogUtil.showDialog(context, "版本更新", msg, true, "下载", "取消", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Keeps the part after the last slash, so ".../files/oa-2.apk" gives "oa-2.apk".
				// With no slash, lastIndexOf yields -1 and the whole URL is used.
				String fileName = url.substring(url.lastIndexOf('/') + 1);
				new MOADownLoadAction(context).download(url, fileName, "application/vnd.android.package-archive", true);
			}
		}, null);
	}

	/**
	 * Reads the versionCode of this app's own package.
	 */
	private static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
