/*
 * Scans barcodes from the camera preview. The camera opens only when the preview surface exists
 * and camera permission is held, so openCamera is tried from surfaceCreated, onResume and the
 * permission result, and onPause releases it. Each preview frame goes to decode, and the first
 * text found stops frame delivery and goes to handleResult. handleResult returns the text to a
 * waiting caller, opens http and https links in BaseWebLoader, or shows anything else in a dialog.
 */
package com.quaralia.wssb.qr;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.app.BaseActivity;
import com.quaralia.frame.core.utils.DialogUtil;
import com.quaralia.webloader.BaseWebLoader;
import com.quaralia.webloader.action.WebloaderAction;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * 扫一扫：相机预览的每一帧交给 zxing 识别。
 * 有等待结果的调用者时返回 resultData；从首页打开时网址用 BaseWebLoader 打开，其他内容弹框显示。
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	/** BridgeImpl.openScan 的请求码 */
	public static final int REQUEST_CODE_SCAN = 0x5C01;

	/**
	 * Non-null only while a camera is open; openCamera checks it to avoid opening twice.
	 */
	private Camera camera;
	private SurfaceHolder holder;
	/**
	 * Tracks whether the preview surface exists; setPreviewDisplay needs the surface, so opening
	 * the camera waits for it.
	 */
	private boolean hasSurface = false;
	/**
	 * One reader serves every frame; decode resets it after each attempt.
	 */
	private MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An extra from the caller can pin the screen to portrait.
		if (getIntent().getBooleanExtra("isOrientationLocked", false)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		getNbBar().setNBTitle(getString(R.string.msb_scr_scan_title));
		setLayout(R.layout.msb_scr_capture);
		holder = ((SurfaceView) findViewById(R.id.msb_scr_capture_preview)).getHolder();
		holder.addCallback(this);
		if (!hasCameraPermission()) {
			requestPermissions(new String[] { Manifest.permission.CAMERA }, 1);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The grant result is not read here; openCamera checks the permission again and returns
		// early if it was refused.
		if (hasSurface) {
			openCamera();
		}
	}

	private boolean hasCameraPermission() {
		// Below Android 6.0 permissions are granted at install, so the check passes without
		// asking.
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
				|| checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// After a pause the surface can still exist while the camera was released, so resuming
		// opens the camera again.
		if (hasSurface) {
			openCamera();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		releaseCamera();
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		// The guard keeps a repeated create callback from opening the camera a second time.
		if (!hasSurface) {
			hasSurface = true;
			openCamera();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		// Only the flag is cleared; the camera itself is released in onPause.
		hasSurface = false;
	}

	/** 未授权相机时不打开，授权后再打开 */
	private void openCamera() {
		// Returns early when a camera is already open or permission is missing, so every caller
		// may try without checking first.
		if (camera != null || !hasCameraPermission()) {
			return;
		}
		try {
			camera = Camera.open();
			// In portrait the preview is turned 90 degrees to match the screen.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				camera.setDisplayOrientation(90);
			}
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure releases whatever was opened and leaves camera null, so a later call can
			// try again.
			releaseCamera();
		}
	}

	private void releaseCamera() {
		if (camera != null) {
			// The callback is removed first, so no frame arrives while the preview stops and the
			// camera is released.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		// The frame size comes from the camera parameters, so the luminance source reads the
		// buffer with the right width and height.
		Camera.Size size = cam.getParameters().getPreviewSize();
		String text = decode(data, size.width, size.height);
		if (text != null) {
			// Stopping callbacks at the first hit keeps later frames from handling a result again
			// while the screen closes.
			cam.setPreviewCallback(null);
			handleResult(text);
		}
	}

	/** 识别一帧 NV21 数据，没有识别到返回 null */
	public String decode(byte[] data, int width, int height) {
		// The crop covers the whole frame, starting at 0,0 with the full width and height; false
		// means no horizontal flip.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height,
				false);
		try {
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			return result.getText();
		} catch (NotFoundException e) {
			return null;
		} finally {
			// Reset runs after success and failure alike, so nothing from this frame carries into
			// the next.
			reader.reset();
		}
	}

	private void handleResult(String text) {
		// A caller waiting for a result, such as one using REQUEST_CODE_SCAN, gets the text back
		// as RESULT_DATA whatever its form.
		if (getCallingActivity() != null) {
			Intent intent = new Intent();
			intent.putExtra(WebloaderAction.RESULT_DATA, text);
			setResult(RESULT_OK, intent);
			finish();
		} else if (text.startsWith("http://") || text.startsWith("https://")) {
			Intent intent = new Intent(this, BaseWebLoader.class);
			intent.putExtra(WebloaderAction.PAGE_URL, text);
			startActivity(intent);
			finish();
		} else {
			// Other text stays on this screen in a dialog; frame callbacks remain off, so scanning
			// resumes only after the camera is released and opened again.
			DialogUtil.showMsgClose(this, getString(R.string.msb_scr_scan_result), text);
		}
	}
}
