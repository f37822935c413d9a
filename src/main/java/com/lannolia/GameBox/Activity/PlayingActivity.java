/*
 * Loads a game page into this screen's WebView from the intent's "link" extra, with JavaScript on,
 * and locks the screen to landscape first when the "landscape" extra is "1".
 */
package com.lannolia.GameBox.Activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lannolia.meiriqgame.R;

/**
 * 游戏页面: shows the "link" extra in a WebView, in landscape when "landscape" is "1".
 */
public class PlayingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Comparing from the literal's side makes a missing extra count as false rather than
		// throw, so the default orientation is kept.
		if ("1".equals(getIntent().getStringExtra("landscape"))) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		setContentView(R.layout.playing_layout);

		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// 链接在本页面内打开
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("link"));
	}
}
