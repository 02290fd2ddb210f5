/*
 * Window phone screen that only sets its navigation bar title; onCreate loads no layout and
 * requests no data.
 */
package com.quaralia.wssb.actys;

import android.os.Bundle;

import com.quaralia.frame.R;
import com.quaralia.frame.core.app.BaseActivity;

/**
 * 窗口电话
 */
public class MSBWindowPhoneActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getNbBar().setNBTitle(getString(R.string.msb_scr_window_phone_title));
	}
}
