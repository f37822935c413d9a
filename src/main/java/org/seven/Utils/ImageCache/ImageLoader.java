package org.seven.Utils.ImageCache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows an image from memory, else from the FileCache, else downloads it on a background thread
 * into the FileCache. The URL that an ImageView wants is kept in the view's tag.
 */
public class ImageLoader {

	private Context context;
	private Map<String, Bitmap> memoryCache = new HashMap<String, Bitmap>();

	/**
	 * Only keeps the context: a caller may make one before its activity has a base context.
	 */
	public ImageLoader(Context context) {
		this.context = context;
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		// Set before any lookup, so that a later call for the same view replaces this URL and an
		// earlier download stops showing there.
		imageView.setTag(url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// A new FileCache per call, so each call also runs its mkdirs.
		final File file = new FileCache(context).getFile(url);
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				final Bitmap bitmap = getBitmap(url, file);
				// On failure nothing is posted and the view keeps whatever it shows.
				if (bitmap == null) {
					return;
				}
				// memoryCache is read and written only on the main thread, here and in
				// DisplayImage, so the HashMap needs no lock.
				handler.post(new Runnable() {
					public void run() {
						memoryCache.put(url, bitmap);
						// A view reused for another URL while this one loaded keeps the newer
						// request's image.
						if (url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		}.start();
	}

	private Bitmap getBitmap(String url, File file) {
		// decodeFile gives null when the file is missing or is not an image, and both cases go on
		// to the download.
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
		if (bitmap != null) {
			return bitmap;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			InputStream is = conn.getInputStream();
			OutputStream os = new FileOutputStream(file);
			byte[] buf = new byte[1024];
			for (int n = is.read(buf); n > 0; n = is.read(buf)) {
				os.write(buf, 0, n);
			}
			os.close();
			is.close();
			conn.disconnect();
			// Decodes from the written file, so the disk copy and the result are the same bytes. A
			// body that is not an image gives null and the file stays.
			return BitmapFactory.decodeFile(file.getPath());
		} catch (Exception e) {
			Log.e("ImageLoader", "图片下载失败：" + url, e);
			return null;
		}
	}
}
