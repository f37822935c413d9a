/*
 * Signs the user in through one of three ShareSDK platforms chosen by button. A click stores the
 * platform name under "name" in the "logined" preferences, then asks that platform for the user's
 * profile with this activity as listener. The SDK callbacks turn each user-info outcome into a
 * message for handler, whose handleMessage shows a toast and, on success, closes the activity. The
 * name is saved before the outcome is known, so it stays set after a cancel or an error.
 */
package com.lannolia.GameBox.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.lannolia.GameBox.Listener.OnLoginListener;
import com.lannolia.GameBox.Model.UserInfo;
import com.lannolia.meiriqgame.R;

import java.util.HashMap;

public class LoginActivity extends Activity implements View.OnClickListener,
		PlatformActionListener, Handler.Callback {

	/**
	 * Message codes sent from the SDK callbacks to handleMessage.
	 */
	private final static int MSG_AUTH_CANCEL = 1;
	private final static int MSG_AUTH_ERROR = 2;
	private final static int MSG_AUTH_COMPLETE = 3;
	private Context context = this;
	private Button sinaLoginBtn, QQLoginBtn, weixinLoginBtn;
	private SharedPreferences loguserSP;
	private OnLoginListener signupListener;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loginlayout);
		// Initializes ShareSDK before any button click can call getPlatform.
		ShareSDK.initSDK(context);
		initView();
		initListener();
		initData();

		signupListener = new OnLoginListener() {

			public boolean onSignin(String account, HashMap<String, Object> res) {

				return true;
			}

			public boolean onSignUp(UserInfo info) {

				return true;
			}
		};

	}

	private void initData() {

		// The "name" key holds the chosen platform name.
		loguserSP = context.getSharedPreferences("logined", MODE_PRIVATE);
	}

	private void initView() {
		sinaLoginBtn = (Button) findViewById(R.id.loginlayout_sinaLoginbtn);
		weixinLoginBtn = (Button) findViewById(R.id.loginlayout_weixinLoginbtn);
		QQLoginBtn = (Button) findViewById(R.id.loginlayout_qqzoneLoginbtn);
	}

	private void initListener() {
		// Created in onCreate, so its messages are handled on the main thread, where toasts and
		// finish run; the SDK callbacks only post to it.
		handler = new Handler(this);
		QQLoginBtn.setOnClickListener(this);
		sinaLoginBtn.setOnClickListener(this);
		weixinLoginBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Platform plat = null;
		switch (v.getId()) {
		case R.id.loginlayout_sinaLoginbtn:
			plat = ShareSDK.getPlatform(SinaWeibo.NAME);
			setloginedplatform(SinaWeibo.NAME);
			authorize(plat);
			break;
		case R.id.loginlayout_qqzoneLoginbtn:
			plat = ShareSDK.getPlatform(QZone.NAME);
			setloginedplatform(QZone.NAME);
			authorize(plat);
			break;
		case R.id.loginlayout_weixinLoginbtn:
			plat = ShareSDK.getPlatform(Wechat.NAME);
			setloginedplatform(Wechat.NAME);
			authorize(plat);
			break;
		default:
			break;
		}
	}

	/**
	 * Returns quietly when no platform is given; otherwise it registers this activity for the
	 * callbacks before requesting user info.
	 */
	private void authorize(Platform plat) {
		if (plat == null) {
			return;
		}

		plat.setPlatformActionListener(this);
		// true不使用SSO授权，false使用SSO授权
		plat.SSOSetting(true);
		// 获取用户资料
		plat.showUser(null);
	}

	/**
	 * Only user-info actions are reported; any other action is ignored.
	 */
	public void onCancel(Platform plat, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_CANCEL);
		}
	}

	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		if (action == Platform.ACTION_USER_INFOR) {
			Message msg = new Message();
			msg.what = MSG_AUTH_COMPLETE;
			// Carries the platform name and the profile map; handleMessage reads only msg.what.
			msg.obj = new Object[] { plat.getName(), res };
			handler.sendMessage(msg);
		}
	}

	public void onError(Platform plat, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_ERROR);
		}
		// Printed for every action, including ones that send no message.
		t.printStackTrace();
	}

	@Override
	public boolean handleMessage(Message msg) {

		switch (msg.what) {
		case MSG_AUTH_CANCEL: {
			// 取消提示
			Toast.makeText(context, "取消授权", Toast.LENGTH_SHORT).show();
		}
			break;
		case MSG_AUTH_ERROR: {
			// 错误提示
			Toast.makeText(context, "授权失败", Toast.LENGTH_SHORT).show();
		}
			break;
		case MSG_AUTH_COMPLETE: {
			// 成功提示
			Toast.makeText(context, "授权成功,已经登录", Toast.LENGTH_SHORT).show();
			finish();
		}
			break;
		}
		// Returning false lets the Handler's own handleMessage run too, which for a plain Handler
		// does nothing.
		return false;
	}

	// 设置当前是使用的哪个平台登录
	private void setloginedplatform(String platformname) {
		loguserSP.edit().putString("name", platformname).commit();

	}

	// 获取当前登陆用户的平台
	private String getloginedplatform() {
		// Null when no platform has been saved yet.
		return loguserSP.getString("name", null);

	}

}
