/*
 * Stand-in for the support library's AppCompatActivity (appcompat-v7's jar is not served): the video
 * player library (JCVideoPlayer) needs its host to be one to restore the window and orientation
 * when a video ends. Only the members that library calls; there is no support action bar.
 */
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {

	public ActionBar getSupportActionBar() {
		return null;
	}
}
