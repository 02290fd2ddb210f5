package com.quaralia.frame.core.app;

import android.app.Application;
import android.os.StrictMode;

/**
 * The application: hands the static helpers (FrmDBService, ResManager, AppUtil...) its context.
 */
public class FrmApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		AppUtil.setApplicationContext(this);
		// 下载与分享以 file:// 地址交给其他应用打开
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
	}
}
