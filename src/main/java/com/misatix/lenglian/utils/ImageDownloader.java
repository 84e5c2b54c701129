/*
 * Fetches an image on one of three shared worker threads and caches it under the app's files
 * directory plus dir, in a file named from the URL. It then decodes the file and calls back on the
 * activity's UI thread. A file already present is decoded without any network access.
 */
package com.misatix.lenglian.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片下载：在后台线程取图，保存在应用目录dir下，下次直接从文件读取，在UI线程回调
 */
public class ImageDownloader {
	/**
	 * Static, so all instances share it. At most three downloads run at once and the rest wait in
	 * its queue.
	 */
	private static final ExecutorService pool = Executors.newFixedThreadPool(3);

	public interface OnImageDownload {
		public void onDownloadSucc(Bitmap bitmap, String c_url,
				ImageView imageView);
	}

	public void imageDownload(final String url, final ImageView imageView,
			final String dir, final Activity activity,
			final OnImageDownload download) {
		// A null or empty URL returns at once with no callback.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		final File file = new File(activity.getFilesDir() + dir,
				url.replaceAll("[^A-Za-z0-9._-]", "_"));
		pool.execute(new Runnable() {

			@Override
			public void run() {
				try {
					if (!file.exists()) {
						file.getParentFile().mkdirs();
						InputStream in = new URL(url).openStream();
						// Bytes go to a ".part" file that is renamed only when complete, so an
						// interrupted download never sits under the final name that the exists
						// check treats as cached.
						File part = new File(file.getPath() + ".part");
						OutputStream out = new FileOutputStream(part);
						byte[] buf = new byte[4096];
						// read returns -1 at end of stream, which ends the loop.
						for (int n; (n = in.read(buf)) > 0;) {
							out.write(buf, 0, n);
						}
						out.close();
						in.close();
						part.renameTo(file);
					}
					final Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
					// A file that fails to decode gives no callback. Any exception is only
					// printed, also without a callback.
					if (bitmap != null) {
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// The callback receives the requested URL along with the target
								// view.
								download.onDownloadSucc(bitmap, url, imageView);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
