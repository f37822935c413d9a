package com.lannolia.GameBox;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import com.lannolia.GameBox.Activity.MainActivity;
import com.lannolia.meiriqgame.R;

import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import gamebox.host.GameServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the stand-in game server once, points the app at it, and drives the app as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static String server;

	@Before
	public void pointAtServer() throws Exception {
		// Static, so all tests in the JVM share one server. It is started by the first test that
		// runs.
		if (server == null) {
			server = GameServer.start();
		}
		// Set before every test because some tests point the property at a wrong path, and that
		// must not carry over.
		System.setProperty("gamebox.server", server);
	}

	protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// The wait is limited to 10 s. Each pass sleeps so that worker threads can run, then runs
		// what they posted to the main looper.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	protected static MainActivity startMain() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Taps a tab button and returns the tab's activity. */
	protected static Activity tab(MainActivity main, int buttonId) {
		((RadioButton) main.findViewById(buttonId)).performClick();
		// Runs the tab switch to its end before the current activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		return main.getLocalActivityManager().getCurrentActivity();
	}

	protected static void waitForRows(ListView list, int count) throws InterruptedException {
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
	}

	/** The game center's list in a newly started MainActivity, once the home feed has filled it. */
	protected static ListView gameCenterGames() throws InterruptedException {
		ListView games = (ListView) startMain().getLocalActivityManager().getCurrentActivity()
				.findViewById(R.id.gameListListView);
		// 6 is the number of games the server's home feed returns.
		waitForRows(games, 6);
		return games;
	}

	/** Chooses an item of MainActivity's options menu and starts the screen that it opens. */
	protected static <T extends Activity> T fromMenu(int itemId, Class<T> screen) {
		((ShadowActivity) Shadow.extract(startMain())).clickMenuItem(itemId);
		// The menu click only records the intent. The screen is built from that intent here.
		return Robolectric.buildActivity(screen, nextStarted()).setup().get();
	}

	protected static Intent nextStarted() {
		// Takes the intent off the queue, so each started activity is returned once. Null when
		// none is left.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The last shown dialog whose title or message is text, or null. */
	protected static AlertDialog dialogWith(String text) {
		// The loop keeps going so that the latest matching dialog wins. A missing title or message
		// reads as "null" through String.valueOf.
		AlertDialog found = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog && (text.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))
					|| text.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage())))) {
				found = (AlertDialog) dialog;
			}
		}
		return found;
	}

	/** What a pull on the layout sets off. */
	protected static void pull(SwipeRefreshLayout layout) throws Exception {
		// startRefresh is not public, so it is reached by reflection. It sets off the refresh
		// without touch events.
		Method startRefresh = SwipeRefreshLayout.class.getDeclaredMethod("startRefresh");
		startRefresh.setAccessible(true);
		startRefresh.invoke(layout);
	}
}
