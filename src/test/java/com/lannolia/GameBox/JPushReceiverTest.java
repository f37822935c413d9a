/*
 * Sends JPush notification broadcasts to the app's own package and checks what opening one starts.
 * A payload without a url starts nothing, and when several notifications have been received,
 * opening one plays that notification's own url.
 */
package com.lannolia.GameBox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.lannolia.GameBox.Activity.PlayingActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class JPushReceiverTest extends AppTestBase {

	private static void broadcast(Intent intent) {
		// Setting the package aims the broadcast at the app's receiver, and idling the looper
		// delivers it before the test checks the result.
		RuntimeEnvironment.getApplication().sendBroadcast(intent.setPackage("com.lannolia.meiriqgame"));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Intent notification(String action, String extra) {
		return new Intent(action).putExtra(JPushInterface.EXTRA_EXTRA, extra);
	}

	@Test
	public void openingANotificationPlaysItsOwnUrlAndWithoutOneNothing() {
		String noUrl = "{\"title\":\"新游戏\"}";
		broadcast(notification(JPushInterface.ACTION_NOTIFICATION_RECEIVED, noUrl));
		broadcast(notification(JPushInterface.ACTION_NOTIFICATION_OPENED, noUrl));
		assertNull(nextStarted());

		String older = "{\"url\":\"" + server + "/games/302/\"}";
		broadcast(notification(JPushInterface.ACTION_NOTIFICATION_RECEIVED, older));
		// A later notification with another url arrives between receiving and opening, so the test
		// proves that the opened payload decides the link, not the latest one received.
		broadcast(notification(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"url\":\"" + server + "/games/101/\"}"));
		broadcast(notification(JPushInterface.ACTION_NOTIFICATION_OPENED, older));
		Intent play = nextStarted();
		assertEquals(PlayingActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(server + "/games/302/", play.getStringExtra("link"));
	}
}
