/*
 * Settings screen with three actions: share the app, clear stored data, and log out. It resolves a
 * ShareSDK Platform from the platform name saved in the "logined" preferences. The logout button
 * is shown only when that platform reports a valid account. Sharing fetches its text from a server
 * on a worker thread, falling back to built-in values, then opens the share grid.
 */
package com.lannolia.GameBox.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lannolia.meiriqgame.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.seven.Utils.DataCleanManager;
import org.seven.Utils.ImageCache.FileCache;
import org.seven.Utils.JSONParser;
import org.seven.Utils.URLSelection;

public class MySettingActivity extends Activity implements View.OnClickListener {

	private Context context = this;

	private Button shareGameBtn;
	private Button clearBufferBtn;
	private Button logoutBtn;
	/**
	 * Holds the login record. Its "name" entry names the ShareSDK platform used to sign in.
	 */
	private SharedPreferences loguserSP;

	/**
	 * Resolved in initData from the stored name. Both initView and logout ask it whether an
	 * account is signed in.
	 */
	Platform platform ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settinglayout);

		// Order matters: initView reads the platform set by initData, and initListener attaches to
		// the buttons found by initView.
		initData();
		initView();
		initListener();
	}

	private void initData() {
		loguserSP = context.getSharedPreferences("logined", Activity.MODE_PRIVATE);
		platform = ShareSDK.getPlatform(getloginedplatform());
	}

	private void initView() {
		shareGameBtn = (Button) findViewById(R.id.setting_share_game);
		clearBufferBtn = (Button) findViewById(R.id.setting_clear_buffer);
		logoutBtn = (Button) findViewById(R.id.setting_logout);
		// Hidden by default. It becomes visible only if the platform reports a valid account, and
		// any exception during that check leaves it hidden.
		logoutBtn.setVisibility(View.GONE);
		
		try {
			if (platform.isValid()) {
				logoutBtn.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initListener() {
		shareGameBtn.setOnClickListener(this);
		clearBufferBtn.setOnClickListener(this);
		logoutBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_clear_buffer:
			clearBuffer();
			break;
		case R.id.setting_share_game:
			showShare();
			break;
		case R.id.setting_logout:
			logout();
			break;
		default:
			break;
		}
	}

	private void showShare() {
		// The SDK is initialised on the UI thread before the worker thread starts.
		ShareSDK.initSDK(context);
		new Thread(new Runnable() {

			@Override
			public void run() {

				// Fallback share content, replaced by the server's values below.
				String url = "http://games.example";
				String title = "乐享小游戏";
				String text = "乐享小游戏 | 不再苦逼等下载，体验即点即玩，朋友圈最火爆的小游戏就在这里！！http://games.example";
				String imageUrl = "http://cdn.example/gamesbox/ico/icon120.png";
				
				JSONParser jsonparser = new JSONParser();
				JSONObject json = jsonparser.makeHttpRequest(URLSelection.getShareContent(), "GET");
				// Fields are read in order, so a missing one stops the reads there. For example,
				// without share_title the url comes from the server, while title, text and
				// imageUrl keep their defaults.
				try {
					 url = json.getString("share_link");
					 title = json.getString("share_title");
					 text = json.getString("share_content");
					 imageUrl = json.getString("share_image");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
				OnekeyShare oks = new OnekeyShare();
				oks.setSilent(false);

				oks.setDialogMode(); // 设置为仅弹出九宫格
				oks.setNotification(R.drawable.icon120, context.getString(R.string.app_name));
				// title标题
				oks.setTitle(title);
				// titleUrl是标题的网络链接，仅在QQ空间和好友使用
				oks.setTitleUrl(url);
				// text是分享文本
				oks.setText(text);
				// imageUrl是图片的网络路径，新浪微博、人人网、QQ空间和Linked-In支持此字段
				oks.setImageUrl(imageUrl);
				// url仅在微信（包括好友和朋友圈）中使用
				oks.setUrl(url);
				// comment是我对这条分享的评论，仅在人人网和QQ空间使用
				oks.setComment("评论文本");
				// site是分享此内容的网站名称，仅在QQ空间使用
				oks.setSite("乐享小游戏");
				// siteUrl是分享此内容的网站地址，仅在QQ空间使用
				oks.setSiteUrl(url);

				// 启动分享GUI
				oks.show(context);
			}
		}).start();
	}

	/**
	 * Cleans the internal cache and the databases through DataCleanManager, then clears the image
	 * FileCache. All of this runs on the calling UI thread, between the two toasts.
	 */
	private void clearBuffer() {
		Toast.makeText(context, "正在清理应用内的所有数据", Toast.LENGTH_SHORT).show();
		
		DataCleanManager.cleanInternalCache(context);
        DataCleanManager.cleanDatabases(context);
        FileCache fc = new FileCache(context);
        fc.clear();
		
		Toast.makeText(context, "清理完成", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Removes the account only when the platform reports it valid, then hides the logout button.
	 * Exceptions from the platform calls are only logged.
	 */
	private void logout() {
		try {
			if (platform.isValid()) {
				Toast.makeText(context, "已经退出账户", Toast.LENGTH_LONG)
				.show();
				platform.removeAccount();
				logoutBtn.setVisibility(View.GONE);
			} else {
				Toast.makeText(context, "还没有登录哦~", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
				
	}

	/**
	 * Returns null when nothing has been stored under "name".
	 */
	private String getloginedplatform() {
		return loguserSP.getString("name", null);
	}
	
}
