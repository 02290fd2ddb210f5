/*
 * Static shortcuts for common alert dialogs and for date and time pickers, each built and shown at
 * once. A null button listener leaves the button only closing the dialog. chooseDateAndTime chains
 * the two pickers through one Calendar.
 */
package com.quaralia.frame.core.utils;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnMultiChoiceClickListener;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Calendar;

/**
 * 常用对话框
 */
public class DialogUtil {

	public static void showMsgClose(Context context, String title, String msg) {
		// A single close button, whose null listener just dismisses the dialog.
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton("关闭", null).show();
	}

	public static void showDialog(Context context, String title, String msg, boolean cancelable,
			String btn1, String btn2, OnClickListener listener1, OnClickListener listener2) {
		// btn1 is the positive button and btn2 the negative one. cancelable decides whether the
		// back key dismisses the dialog.
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setCancelable(cancelable)
				.setPositiveButton(btn1, listener1).setNegativeButton(btn2, listener2).show();
	}

	public static void showAlertMenu(Context context, String title, boolean cancelable, String[] items,
			OnClickListener listener) {
		// Clicking an item calls the listener with the item's index and closes the dialog.
		new AlertDialog.Builder(context).setTitle(title).setCancelable(cancelable)
				.setItems(items, listener).show();
	}

	public static void showAlertMultiMenu(Context context, String title, boolean cancelable, String[] items,
			boolean[] checkedItems, OnMultiChoiceClickListener checkListener, OnClickListener okListener,
			OnClickListener cancelListener) {
		// checkedItems gives the starting marks, one per item. The dialog stays open while items
		// are toggled.
		new AlertDialog.Builder(context).setTitle(title).setCancelable(cancelable)
				.setMultiChoiceItems(items, checkedItems, checkListener)
				.setPositiveButton("确定", okListener).setNegativeButton("取消", cancelListener).show();
	}

	public static void showDatePickDialog(Context context, DatePickerDialog.OnDateSetListener listener,
			String title, Calendar calendar) {
		// Both Calendar and the picker count months from 0, so the value passes through unchanged.
		DatePickerDialog dialog = new DatePickerDialog(context, listener, calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		dialog.setTitle(title);
		dialog.show();
	}

	public static void chooseTime(Context context, String title, TimePickerDialog.OnTimeSetListener listener,
			Calendar calendar) {
		// true selects the 24-hour layout.
		TimePickerDialog dialog = new TimePickerDialog(context, listener, calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE), true);
		dialog.setTitle(title);
		dialog.show();
	}

	/**
	 * The date picker opens first, and its choice is written into calendar before the time picker
	 * opens. So timeListener gets only the hour and minute, and must read the date back from the
	 * same calendar object.
	 */
	public static void chooseDateAndTime(final Context context, final Calendar calendar,
			final TimePickerDialog.OnTimeSetListener timeListener, String dateTitle, final String timeTitle) {
		showDatePickDialog(context, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				// set keeps the calendar's current hour and minute, which then seed the time
				// picker.
				calendar.set(year, month, dayOfMonth);
				chooseTime(context, timeTitle, timeListener, calendar);
			}
		}, dateTitle, calendar);
	}

	public static void showEditTextDialog(Context context, String title, String hint, boolean cancelable,
			EditText et, OnClickListener okListener, OnClickListener cancelListener) {
		// et becomes the dialog's content view, so it must not already sit in another layout.
		et.setHint(hint);
		new AlertDialog.Builder(context).setTitle(title).setView(et).setCancelable(cancelable)
				.setPositiveButton("确定", okListener).setNegativeButton("取消", cancelListener).show();
	}
}
