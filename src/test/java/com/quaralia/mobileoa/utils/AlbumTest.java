/*
 * Checks the photo album screen against a fake media provider that returns two image paths. With
 * the pick limit set to one, a second pick is refused with a toast, and confirming from the bar
 * finishes the screen and leaves only the first-picked path in the shared selection list.
 */
package com.quaralia.mobileoa.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.GridView;

import com.quaralia.frame.R;
import com.selectphotos.action.SelectPhotosAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

	/**
	 * Registered under the authority "media". Each query returns the two fixed paths as one-column
	 * rows under the projection the caller passes.
	 */
	public static class Media extends ContentProvider {
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(p);
			c.addRow(new Object[] { "/sdcard/a.jpg" });
			c.addRow(new Object[] { "/sdcard/b.jpg" });
			return c;
		}
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void picksAtMostNumDevicePictures() {
		Robolectric.setupContentProvider(Media.class, "media");
		// Grants image-read access before the album is built, so that it can load the media rows.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
		SelectPhotosAction.num = 1;
		FrmPhotoAlbumActivity album = Robolectric.buildActivity(FrmPhotoAlbumActivity.class).setup().get();
		GridView grid = (GridView) album.findViewById(R.id.ctl_album_grid);
		assertEquals(2, grid.getCount());
		// Position 1 (b.jpg) is picked first, so position 0 is the pick that goes over the limit
		// of 1.
		grid.performItemClick(null, 1, 1);
		grid.performItemClick(null, 0, 0);
		assertEquals("最多选择1张图片", ShadowToast.getTextOfLatestToast());
		album.getNbBar().nbRightText.performClick();
		assertTrue(album.isFinishing());
		assertEquals(1, SelectPhotosAction.tempSelectBitmap.size());
		assertEquals("/sdcard/b.jpg", SelectPhotosAction.tempSelectBitmap.get(0).imagePath);
		assertEquals(1, SelectPhotosAction.tempSelectBitmap.get(0).type);
	}
}
