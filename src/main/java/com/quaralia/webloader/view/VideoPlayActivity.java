/*
 * Plays a video through the JCVideoPlayer library from the url and title extras. A cover image
 * from thumbUrl is fetched on a worker thread and set on the UI thread when it decodes. Back
 * presses go to the player first, and leaving the screen releases all playing videos.
 */
package com.quaralia.webloader.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.quaralia.frame.R;

import java.io.InputStream;
import java.net.URL;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * 播放视频：extra url、title、thumbUrl（封面图地址）。
 */
public class VideoPlayActivity extends AppCompatActivity {

	private JCVideoPlayerStandard player;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ejs_video_play);
		player = (JCVideoPlayerStandard) findViewById(R.id.ejs_video_player);
		String title = getIntent().getStringExtra("title");
		// A missing title becomes an empty string.
		player.setUp(getIntent().getStringExtra("url"), JCVideoPlayer.SCREEN_LAYOUT_NORMAL, title == null ? "" : title);

		final String thumbUrl = getIntent().getStringExtra("thumbUrl");
		// With an empty or missing thumbUrl no request is made. A failed fetch is only logged and
		// leaves the cover unchanged.
		if (!TextUtils.isEmpty(thumbUrl)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						InputStream in = new URL(thumbUrl).openStream();
						final Bitmap bitmap = BitmapFactory.decodeStream(in);
						in.close();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								player.thumbImageView.setImageBitmap(bitmap);
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	@Override
	public void onBackPressed() {
		// backPress returning true means the player used the press itself, so the activity stays
		// open.
		if (JCVideoPlayer.backPress()) {
			return;
		}
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Releasing on pause stops playback whenever the screen leaves the foreground.
		JCVideoPlayer.releaseAllVideos();
	}
}
