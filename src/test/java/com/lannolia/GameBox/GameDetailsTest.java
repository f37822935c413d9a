/*
 * Walks from the game center list to a game's detail screen and on to play. Row 2 of the home feed
 * opens the details of game 201, and the test checks its title, category, description, three
 * screenshots and one similar game. The similar game's icon starts an intent carrying game 202's
 * link, and the start button starts PlayingActivity with game 201's link in landscape.
 */
package com.lannolia.GameBox;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lannolia.GameBox.Activity.GameDetailsActivity;
import com.lannolia.GameBox.Activity.PlayingActivity;
import com.lannolia.meiriqgame.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GameDetailsTest extends AppTestBase {

	@Test
	public void aTappedRowOpensItsDetailsAndTheStartButtonPlays() throws Exception {
		ListView games = gameCenterGames();
		// A view fresh from getView is not attached to the list, so the test relies on the row
		// view itself carrying the click handler.
		games.getAdapter().getView(2, null, games).performClick();
		Intent open = nextStarted();
		assertEquals(GameDetailsActivity.class.getName(), open.getComponent().getClassName());

		GameDetailsActivity details = Robolectric.buildActivity(GameDetailsActivity.class, open).setup().get();
		TextView title = (TextView) details.findViewById(R.id.gamedetails_title_title);
		// The details are filled in asynchronously, so the test waits for the title to appear
		// before reading any field.
		waitUntil(() -> title.getText().length() > 0);
		assertEquals("跑酷达人", title.getText().toString());
		assertEquals("动作", ((TextView) details.findViewById(R.id.gamedetails_title_category)).getText().toString());
		assertEquals("点击屏幕起跳，越过沟壑和障碍，跑得越远越好。",
				((TextView) details.findViewById(R.id.gamedetails_desc)).getText().toString());
		assertEquals(3, ((ViewPager) details.findViewById(R.id.details_view_pager)).getAdapter().getCount());
		GridView similar = (GridView) details.findViewById(R.id.details_gridView);
		assertEquals(1, similar.getCount());
		similar.getAdapter().getView(0, null, similar).findViewById(R.id.played_game_icon).performClick();
		assertEquals(server + "/games/202/", nextStarted().getStringExtra("link"));

		details.findViewById(R.id.gamedetails_title_startbtn).performClick();
		Intent play = nextStarted();
		assertEquals(PlayingActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(server + "/games/201/", play.getStringExtra("link"));
		// The start button asks for landscape with the string "1", which is the only value
		// PlayingActivity checks for.
		assertEquals("1", play.getStringExtra("landscape"));
	}
}
