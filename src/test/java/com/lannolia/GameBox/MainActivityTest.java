/*
 * Covers MainActivity's tab host and menu: three tabs that start on the game center, and the blue
 * and grey text colours following the chosen tab. It also covers the offline dialog with its empty
 * lists, the two menu items, and the order in which usage-statistics calls are logged across the
 * host and its tab activities.
 */
package com.lannolia.GameBox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.RadioButton;

import com.lannolia.GameBox.Activity.GameCenterActvity;
import com.lannolia.GameBox.Activity.GametypeActivity;
import com.lannolia.GameBox.Activity.LoginActivity;
import com.lannolia.GameBox.Activity.MainActivity;
import com.lannolia.GameBox.Activity.MySettingActivity;
import com.lannolia.GameBox.Activity.PlayedActivity;
import com.lannolia.meiriqgame.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

public class MainActivityTest extends AppTestBase {

	/**
	 * Which tab is chosen is read from its button's current text colour.
	 */
	private static int colorOf(MainActivity main, int id) {
		return ((RadioButton) main.findViewById(id)).getCurrentTextColor();
	}

	@Test
	public void startsWithThreeTabsAndTheGameCenterChosen() {
		MainActivity main = startMain();

		assertEquals(3, main.getTabHost().getTabWidget().getTabCount());
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof GameCenterActvity);
		// Blue marks the chosen tab's button and grey an unchosen one.
		assertEquals(Color.parseColor("#0092f1"), colorOf(main, R.id.main_tab_gamecenter));
		assertEquals(Color.parseColor("#6c7c8c"), colorOf(main, R.id.main_tab_type));
		// With the default connected network, no offline dialog appears.
		assertNull(dialogWith("无法连接网络"));
	}

	@Test
	public void tappingATabSwitchesToItAndRecoloursTheButtons() {
		MainActivity main = startMain();

		assertTrue(tab(main, R.id.main_tab_type) instanceof GametypeActivity);
		// Tab tags are the Chinese labels, so "分类" is the category tab.
		assertEquals("分类", main.getTabHost().getCurrentTabTag());
		assertEquals(Color.parseColor("#0092f1"), colorOf(main, R.id.main_tab_type));
		assertEquals(Color.parseColor("#6c7c8c"), colorOf(main, R.id.main_tab_gamecenter));

		assertTrue(tab(main, R.id.main_tab_played) instanceof PlayedActivity);
		assertEquals("玩过", main.getTabHost().getCurrentTabTag());
		assertEquals(Color.parseColor("#0092f1"), colorOf(main, R.id.main_tab_played));
		assertEquals(Color.parseColor("#6c7c8c"), colorOf(main, R.id.main_tab_type));

		assertTrue(tab(main, R.id.main_tab_gamecenter) instanceof GameCenterActvity);
		assertEquals(Color.parseColor("#0092f1"), colorOf(main, R.id.main_tab_gamecenter));
		assertEquals(Color.parseColor("#6c7c8c"), colorOf(main, R.id.main_tab_played));
	}

	@Test
	public void offlineShowsTheDialogAndLeavesTheListsEmpty() {
		ConnectivityManager cm = RuntimeEnvironment.getApplication()
				.getSystemService(ConnectivityManager.class);
		// With a null active network, NetConf reports offline before MainActivity is created.
		shadowOf(cm).setActiveNetworkInfo(null);
		MainActivity main = startMain();

		assertNotNull(dialogWith("无法连接网络"));
		ListView games = (ListView) main.getLocalActivityManager().getCurrentActivity()
				.findViewById(R.id.gameListListView);
		GametypeActivity types = (GametypeActivity) tab(main, R.id.main_tab_type);
		// Idling two seconds gives any delayed load time to run, and the lists must still be empty
		// afterwards.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(0, games.getCount());
		for (int id : new int[] { R.id.mlistview, R.id.mlistview2, R.id.mlistview3 }) {
			assertEquals(0, ((ListView) types.findViewById(id)).getCount());
		}
	}

	@Test
	public void optionsMenuOpensSettingsAndLogin() {
		MainActivity main = startMain();

		ShadowActivity shadow = Shadow.extract(main);
		shadow.clickMenuItem(R.id.action_settings);
		// Each nextStarted call takes the oldest pending intent, so the two checks match the two
		// clicks in order.
		assertEquals(MySettingActivity.class.getName(), nextStarted().getComponent().getClassName());
		shadow.clickMenuItem(R.id.action_login);
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void usageStatisticsHearEveryResumeAndPause() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		tab(controller.get(), R.id.main_tab_played);
		// Pausing the controller pauses the host and its current tab.
		controller.pause();

		StringBuilder calls = new StringBuilder();
		// Each usage call is logged under the MobclickAgent tag, and the messages are joined in
		// order with semicolons.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
			calls.append(item.msg).append(';');
		}
		// Resumes go host then tab and pauses go tab then host, and the expected text has no game
		// center entry even though that tab was shown first.
		assertEquals("onResume MainActivity;onResume PlayedActivity;onPause PlayedActivity;onPause MainActivity;",
				calls.toString());
	}
}
