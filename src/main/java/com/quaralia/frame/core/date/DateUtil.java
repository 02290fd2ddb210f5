/*
 * Converts between dates and strings using a pattern and the default locale.
 */
package com.quaralia.frame.core.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {

	/**
	 * 按格式把字符串转成日期，转换失败时为当前时间
	 */
	public static Date convertString2Date(String date, String pattern) {
		try {
			// A new formatter is made for each call, so no formatter instance is shared between
			// threads.
			return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date);
		}
		catch (ParseException e) {
			e.printStackTrace();
			// A string that fails to parse yields the current time, not null.
			return new Date();
		}
	}

	/**
	 * 按格式把日期转成字符串
	 */
	public static String convertDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}

	/**
	 * 当前时间 yyyy-MM-dd HH:mm:ss
	 */
	public static String getCurrentTime() {
		// Zero-padded, 24-hour time.
		return convertDate(new Date(), "yyyy-MM-dd HH:mm:ss");
	}
}
