/*
 * Checks a login reply held as a Gson JsonObject. Success stores the login flag and the user guid
 * in the configuration store. Any other reply clears saved credentials through MSBCommonAction.
 * Toasts and closing the activity happen only when called from the login page.
 */
package com.quaralia.wssb.action;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.wssb.constant.MSBConfigKeys;

public class MSBLoginAction {

	/** 处理登录返回：成功保存登录信息返回 true，失败清除登录信息返回 false */
	public static boolean checkReturn(Object reply, boolean isLoginPage, Activity activity) {
		JsonObject obj = (JsonObject) reply;
		// Success requires Code equal to the string "1"; a missing Code counts as failure.
		if (obj != null && obj.has("Code") && "1".equals(obj.get("Code").getAsString())) {
			// The guid comes from Data.UserGuid and is written under both user-guid keys.
			String userGuid = obj.getAsJsonObject("Data").get("UserGuid").getAsString();
			FrmDBService.setConfigValue(MSBConfigKeys.isLogin, "1");
			FrmDBService.setConfigValue(MSBConfigKeys.userGuid, userGuid);
			FrmDBService.setConfigValue("MOA_KEY_UserGuid", userGuid);
			if (isLoginPage) {
				EpointToast.showShort(activity, "登录成功");
				activity.finish();
			}
			return true;
		}
		MSBCommonAction.quitAcount();
		if (isLoginPage) {
			// A null reply is treated as a network failure. Otherwise the server's Message is
			// shown, or a generic failure text when it is absent.
			if (obj == null) {
				EpointToast.showShort(activity, "网络连接失败，请检查网络");
			} else {
				EpointToast.showShort(activity, obj.has("Message") ? obj.get("Message").getAsString() : "登录失败");
			}
		}
		return false;
	}
}
