/*
 * Holds the key strings under which login, user and area settings are saved and read back.
 * MSBMainFragment reads isLogin and compares it with "1", reads loginId and password for an
 * automatic login, and writes AreaUrl and AreaName when an area is picked.
 */
package com.quaralia.wssb.constant;

/**
 * 这是项目共用静态字符串
 * 
 *
 */
public class MSBConfigKeys {
	/**
	 * 当前登陆用户名
	 */
	public static final String loginId = "MSBConfigKeys_loginId";

	/**
	 * 当前登陆的密码
	 */
	public static final String password = "MSBConfigKeys_password";

	/**
	 * 当前用户guid
	 */
	public static final String userGuid = "MSBConfigKeys_userGuid";
	
	/**
	 * 区域地址Url
	 */
	public static final String AreaUrl = "MSBConfigKeys_area_url";
	
	/**
	 * 区域名称
	 */
	public static final String AreaName = "MSBConfigKeys_area_name";
	
	/**
	 * 用户取号获取的带o序号
	 */
	public static final String USER_QUEUENO = "user_queueno";
	/**
	 * 是否登陆申报
	 */
	public static final String isLogin = "MSBConfigKeys_isLogin";
	/**
	 * 是否有权限进行网办业务操作
	 */
	public static final String isLoginOut = "MSBConfigKeys_isLoginOut";
	
	public static final String photoUrl = "MSBConfigKeys_photoUrl";
	/**
	 * 记录登陆窗口名称
	 */
	public static final String COLLECT_WINDOW_NAME = "collect_window_name";
	

}
