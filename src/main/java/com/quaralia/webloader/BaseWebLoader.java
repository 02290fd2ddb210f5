/*
 * Shows one EJSFragment whose settings come from WebloaderAction.getEJSModel on the launching
 * intent, with the activity's own navigation bar hidden. Back presses go first to a full-screen
 * web view, then to the page's JavaScript hook when the model asks for it. WebView resume and
 * pause follow the activity lifecycle.
 */
package com.quaralia.webloader;

import android.os.Bundle;

import com.quaralia.frame.R;
import com.quaralia.webloader.action.WebloaderAction;
import com.quaralia.webloader.view.EJSFragment;
import com.selectphotos.action.SelectPhotosAction;

/**
 * 单个网页：一个 EJSFragment，使用它自己的导航栏。
 */
public class BaseWebLoader extends EJSBaseActivity {

	private EJSFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.frm_ejs_webloader);
		getNbBar().hide();

		// After recreation the fragment manager already holds the fragment, so it is reused rather
		// than added twice.
		fragment = (EJSFragment) getFragmentManager().findFragmentById(R.id.frgContent);
		if (fragment == null) {
			fragment = new EJSFragment();
			getFragmentManager().beginTransaction().add(R.id.frgContent, fragment).commit();
		}
		// The commit runs later, so the model is in place before the fragment's onActivityCreated
		// reads it.
		fragment.model = WebloaderAction.getEJSModel(getIntent());
	}

	@Override
	public void onBackPressed() {
		if (fragment.customView != null) {
			fragment.hideCustomView();
		} else if (fragment.model.isListenerSysBack) {
			// '1' tells the page that the system back key was pressed.
			fragment.wv.loadUrl("javascript:onClickBackEJS('1')");
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Closes album screens left open when returning to the page.
		SelectPhotosAction.finishActys();
		if (fragment.wv != null) {
			fragment.wv.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (fragment.wv != null) {
			fragment.wv.onPause();
		}
	}
}
