/*
 * Holds compile-time defaults: the app identifier, the interface and platform addresses, and
 * switches for area selection, cross-platform loading and push.
 */
package com.quaralia.wssb.constant;

/**
 * 这是默认参数设置类
 * 
 *
 */
public class MSBDefaultConfig {

	/**
	 * app的唯一标识，特殊工程需要修改
	 */
	public static final String defaultAppGuid = "msb_app_standard_v6";

	public static final String defaultInterfaceAddress = "http://203.0.113.10/MobileServiceAPI";

	/**
	 * 壳化地址,需要壳化时，配置该地址
	 */
	public static final String defaultPlatformAddress = "";

	/**
	 * 是否需要区域选择
	 */
	public static final boolean isNeedArea = true;

	/**
	 * 跨平台加载配置项
	 */
	public static final boolean isCrossPlatform = false;
	public static final String crossPlatformAddress = "http://192.168.114.38:8888/project.dcloud.ZWFWAPP/html/";
	public static final boolean isNeedPush = false;

}
