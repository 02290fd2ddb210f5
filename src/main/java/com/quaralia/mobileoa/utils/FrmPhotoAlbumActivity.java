/*
 * Lets the user tick device images, at most SelectPhotosAction.num, and on confirm writes them
 * into SelectPhotosAction.tempSelectBitmap as local-file items. The grid adapter wraps the paths
 * list, and the selected list tracks ticks by path. Photos load only after the storage or media
 * permission check, and the query orders them newest first. The activity registers itself in
 * SelectPhotosAction.actys while alive, so other screens can close it.
 */
package com.quaralia.mobileoa.utils;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.app.BaseActivity;
import com.quaralia.frame.core.controls.EpointToast;
import com.selectphotos.action.SelectPhotosAction;
import com.selectphotos.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册：勾选设备上的图片，最多SelectPhotosAction.num张，确定后放入tempSelectBitmap
 */
public class FrmPhotoAlbumActivity extends BaseActivity {

	private List<String> paths = new ArrayList<String>();
	private List<String> selected = new ArrayList<String>();
	private PhotoAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration lets SelectPhotosAction.finishActys, called from BaseWebLoader.onResume,
		// close this screen.
		SelectPhotosAction.actys.add(this);
		// Opening the album discards any earlier selection in the shared list.
		SelectPhotosAction.tempSelectBitmap.clear();
		setLayout(R.layout.ctl_album);
		getNbBar().setNBTitle("选择图片");
		getNbBar().nbRightText.setText("确定");
		getNbBar().nbRightText.setVisibility(View.VISIBLE);
		GridView grid = (GridView) findViewById(R.id.ctl_album_grid);
		adapter = new PhotoAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = paths.get(position);
				// A tap toggles the path. With num = 9 and nine already chosen, a new path is
				// refused with a toast, but an already chosen one can still be unticked.
				if (selected.contains(path)) {
					selected.remove(path);
				}
				else if (selected.size() >= SelectPhotosAction.num) {
					EpointToast.showShort(FrmPhotoAlbumActivity.this, "最多选择" + SelectPhotosAction.num + "张图片");
				}
				else {
					selected.add(path);
				}
				adapter.notifyDataSetChanged();
			}
		});
		// Android 13 and later use the image-media permission; older versions use the storage-read
		// permission.
		String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES
				: Manifest.permission.READ_EXTERNAL_STORAGE;
		// Runtime permission checks exist only from Android 6. Earlier versions load immediately.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { permission }, 1);
		}
		else {
			loadPhotos();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Loads whatever the grant result is. Without the permission the query may yield no rows.
		loadPhotos();
	}

	private void loadPhotos() {
		paths.clear();
		// Reads only the DATA column, a file path, with newest-added first.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				paths.add(cursor.getString(0));
			}
			cursor.close();
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onNBRight() {
		// Rebuilds the shared list from selected in tap order. Type 1 is the local-file branch in
		// the gallery preview.
		SelectPhotosAction.tempSelectBitmap.clear();
		for (String path : selected) {
			ImageItem item = new ImageItem();
			item.type = 1;
			item.imagePath = path;
			SelectPhotosAction.tempSelectBitmap.add(item);
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		SelectPhotosAction.actys.remove(this);
		super.onDestroy();
	}

	private class PhotoAdapter extends ArrayAdapter<String> {

		PhotoAdapter() {
			// Passing paths itself means notifyDataSetChanged after loadPhotos shows the new paths
			// without copying.
			super(FrmPhotoAlbumActivity.this, 0, paths);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 110 dp in pixels: at density 3 the cell is 330 px tall.
			int size = (int) (110 * getResources().getDisplayMetrics().density);
			FrameLayout cell = new FrameLayout(FrmPhotoAlbumActivity.this);
			cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
			ImageView iv = new ImageView(FrmPhotoAlbumActivity.this);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// 缩小解码，约size像素
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(paths.get(position), opts);
			// The first pass reads only dimensions. A 4000x3000 photo with size 330 gives 3000 /
			// 330 = 9. An image smaller than the cell gives 0, which Math.max raises to 1, meaning
			// full size.
			opts.inSampleSize = Math.max(1, Math.min(opts.outWidth, opts.outHeight) / size);
			opts.inJustDecodeBounds = false;
			iv.setImageBitmap(BitmapFactory.decodeFile(paths.get(position), opts));
			cell.addView(iv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			CheckBox cb = new CheckBox(FrmPhotoAlbumActivity.this);
			// The checkbox does not take touches, so taps reach the grid's item listener that
			// toggles selection.
			cb.setClickable(false);
			cb.setFocusable(false);
			cb.setChecked(selected.contains(paths.get(position)));
			cell.addView(cb, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
			return cell;
		}
	}
}
