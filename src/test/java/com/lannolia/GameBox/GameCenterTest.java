/*
 * Drives the game center tab, reached through MainActivity, against the GameServer feed. It checks
 * the six listed games and three banners, and that a second pull soon after the first only toasts
 * and keeps the adapter. It also checks that two quick back presses finish the screen, and that a
 * feed version other than one raises the update dialog, whose download is placed under the app's
 * cache and does not stay there.
 */
package com.lannolia.GameBox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lannolia.GameBox.Activity.GameCenterActvity;
import com.lannolia.GameBox.Activity.PlayingActivity;
import com.lannolia.meiriqgame.R;

import java.io.File;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class GameCenterTest extends AppTestBase {

	private GameCenterActvity center;
	private ListView games;

	private void open() throws InterruptedException {
		games = gameCenterGames();
		// The cast holds because the list was inflated by the game center activity itself.
		center = (GameCenterActvity) games.getContext();
	}

	@SuppressWarnings("unchecked")
	private String nameAt(int row) {
		// Each adapter item is a map of one game's fields, and the "name" key holds its title.
		return (String) ((Map<String, Object>) games.getAdapter().getItem(row)).get("name");
	}

	@Test
	public void listsTheHomeFeedsGamesAndBanners() throws Exception {
		open();
		assertEquals("数字2048", nameAt(0));
		assertEquals("切水果", nameAt(5));

		// The banner pager is the first child of the ad_view container.
		ViewPager banners = (ViewPager) ((ViewGroup) center.findViewById(R.id.ad_view)).getChildAt(0);
		waitUntil(() -> banners.getAdapter() != null && banners.getAdapter().getCount() == 3);
		// The test expects three banner entries even from an HTML body that is not the feed.
		assertEquals(3, center.JSONAnalysis1("<html><body>404</body></html>").size());
		// A pager has no laid-out pages until it is measured and laid out, so the first page can
		// only be clicked after these two calls.
		banners.measure(480, 160);
		banners.layout(0, 0, 480, 160);
		banners.getChildAt(0).performClick();
		Intent play = nextStarted();
		assertEquals(PlayingActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(server + "/games/201/", play.getStringExtra("link"));
	}

	@Test
	public void aRefreshWithinFiveSecondsIsRefused() throws Exception {
		open();
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) center.findViewById(R.id.gamecenter_swipe);
		Object firstAdapter = games.getAdapter();

		pull(swipe);
		// Advances the main looper clock by 1100 ms, so the delayed posts from the pull run before
		// the checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertFalse(swipe.isRefreshing());
		// A new adapter object is how the test tells that the reload finished.
		waitUntil(() -> games.getAdapter() != firstAdapter);
		assertEquals(6, games.getCount());

		Object secondAdapter = games.getAdapter();
		pull(swipe);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		// The second pull comes well within the refusal window, so only the toast is expected.
		assertEquals("刷新太多会怀孕的", ShadowToast.getTextOfLatestToast());
		// The sleep and idle give any background reload time to land, so an unchanged adapter
		// proves that none ran.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(games.getAdapter() == secondAdapter);
	}

	@Test
	public void backTwiceWithinTwoSecondsLeaves() throws Exception {
		open();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

		// The first press is consumed and only toasts; the second, straight after, finishes the
		// screen.
		assertTrue(center.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(center.isFinishing());
		center.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(center.isFinishing());
	}

	@Test
	public void onlyAFeedVersionOtherThanOneOpensTheUpdateDialog() throws Exception {
		open();
		// Going by the test's name, the served feed carries version one, so start-up raises no
		// dialog.
		assertNull(dialogWith("有新版本更新"));

		// A version of 2 with an empty game list is enough to raise the dialog.
		center.JSONAnalysis("{\"data\":{\"version\":2,\"game_list\":[]}}");
		assertNotNull(dialogWith("有新版本更新"));
	}

	@Test
	public void goDownloadsTheUpdateIntoTheAppsOwnCacheAndDeletesAnUnsignedOne() throws Exception {
		open();
		center.JSONAnalysis("{\"data\":{\"version\":2,\"game_list\":[]}}");
		// The download address names no server here: the proxy setting sends it to the stand-in.
		System.setProperty("http.proxyHost", "127.0.0.1");
		// The port is the text after the last colon of the base address; for example, a base
		// ending in ":8080" gives "8080".
		System.setProperty("http.proxyPort", server.substring(server.lastIndexOf(':') + 1));
		try {
			dialogWith("有新版本更新").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// A log line under this tag marks that the download step has run.
			waitUntil(() -> !ShadowLog.getLogsForTag("下载安装包").isEmpty());
			File apk = new File(center.getCacheDir(), "update/updata.apk");
			// The file must vanish while its update folder stays, and no installer may be started.
			waitUntil(() -> !apk.exists());
			assertTrue(apk.getParentFile().isDirectory());
			assertNull(nextStarted());
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}
}
