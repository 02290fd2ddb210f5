/*
 * Logging out blanks the saved login id, password, login flag and user guid, including the extra
 * MOA_KEY_UserGuid copy that MSBLoginAction writes.
 */
package com.quaralia.wssb.action;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.wssb.constant.MSBConfigKeys;

public class MSBCommonAction {

	/** 退出登录：清除保存的登录信息 */
	public static void quitAcount() {
		FrmDBService.setConfigValue(MSBConfigKeys.loginId, "");
		FrmDBService.setConfigValue(MSBConfigKeys.password, "");
		FrmDBService.setConfigValue(MSBConfigKeys.isLogin, "");
		FrmDBService.setConfigValue(MSBConfigKeys.userGuid, "");
		FrmDBService.setConfigValue("MOA_KEY_UserGuid", "");
	}
}
