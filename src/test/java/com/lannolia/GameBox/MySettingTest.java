/*
 * Opens the settings screen from MainActivity's menu and checks three of its actions. The logout
 * row shows only after a platform login, and hides when tapped or reopened. Clearing the buffer
 * empties the cache folder, the database list and the ImageCache folder. Sharing hands the chooser
 * either text built from the server's share feed or a built-in text when that request fails.
 */
package com.lannolia.GameBox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lannolia.GameBox.Activity.LoginActivity;
import com.lannolia.GameBox.Activity.MySettingActivity;
import com.lannolia.meiriqgame.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

public class MySettingTest extends AppTestBase {

	private static MySettingActivity openSettings() {
		return fromMenu(R.id.action_settings, MySettingActivity.class);
	}

	/** The text handed to the share sheet. */
	private static String shared(MySettingActivity settings) throws Exception {
		settings.findViewById(R.id.setting_share_game).performClick();
		// The one-element array lets the lambda store the intent it finds.
		Intent[] chooser = new Intent[1];
		waitUntil(() -> (chooser[0] = nextStarted()) != null);
		assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
		// The chooser wraps the send intent, whose EXTRA_TEXT holds the shared text.
		return chooser[0].<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void logoutShowsOnlyWhileTheSavedPlatformIsValid() throws Exception {
		assertEquals(View.GONE, openSettings().findViewById(R.id.setting_logout).getVisibility());

		LoginActivity login = fromMenu(R.id.action_login, LoginActivity.class);
		login.findViewById(R.id.loginlayout_qqzoneLoginbtn).performClick();
		waitUntil(login::isFinishing);
		View logout = openSettings().findViewById(R.id.setting_logout);
		assertEquals(View.VISIBLE, logout.getVisibility());
		logout.performClick();
		assertEquals(View.GONE, logout.getVisibility());
		assertEquals(View.GONE, openSettings().findViewById(R.id.setting_logout).getVisibility());
	}

	@Test
	public void clearCacheEmptiesTheCacheDatabasesAndImageCache() throws Exception {
		MySettingActivity settings = openSettings();
		// One file goes in each place the clear action must empty: the cache folder, the databases
		// and the FileCache folder.
		new FileOutputStream(new File(settings.getCacheDir(), "page.html")).close();
		settings.openOrCreateDatabase("games.db", Context.MODE_PRIVATE, null).close();
		File images = new File(settings.getFilesDir(), "ImageCache");
		new FileOutputStream(new File(images, "12345")).close();

		settings.findViewById(R.id.setting_clear_buffer).performClick();
		assertArrayEquals(new String[0], settings.getCacheDir().list());
		assertArrayEquals(new String[0], settings.databaseList());
		assertArrayEquals(new String[0], images.list());
	}

	@Test
	public void shareHandsOnTheServersTextOrTheBuiltInOne() throws Exception {
		String text = shared(openSettings());
		assertTrue(text, text.startsWith("乐享小游戏：即点即玩的小游戏合集，快来一起玩！"));
		// The server's text ends with a link under the server's base address.
		assertTrue(text, text.endsWith(server + "/"));

		// Under a /missing base the share request fails, so the built-in text must be used, with
		// no server address in it.
		System.setProperty("gamebox.server", server + "/missing");
		text = shared(openSettings());
		assertTrue(text, text.startsWith("乐享小游戏 | 不再苦逼等下载"));
		assertFalse(text, text.contains(server));
	}
}
