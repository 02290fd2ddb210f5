/*
 * Pairs a theme id with the ARGB color used for the navigation bar.
 */
package com.quaralia.frame.action.theme;

public class ThemeItem {

	public String themeId;
	/** 导航栏颜色 */
	public int nbBarColor;

	public ThemeItem(String themeId, int nbBarColor) {
		this.themeId = themeId;
		this.nbBarColor = nbBarColor;
	}
}
