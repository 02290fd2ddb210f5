/*
 * Keeps the application context in a static field for helpers that have no context of their own,
 * and gives them a storage directory.
 */
package com.quaralia.frame.core.app;

import android.content.Context;

import java.io.File;

public class AppUtil {

	private static Context context;

	public static void setApplicationContext(Context ctx) {
		// Storing the application context rather than the given one avoids holding on to an
		// activity. This must run before any getter is used.
		context = ctx.getApplicationContext();
	}

	public static Context getApplicationContext() {
		return context;
	}

	/**
	 * 应用自己的存储目录
	 */
	public static String getStoragePath() {
		// Falls back to internal files when no external directory is available, and creates the
		// directory if needed.
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		dir.mkdirs();
		return dir.getPath();
	}
}
