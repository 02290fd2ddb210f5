/*
 * Hall introduction screen that only sets its navigation bar title; onCreate loads no layout and
 * requests no data.
 */
package com.quaralia.wssb.actys;

import android.os.Bundle;

import com.quaralia.frame.R;
import com.quaralia.frame.core.app.BaseActivity;

/**
 * 大厅简介
 */
public class MSBHallActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getNbBar().setNBTitle(getString(R.string.msb_scr_hall_title));
	}
}
