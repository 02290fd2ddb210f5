/*
 * Downloads a URL into a file named inside AppUtil.getStoragePath() on a worker thread. It either
 * shows a modal percentage dialog and opens the file afterwards, or works silently. Both entry
 * points skip the network when the file already exists, unless reDownloaded is true: download then
 * opens the existing file, and the background variant just returns. start does the transfer and
 * posts every UI update back to the main thread through handler, and openFile launches a viewer
 * for the given MIME type.
 */
package com.quaralia.mobileoa.action;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.controls.EpointToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件到应用的存储目录，可显示进度并在完成后打开。
 */
public class MOADownLoadAction {

	private Context context;
	/**
	 * Bound to the main looper so the worker thread can post progress, dismissal and toasts onto
	 * the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public MOADownLoadAction(Context context) {
		this.context = context;
	}

	/** 显示进度下载，完成后打开；已有的文件除非 reDownloaded 直接打开。 */
	public void download(String url, String fileName, final String type, boolean reDownloaded) {
		final File file = new File(AppUtil.getStoragePath(), fileName);
		if (file.exists() && !reDownloaded) {
			openFile(file, type);
			return;
		}
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setMessage("正在下载...");
		dialog.setCancelable(false);
		// A max of 100 matches the whole-number percentage the worker computes.
		dialog.setMax(100);
		dialog.show();
		start(url, file, type, dialog);
	}

	/** 后台下载，不显示进度也不打开。 */
	public void downloadInBackground(String url, String fileName, String type, boolean reDownloaded) {
		File file = new File(AppUtil.getStoragePath(), fileName);
		if (file.exists() && !reDownloaded) {
			return;
		}
		start(url, file, type, null);
	}

	/** 在线程中下载到 file；dialog 不为空时更新进度，完成后关闭它并打开文件。 */
	private void start(final String url, final File file, final String type, final ProgressDialog dialog) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean ok;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// getContentLength gives -1 when the server sends no length; then no progress
					// is posted and the bar stays at zero.
					final int total = conn.getContentLength();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[8192];
					int done = 0;
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
						done += n;
						if (dialog != null && total > 0) {
							// Multiplying as a long keeps large files from overflowing int: 4096
							// of 8192 bytes gives 409600 / 8192 = 50.
							final int percent = (int) (done * 100L / total);
							handler.post(new Runnable() {
								@Override
								public void run() {
									dialog.setProgress(percent);
								}
							});
						}
					}
					out.close();
					in.close();
					ok = true;
				} catch (Exception e) {
					e.printStackTrace();
					// Deletes the partial file so a later call without reDownloaded does not take
					// it for a finished download.
					file.delete();
					ok = false;
				}
				final boolean success = ok;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (dialog != null) {
							dialog.dismiss();
						}
						if (!success) {
							EpointToast.showShort(context, "下载失败");
						} else if (dialog != null) {
							openFile(file, type);
						}
					}
				});
			}
		}).start();
	}

	private void openFile(File file, String type) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), type);
		// NEW_TASK lets startActivity work even when context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			EpointToast.showShort(context, "没有可以打开该文件的应用");
		}
	}
}
