package com.quaralia.wssb.actys;

import android.os.Bundle;

import com.quaralia.frame.R;
import com.quaralia.frame.core.app.BaseActivity;

/**
 * 事项详情
 */
public class MSBShiXiangDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getNbBar().setNBTitle(getString(R.string.msb_scr_detail_title));
	}
}
