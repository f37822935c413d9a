/*
 * Checks the category tab. Each of its three inner lists fills with its own two games from the
 * type feed, and a pull rebuilds them with the same content. A server body that is not the feed
 * leaves all three lists empty while the swipe layout stays enabled, and a request to a missing
 * address shows a failure toast.
 */
package com.lannolia.GameBox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lannolia.GameBox.Activity.GametypeActivity;
import com.lannolia.GameBox.Activity.MainActivity;
import com.lannolia.meiriqgame.R;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class GametypeTest extends AppTestBase {

	/**
	 * The adapter items are untyped maps, hence the unchecked cast.
	 */
	@SuppressWarnings("unchecked")
	private static String names(ListView list) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			names.append(((Map<String, Object>) list.getAdapter().getItem(i)).get("name")).append(' ');
		}
		// Names are joined with spaces and trim drops the trailing one, so two rows give "连连看
		// 切水果".
		return names.toString().trim();
	}

	@Test
	public void eachInnerTabListsItsOwnEntryAndAPullReloads() throws Exception {
		GametypeActivity types = (GametypeActivity) tab(startMain(), R.id.main_tab_type);
		ListView puzzle = (ListView) types.findViewById(R.id.mlistview);
		ListView action = (ListView) types.findViewById(R.id.mlistview2);
		ListView casual = (ListView) types.findViewById(R.id.mlistview3);
		for (ListView list : new ListView[] { puzzle, action, casual }) {
			waitForRows(list, 2);
		}
		assertEquals("数字2048 消灭星星", names(puzzle));
		assertEquals("跑酷达人 飞机大战", names(action));
		assertEquals("连连看 切水果", names(casual));

		ListAdapter before = casual.getAdapter();
		pull((SwipeRefreshLayout) types.findViewById(R.id.gametype_swipe));
		// Advancing the clock by 1100 ms lets the delayed work from the pull run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		// A new adapter object shows the lists were rebuilt, even though the names are the same.
		waitUntil(() -> casual.getAdapter() != before);
		assertEquals("连连看 切水果", names(casual));
	}

	@Test
	public void aBodyThatIsNotTheFeedLeavesTheListsEmptyAndPullable() throws Exception {
		MainActivity main = startMain();
		// The property is changed after startMain, so the game center keeps the real feed and only
		// the tab opened next requests under game 201's page.
		System.setProperty("gamebox.server", server + "/games/201");
		GametypeActivity types = (GametypeActivity) tab(main, R.id.main_tab_type);
		for (int id : new int[] { R.id.mlistview, R.id.mlistview2, R.id.mlistview3 }) {
			waitForRows((ListView) types.findViewById(id), 0);
		}
		// Staying enabled means the user can still pull to retry.
		assertTrue(types.findViewById(R.id.gametype_swipe).isEnabled());
	}

	@Test
	public void aFailedRequestShowsItsToast() throws Exception {
		MainActivity main = startMain();
		// Under the /missing base, the type request fails.
		System.setProperty("gamebox.server", server + "/missing");
		tab(main, R.id.main_tab_type);

		waitUntil(() -> "数据请求失败".equals(ShadowToast.getTextOfLatestToast()));
	}
}
