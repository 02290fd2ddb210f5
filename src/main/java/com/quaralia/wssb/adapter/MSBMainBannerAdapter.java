/*
 * Pager adapter for the home banner. Each page is an ImageView whose picture is fetched from its
 * PicUrl on a new thread and set on the main thread through handler. With more than one banner the
 * count is effectively endless and positions wrap by modulo, so swiping does not reach an end.
 */
package com.quaralia.wssb.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quaralia.wssb.models.BannerModel;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/** 首页轮播图，多于一张时循环 */
public class MSBMainBannerAdapter extends PagerAdapter {
	private Context context;
	private List<BannerModel> list;
	private Handler handler = new Handler(Looper.getMainLooper());

	public MSBMainBannerAdapter(Context context, List<BannerModel> list, ViewPager viewPager) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// Example: three banners give Integer.MAX_VALUE pages, and position 7 shows banner 7 % 3 =
		// 1; one or zero banners give a count of 1 or 0 and no looping.
		return list.size() > 1 ? Integer.MAX_VALUE : list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final ImageView iv = new ImageView(context);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		final String picUrl = list.get(position % list.size()).PicUrl;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Network and decoding run off the main thread; only setImageBitmap is posted
				// back, because views must be changed on the main thread.
				final Bitmap bitmap = loadBitmap(picUrl);
				// On a null bitmap the ImageView stays blank.
				if (bitmap != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							iv.setImageBitmap(bitmap);
						}
					});
				}
			}
		}).start();
		container.addView(iv);
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * Returns null on any failure, including a connect or read that takes longer than 10 seconds
	 * each.
	 */
	private static Bitmap loadBitmap(String picUrl) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(picUrl).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			conn.disconnect();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
