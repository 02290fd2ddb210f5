/*
 * Looks up a drawable resource id by name in the application package.
 */
package com.quaralia.frame.core.res;

import android.content.Context;

import com.quaralia.frame.core.app.AppUtil;

/**
 * 按名称取资源
 */
public class ResManager {

	/**
	 * 按名称取drawable的id，没有时为0
	 */
	public static int getDrawableInt(String name) {
		Context context = AppUtil.getApplicationContext();
		// Gives 0 when no drawable has that name. It needs the context in AppUtil to be set.
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
}
