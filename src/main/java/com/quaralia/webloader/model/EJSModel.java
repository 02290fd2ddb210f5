/*
 * Holds the settings for one web page screen, which EJSFragment reads to build its view.
 */
package com.quaralia.webloader.model;

/**
 * 网页界面的设置
 */
public class EJSModel {

	public String pageUrl;
	public String pageTitle;
	/**
	 * These four flags default to true; all other fields start false or null.
	 */
	public boolean showNavigation = true;
	public boolean showBackButton = true;
	public String nbRightText;
	public String nbRightImage;
	/** "1" 竖屏，"0" 横屏，其他不限 */
	public String orientation;
	public boolean showSearchBar;
	public boolean isListenerNBBack;
	public boolean isListenerSysBack;
	public boolean showLoadProgress;
	public boolean autoHideLoading = true;
	public boolean hrefEnable = true;
	public String customAPIPath;

	/**
	 * Copies every field one by one, so a newly added field must also be copied here.
	 */
	public EJSModel copy() {
		EJSModel m = new EJSModel();
		m.pageUrl = pageUrl;
		m.pageTitle = pageTitle;
		m.showNavigation = showNavigation;
		m.showBackButton = showBackButton;
		m.nbRightText = nbRightText;
		m.nbRightImage = nbRightImage;
		m.orientation = orientation;
		m.showSearchBar = showSearchBar;
		m.isListenerNBBack = isListenerNBBack;
		m.isListenerSysBack = isListenerSysBack;
		m.showLoadProgress = showLoadProgress;
		m.autoHideLoading = autoHideLoading;
		m.hrefEnable = hrefEnable;
		m.customAPIPath = customAPIPath;
		return m;
	}
}
