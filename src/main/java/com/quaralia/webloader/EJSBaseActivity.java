/*
 * The navigation-bar back does nothing here, leaving its handling to subclasses.
 */
package com.quaralia.webloader;

import com.quaralia.frame.core.app.BaseActivity;

/**
 * 网页界面的基础界面：导航栏返回不直接关闭，由子类决定。
 */
public class EJSBaseActivity extends BaseActivity {

	@Override
	public void onNBBack() {
	}
}
