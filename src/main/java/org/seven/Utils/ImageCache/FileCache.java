/*
 * Maps each image URL to a file named by the URL's hash code inside a private ImageCache folder,
 * which the constructor creates, and can empty that folder.
 */
package org.seven.Utils.ImageCache;

import android.content.Context;

import java.io.File;

/**
 * A folder of downloaded images, one file for each URL.
 */
public class FileCache {

	private File cacheDir;

	public FileCache(Context context) {
		cacheDir = new File(context.getFilesDir(), "ImageCache");
		cacheDir.mkdirs();
	}

	public File getFile(String url) {
		return new File(cacheDir, String.valueOf(url.hashCode()));
	}

	public void clear() {
		File[] files = cacheDir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			f.delete();
		}
	}
}
