/*
 * Pages through the shared SelectPhotosAction.tempSelectBitmap list, starting at the index in the
 * ID extra. It can remove the current image when showOperationBtn is set. The adapter reads the
 * static list directly, so deletions made here are seen by every screen that shares it. Each page
 * image is loaded by item type: a network URL on a worker thread, a local file, a resource id or
 * an asset.
 */
package com.quaralia.mobileoa.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.app.BaseActivity;
import com.selectphotos.action.SelectPhotosAction;
import com.selectphotos.model.ImageItem;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片预览：左右翻看tempSelectBitmap，可删除当前图片
 */
public class FrmGalleryPreviewActivity extends BaseActivity {

	private ViewPager pager;
	private PagerAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.ctl_gallery);
		pager = (ViewPager) findViewById(R.id.ctl_gallery_pager);
		adapter = new GalleryAdapter();
		pager.setAdapter(adapter);
		pager.setCurrentItem(getIntent().getIntExtra("ID", 0));
		getNbBar().setNBTitle("预览");
		View delete = findViewById(R.id.ctl_gallery_delete);
		// The click listener is attached in every case, but the button is only made visible when
		// this extra is true.
		if (getIntent().getBooleanExtra("showOperationBtn", false)) {
			delete.setVisibility(View.VISIBLE);
		}
		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removes by the pager's current index. Because getItemPosition returns
				// POSITION_NONE, notifyDataSetChanged rebuilds every page from the shortened list.
				SelectPhotosAction.tempSelectBitmap.remove(pager.getCurrentItem());
				adapter.notifyDataSetChanged();
				// Closes the screen once the last image is deleted, since the pager would be
				// empty.
				if (SelectPhotosAction.tempSelectBitmap.isEmpty()) {
					finish();
				}
			}
		});
	}

	@Override
	public void finish() {
		// With clearCachAfterClose the shared selection is emptied on every exit path, including
		// back.
		if (getIntent().getBooleanExtra("clearCachAfterClose", false)) {
			SelectPhotosAction.tempSelectBitmap.clear();
			adapter.notifyDataSetChanged();
		}
		super.finish();
	}

	private void load(final ImageView iv, final ImageItem item) {
		try {
			// Type 0 is fetched over the network off the UI thread and set through iv.post. Type 1
			// is a file path, type 2 is a resource id parsed from the string, and type 3 is an
			// asset path. Any other type leaves the view blank.
			if (item.type == 0) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							HttpURLConnection conn = (HttpURLConnection) new URL(item.imagePath).openConnection();
							InputStream in = conn.getInputStream();
							final Bitmap bitmap = BitmapFactory.decodeStream(in);
							in.close();
							iv.post(new Runnable() {

								@Override
								public void run() {
									iv.setImageBitmap(bitmap);
								}
							});
						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
			else if (item.type == 1) {
				iv.setImageBitmap(BitmapFactory.decodeFile(item.imagePath));
			}
			else if (item.type == 2) {
				iv.setImageResource(Integer.parseInt(item.imagePath));
			}
			else if (item.type == 3) {
				InputStream in = getAssets().open(item.imagePath);
				iv.setImageBitmap(BitmapFactory.decodeStream(in));
				in.close();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Backed by the static list itself, so getCount and instantiateItem always reflect its current
	 * contents.
	 */
	private class GalleryAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return SelectPhotosAction.tempSelectBitmap.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = new ImageView(FrmGalleryPreviewActivity.this);
			load(iv, SelectPhotosAction.tempSelectBitmap.get(position));
			container.addView(iv);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}
}
