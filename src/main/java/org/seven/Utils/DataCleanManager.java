/*
 * Empties the app's cache and database folders by walking each one depth first and deleting the
 * entries beneath it; the folders themselves are kept.
 */
package org.seven.Utils;

import android.content.Context;

import java.io.File;

public class DataCleanManager {

	/**
	 * Deletes what is under the app's cache folder.
	 */
	public static void cleanInternalCache(Context context) {
		deleteFilesByDirectory(context.getCacheDir());
	}

	/**
	 * Deletes the app's databases.
	 */
	public static void cleanDatabases(Context context) {
		// Any name resolves to a path inside the databases folder, so its parent is that folder.
		deleteFilesByDirectory(context.getDatabasePath("x").getParentFile());
	}

	private static void deleteFilesByDirectory(File directory) {
		File[] files = directory == null ? null : directory.listFiles();
		if (files == null) {
			return;
		}
		for (File item : files) {
			deleteFilesByDirectory(item);
			item.delete();
		}
	}
}
