/*
 * Handles JPush broadcasts. The registration, unregistration and custom-message actions only print
 * a line, while both notification actions parse the "url" field from the notification's extra JSON
 * into the url field. When a notification is opened, that URL is passed to openNotification, which
 * starts PlayingActivity in a new task with the link and an isNotification flag, unless the URL is
 * null or empty.
 */
package com.lannolia.GameBox.BroadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.lannolia.GameBox.Activity.PlayingActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 
 * 极光推送自定义广播类.
 * 
 */
public class JPushReceiver extends BroadcastReceiver {

	/**
	 * The URL of the notification that this broadcast carries; the open broadcast carries the
	 * tapped notification's own extra JSON, so each broadcast reads its own.
	 */
	private String url = "";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		String action = intent.getAction();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(action)) {
			System.out.println("注册");
		} else if (JPushInterface.ACTION_UNREGISTER.equals(action)) {
			System.out.println("注销");
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)) {
			System.out.println("收到了自定义消息 ：");
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
			receivedNotification(bundle);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
			// Uses the URL of the tapped notification, from this intent's extra JSON.
			receivedNotification(bundle);
			openNotification(context, url);
		} else {
			System.out.println("其他");
		}
	}

	private void openNotification(Context context, String url) {
		if (url == null || "".equals(url)) {
			return;
		}
		Intent intent = new Intent(context, PlayingActivity.class);
		// A receiver's context is not an Activity, so starting an activity from it requires
		// FLAG_ACTIVITY_NEW_TASK.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("link", url);
		intent.putExtra("isNotification", true);
		context.startActivity(intent);
	}

	private void receivedNotification(Bundle bundle) {
		String str = bundle.getString(JPushInterface.EXTRA_EXTRA);
		JSONTokener jsonTokener = new JSONTokener(str);
		try {
			JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
			// If the "url" key is missing, getString throws JSONException, which is only printed.
			// In that case url keeps its previous value, which is empty for a new receiver, so
			// openNotification then returns without starting anything.
			url = jsonObject.getString("url");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
