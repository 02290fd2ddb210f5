package com.quaralia;

import android.app.Activity;
import android.widget.GridView;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.wssb.actys.MSBMainActivity;
import com.quaralia.wssb.frags.MSBMainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * The app's start as its users run it here (README): the service stand-in on this machine, the interface
 * address pointed at it, the launcher activity in Robolectric; prints what the home screen shows.
 * Run by name only (mvn test -Dtest=StartApp), not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		TestSupport.startStub();
		Activity activity = Robolectric.buildActivity(MSBMainActivity.class).setup().get();
		final MSBMainFragment home = (MSBMainFragment) activity.getFragmentManager().findFragmentById(R.id.frm_base_content);
		final GridView hot = (GridView) home.findViewById(R.id.msb_main_gv_rmfw);
		final TextView banner = (TextView) home.findViewById(R.id.msb_main_bannerTitle);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return hot.getCount() > 0 && banner.length() > 0 && home.getNbBar().navLeftCustom.getChildCount() > 0;
			}
		});
		System.out.println("标题: " + home.getNbBar().nbTitle.getText());
		System.out.println("轮播: " + banner.getText());
		for (int i = 0; i < hot.getCount(); i++) {
			TextView cell = (TextView) hot.getAdapter().getView(i, null, hot).findViewById(R.id.msb_rm_name);
			System.out.println("热门服务: " + cell.getText());
		}
		System.out.println("区域: " + ((TextView) home.getNbBar().navLeftCustom.getChildAt(0)).getText());
	}
}
