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
		RuntimeEnvironment.getApplication().sendBroadcast(intent.setPackage("com.lannolia.meiriqgame"));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void openingANotificationPlaysItsUrlAndWithoutOneNothing() {
		broadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"title\":\"新游戏\"}"));
		broadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED));
		assertNull(nextStarted());

		broadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"url\":\"" + server + "/games/302/\"}"));
		broadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED));
		Intent play = nextStarted();
		assertEquals(PlayingActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(server + "/games/302/", play.getStringExtra("link"));
	}
}
