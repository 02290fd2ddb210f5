/*
 * Holds the fixed list of navigation bar themes, and the config key under which the chosen theme
 * id is stored in the local database.
 */
package com.quaralia.frame.action.theme;

import com.quaralia.frame.core.db.service.FrmDBService;

import java.util.Arrays;
import java.util.List;

/**
 * 导航栏主题：可选主题与当前所选主题。
 */
public class ThemeConfig {

	/**
	 * Builds a new fixed-size list on every call.
	 */
	public static List<ThemeItem> getThemes() {
		return Arrays.asList(new ThemeItem("blue", 0xff1e6fd9), new ThemeItem("red", 0xffc62828),
				new ThemeItem("green", 0xff2e7d32));
	}

	public static String getThemeKey() {
		return "FrmConfigKeys_ThemeId";
	}

	/**
	 * Only stores the id. A bar picks it up when it is built or when applyTheme runs again.
	 */
	public static void setThemeConfig(String themeId) {
		FrmDBService.setConfigValue(getThemeKey(), themeId);
	}
}
