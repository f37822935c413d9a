package com.lannolia.GameBox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.lannolia.GameBox.Activity.LoginActivity;
import com.lannolia.GameBox.Activity.MainActivity;
import com.lannolia.meiriqgame.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

	/** Opens the login screen from the main options menu. */
	static LoginActivity openLogin() {
		MainActivity main = startMain();
		((ShadowActivity) Shadow.extract(main)).clickMenuItem(R.id.action_login);
		Intent open = nextStarted();
		return Robolectric.buildActivity(LoginActivity.class, open).setup().get();
	}

	@Test
	public void aPlatformButtonAuthorizesClosesAndKeepsThePlatform() throws Exception {
		LoginActivity login = openLogin();
		login.findViewById(R.id.loginlayout_weixinLoginbtn).performClick();

		waitUntil(login::isFinishing);
		assertEquals("授权成功,已经登录", ShadowToast.getTextOfLatestToast());
		assertEquals("Wechat", RuntimeEnvironment.getApplication()
				.getSharedPreferences("logined", 0).getString("name", null));
	}

	@Test
	public void cancelAndErrorToastAndKeepTheScreenOpen() {
		LoginActivity login = openLogin();
		Platform plat = ShareSDK.getPlatform("SinaWeibo");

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
