/*
 * Base screen that places every subclass layout under a shared navigation bar. onCreate installs
 * the frame and the bar. Subclasses call super.onCreate and then setLayout to add their own
 * content.
 */
package com.quaralia.frame.core.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.quaralia.frame.R;

/**
 * 带导航栏的基础界面，内容放在导航栏下方。
 */
public class BaseActivity extends Activity implements BaseNavigationBar.NBListener {

	private BaseNavigationBar nbBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_base);
		// The activity itself is the bar's listener, so back and right clicks land in onNBBack and
		// onNBRight.
		nbBar = new BaseNavigationBar(findViewById(R.id.frm_nb_root), this);
	}

	public BaseNavigationBar getNbBar() {
		return nbBar;
	}

	public void setLayout(int layoutId) {
		ViewGroup content = (ViewGroup) findViewById(R.id.frm_base_content);
		// Attaches the inflated layout to the content area, so it needs onCreate to have run
		// first.
		LayoutInflater.from(this).inflate(layoutId, content, true);
	}

	public Activity getActivity() {
		return this;
	}

	@Override
	public void onNBBack() {
		finish();
	}

	@Override
	public void onNBRight() {
	}
}
