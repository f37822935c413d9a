/*
 * Fills the "playedgames" preferences with one JSON record per played game, keyed by its name,
 * then opens the played tab. It checks the count line, the grid, the empty-text view, and that
 * tapping an icon starts a play screen. It also checks that the clear action removes the records
 * only when its dialog is confirmed.
 */
package com.lannolia.GameBox;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lannolia.GameBox.Activity.PlayedActivity;
import com.lannolia.meiriqgame.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PlayedTest extends AppTestBase {

	private static void played(SharedPreferences played, String id, String name) throws Exception {
		// Each record holds the id, name, icon, play link and an empty intro as one JSON string;
		// commit writes it before the tab reads the preferences.
		played.edit().putString(name, new JSONObject().put("_id", id).put("name", name)
				.put("image_small", server + "/img/icon_" + id + ".png")
				.put("link", server + "/games/" + id + "/").put("intro", "").toString()).commit();
	}

	@Test
	public void showsThePlayedGamesAndClearsThemOnlyWhenConfirmed() throws Exception {
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("playedgames", 0);
		played(prefs, "101", "数字2048");
		played(prefs, "302", "切水果");
		PlayedActivity played = (PlayedActivity) tab(startMain(), R.id.main_tab_played);
		TextView count = (TextView) played.findViewById(R.id.played_num);
		GridView grid = (GridView) played.findViewById(R.id.gridView);
		View none = played.findViewById(R.id.nogametext);

		assertEquals("你最近玩过2款游戏，全部已缓存", count.getText().toString());
		assertEquals(View.GONE, none.getVisibility());
		assertEquals(2, grid.getCount());
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.played_game_icon).performClick();
		// The class name is compared as text, so PlayingActivity must sit in PlayedActivity's
		// package.
		assertEquals(PlayedActivity.class.getPackage().getName() + ".PlayingActivity",
				nextStarted().getComponent().getClassName());

		played.findViewById(R.id.clear_buff).performClick();
		// The negative button must leave both stored records and both grid rows in place.
		dialogWith("清空缓存").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(2, prefs.getAll().size());
		assertEquals(2, grid.getCount());

		played.findViewById(R.id.clear_buff).performClick();
		AlertDialog confirm = dialogWith("清空缓存");
		assertEquals("没错！", confirm.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the grid and the count text update after the confirmation.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, prefs.getAll().size());
		assertEquals(0, grid.getCount());
		// After clearing, the count line loses the "，全部已缓存" suffix, which an empty start still
		// shows.
		assertEquals("你最近玩过0款游戏", count.getText().toString());
		assertEquals(View.VISIBLE, none.getVisibility());
	}

	@Test
	public void nothingPlayedShowsTheEmptyText() {
		PlayedActivity played = (PlayedActivity) tab(startMain(), R.id.main_tab_played);

		assertEquals("你最近玩过0款游戏，全部已缓存",
				((TextView) played.findViewById(R.id.played_num)).getText().toString());
		assertEquals(View.VISIBLE, played.findViewById(R.id.nogametext).getVisibility());
	}
}
