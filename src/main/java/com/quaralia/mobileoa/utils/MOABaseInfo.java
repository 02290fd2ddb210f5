/*
 * Returns the application guid from MSBDefaultConfig.defaultAppGuid.
 */
package com.quaralia.mobileoa.utils;

import com.quaralia.wssb.constant.MSBDefaultConfig;

/**
 * 应用基本信息
 */
public class MOABaseInfo {

	public static String getAppGuid() {
		return MSBDefaultConfig.defaultAppGuid;
	}
}
