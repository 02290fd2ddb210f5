/*
 * Local SQLite store with two tables: key-value settings and each user's saved messages. Every
 * call goes through db(), which rebuilds the helper whenever the application context held by
 * AppUtil changes. Each method runs one statement on the writable database. The collection table
 * has no key, so saveLocalCollection removes a user's earlier copy of a message before inserting,
 * keeping one row per user and message.
 */
package com.quaralia.frame.core.db.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quaralia.frame.core.app.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地数据库：配置项与本地收藏。
 */
public class FrmDBService {

	/**
	 * Column order shared by inserts, queries and the maps returned. The row values in
	 * saveLocalCollection and the cursor indexes follow it.
	 */
	private static final String[] COLLECTION_COLUMNS = { "UserGuid", "MsgGuid", "Title", "DateTime", "Publisher",
			"Type", "URL", "Remark", "Flag", "CollectionTime" };

	private static SQLiteOpenHelper helper;
	private static Context helperContext;

	/**
	 * Synchronized so two threads cannot build two helpers at once.
	 */
	private static synchronized SQLiteDatabase db() {
		// 应用重新创建时（context 变化）重新打开数据库
		if (helperContext != AppUtil.getApplicationContext()) {
			helperContext = AppUtil.getApplicationContext();
			helper = new DBHelper(helperContext);
		}
		return helper.getWritableDatabase();
	}

	public static String getConfigValue(String key) {
		Cursor c = db().rawQuery("select ConfigValue from Frame_Config where ConfigKey = ?", new String[] { key });
		try {
			// A missing key and a stored null both come back as an empty string.
			return c.moveToFirst() && c.getString(0) != null ? c.getString(0) : "";
		} finally {
			c.close();
		}
	}

	public static void setConfigValue(String key, String value) {
		ContentValues values = new ContentValues();
		values.put("ConfigKey", key);
		values.put("ConfigValue", value);
		// ConfigKey is the primary key, so replacing on conflict overwrites an existing value
		// instead of failing.
		db().insertWithOnConflict("Frame_Config", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public static int saveLocalCollection(String userGuid, String msgGuid, String title, String dateTime,
			String publisher, String type, String url, String remark, String flag, String collectionTime) {
		String[] row = { userGuid, msgGuid, title, dateTime, publisher, type, url, remark, flag, collectionTime };
		ContentValues values = new ContentValues();
		for (int i = 0; i < COLLECTION_COLUMNS.length; i++) {
			values.put(COLLECTION_COLUMNS[i], row[i]);
		}
		// Deleting first turns a repeated save into an update that also moves the row to the end
		// of insertion order.
		delLocalCollection(userGuid, msgGuid);
		// Reports 1 for a stored row and 0 when insert returns -1.
		return db().insert("Frame_Collection", null, values) == -1 ? 0 : 1;
	}

	public static List<Map<String, String>> getLocalCollections(String userGuid, int pageSize, int pageIndex) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		// pageIndex starts at 1, and the limit reads "offset,count", so pageSize 10 and pageIndex
		// 3 give "20,10", which is rows 21 to 30. The newest collection time comes first, compared
		// as text, and rows inserted later come first on ties.
		Cursor c = db().query("Frame_Collection", COLLECTION_COLUMNS, "UserGuid = ?", new String[] { userGuid },
				null, null, "CollectionTime desc, rowid desc", ((pageIndex - 1) * pageSize) + "," + pageSize);
		while (c.moveToNext()) {
			Map<String, String> map = new HashMap<String, String>();
			for (int i = 0; i < COLLECTION_COLUMNS.length; i++) {
				// Columns come back in COLLECTION_COLUMNS order, so index i maps to the same name.
				map.put(COLLECTION_COLUMNS[i], c.getString(i));
			}
			list.add(map);
		}
		c.close();
		return list;
	}

	public static int delLocalCollection(String userGuid, String msgGuid) {
		// Returns the number of rows removed, which is 0 when nothing matched.
		return db().delete("Frame_Collection", "UserGuid = ? and MsgGuid = ?", new String[] { userGuid, msgGuid });
	}

	public static int delAllLocalCollections(String userGuid) {
		return db().delete("Frame_Collection", "UserGuid = ?", new String[] { userGuid });
	}

	public static boolean isCollection(String userGuid, String msgGuid) {
		Cursor c = db().rawQuery("select 1 from Frame_Collection where UserGuid = ? and MsgGuid = ?",
				new String[] { userGuid, msgGuid });
		try {
			// True as soon as one matching row exists.
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	private static class DBHelper extends SQLiteOpenHelper {

		DBHelper(Context context) {
			// Database file name and schema version 1. The tables are created only when the file
			// is first made.
			super(context, "frame.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table Frame_Config (ConfigKey text primary key, ConfigValue text)");
			db.execSQL("create table Frame_Collection (UserGuid text, MsgGuid text, Title text, DateTime text,"
					+ " Publisher text, Type text, URL text, Remark text, Flag text, CollectionTime text)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
