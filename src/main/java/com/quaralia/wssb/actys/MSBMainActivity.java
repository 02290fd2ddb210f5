/*
 * Home screen host that hides its own navigation bar and adds MSBMainFragment into
 * frm_base_content.
 */
package com.quaralia.wssb.actys;

import android.os.Bundle;

import com.quaralia.frame.R;
import com.quaralia.frame.core.app.BaseActivity;
import com.quaralia.wssb.frags.MSBMainFragment;

/** 首页：承载 MSBMainFragment，自身导航栏隐藏 */
public class MSBMainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getNbBar().hide();
		// Only on a fresh start; after recreation the fragment manager restores the existing
		// fragment, and adding again would stack a second copy.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().add(R.id.frm_base_content, new MSBMainFragment()).commit();
		}
	}
}
