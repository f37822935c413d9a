/*
 * Opens the login screen from MainActivity's menu and checks the ShareSDK callbacks. A WeChat
 * login finishes the screen, toasts success and saves the platform name under the "logined"
 * preferences. A cancel or an error only toasts and leaves the screen open.
 */
package com.lannolia.GameBox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.lannolia.GameBox.Activity.LoginActivity;
import com.lannolia.meiriqgame.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

	@Test
	public void aPlatformButtonAuthorizesClosesAndKeepsThePlatform() throws Exception {
		LoginActivity login = fromMenu(R.id.action_login, LoginActivity.class);
		login.findViewById(R.id.loginlayout_weixinLoginbtn).performClick();

		// Authorization completes asynchronously, so the test waits for the screen to finish
		// before reading the toast and preferences.
		waitUntil(login::isFinishing);
		assertEquals("授权成功,已经登录", ShadowToast.getTextOfLatestToast());
		assertEquals("Wechat", RuntimeEnvironment.getApplication()
				.getSharedPreferences("logined", 0).getString("name", null));
	}

	@Test
	public void cancelAndErrorToastAndKeepTheScreenOpen() {
		LoginActivity login = fromMenu(R.id.action_login, LoginActivity.class);
		Platform plat = ShareSDK.getPlatform("SinaWeibo");

		// Calling the callbacks directly skips any real authorization, and idling after each call
		// lets a toast posted to the main looper show.
		login.onCancel(plat, Platform.ACTION_USER_INFOR);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("取消授权", ShadowToast.getTextOfLatestToast());
		login.onError(plat, Platform.ACTION_USER_INFOR, new Exception("refused"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertTrue(login.findViewById(R.id.loginlayout_sinaLoginbtn).isShown());
	}
}
