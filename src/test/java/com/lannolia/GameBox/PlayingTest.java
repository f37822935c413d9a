/*
 * Clicks the start buttons of the game-center list and checks the PlayingActivity each click
 * starts: the page its WebView loads, that JavaScript is on, what lands in the "playing" and
 * "playedgames" preferences, and the screen orientation it requests. Each test sets games before
 * calling play, since play reads that field.
 */
package com.lannolia.GameBox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.webkit.WebView;
import android.widget.ListView;

import com.lannolia.GameBox.Activity.PlayingActivity;
import com.lannolia.meiriqgame.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PlayingTest extends AppTestBase {

	private ListView games;

	/**
	 * Gets a fresh view for the row from the adapter (null convertView), clicks its start button,
	 * and returns the Intent that nextStarted gives after the click.
	 */
	private Intent play(int row) {
		games.getAdapter().getView(row, null, games).findViewById(R.id.games_list_startbtn).performClick();
		return nextStarted();
	}

	private static SharedPreferences prefs(String name) {
		// Mode 0 is Context.MODE_PRIVATE.
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
	}

	@Test
	public void aRowsPlayButtonShowsTheGameAndRecordsItOncePerName() throws Exception {
		games = gameCenterGames();

		Intent first = play(0);
		PlayingActivity playing = Robolectric.buildActivity(PlayingActivity.class, first).setup().get();
		WebView web = (WebView) playing.findViewById(R.id.webview);
		assertEquals(server + "/games/101/", shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		// The current game's name is stored under "name" in "playing". Its record in "playedgames"
		// is a JSON string keyed by that name, and its link must equal the URL the WebView loaded.
		assertEquals("数字2048", prefs("playing").getString("name", null));
		assertEquals(server + "/games/101/",
				new JSONObject(prefs("playedgames").getString("数字2048", "")).getString("link"));

		// Playing row 0 a second time must not add a second record. After row 1, "playing" holds
		// the latest name and "playedgames" holds exactly two entries.
		play(0);
		play(1);
		assertEquals("消灭星星", prefs("playing").getString("name", null));
		assertEquals(2, prefs("playedgames").getAll().size());
	}

	@Test
	public void landscapeOneTurnsTheGameScreen() throws Exception {
		games = gameCenterGames();

		// Only the activity started from row 2 asks for landscape; the one from row 0 leaves the
		// orientation unspecified.
		PlayingActivity upright = Robolectric.buildActivity(PlayingActivity.class, play(0)).setup().get();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, upright.getRequestedOrientation());
		PlayingActivity turned = Robolectric.buildActivity(PlayingActivity.class, play(2)).setup().get();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, turned.getRequestedOrientation());
	}
}
