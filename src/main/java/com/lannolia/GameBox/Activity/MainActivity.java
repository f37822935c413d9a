/*
 * Hosts the app's three-tab main screen. On creation it initialises the global ImageLoader, shows
 * a dialog when no network is available, and adds three tabs, each running its own activity. A
 * RadioGroup drives switching: each checked radio id selects the tab with the matching tag and
 * calls one of three restyle methods, which highlight that button and grey the other two. The
 * options menu opens the settings or login screen, and onPause/onResume report the session to
 * MobclickAgent.
 */
package com.lannolia.GameBox.Activity;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.lannolia.meiriqgame.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;

@SuppressWarnings("deprecation")
public class MainActivity extends TabActivity {

	/**
	 * Same object as this. It is used for the offline dialog and for the MobclickAgent calls.
	 */
	Context context = this;

	private RadioButton gameButton, typeButton, playedButton;
	private TextView main_tab_new_message;
	private TabHost tabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Sets up the shared ImageLoader singleton with default settings before any tab content is
		// started below.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

		gameButton = (RadioButton) findViewById(R.id.main_tab_gamecenter);
		typeButton = (RadioButton) findViewById(R.id.main_tab_type);
		playedButton = (RadioButton) findViewById(R.id.main_tab_played);
		// The buttons must be looked up before this point because selectGameItem restyles them.
		// NetWorkStatus only shows its dialog when offline and does not stop the tabs from being
		// built.
		NetWorkStatus();
		// The game center tab is added first, so it is the one shown at start, and its button is
		// styled as selected to match.
		selectGameItem();

		main_tab_new_message = (TextView) findViewById(R.id.main_tab_new_message);

		main_tab_new_message.setVisibility(android.view.View.VISIBLE);

		tabHost = getTabHost();

		try {
			Intent intent;

			intent = new Intent().setClass(this, GameCenterActvity.class);
			// Tag and indicator share the same text. The tag must equal the string used in the
			// radio listener below, or setCurrentTabByTag will not find the tab.
			TabHost.TabSpec spec = tabHost.newTabSpec("游戏中心")
					.setIndicator("游戏中心").setContent(intent);
			tabHost.addTab(spec);

			intent = new Intent().setClass(this, GametypeActivity.class);
			spec = tabHost.newTabSpec("分类").setIndicator("分类").setContent(intent);
			tabHost.addTab(spec);

			intent = new Intent().setClass(this, PlayedActivity.class);
			spec = tabHost.newTabSpec("玩过").setIndicator("玩过").setContent(intent);
			tabHost.addTab(spec);

			// The radio buttons act as the visible tab bar: checking one switches the tab by tag
			// and restyles all three buttons.
			RadioGroup radioGroup = (RadioGroup) this
					.findViewById(R.id.main_tab_group);
			radioGroup
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							switch (checkedId) {
							case R.id.main_tab_gamecenter:
								tabHost.setCurrentTabByTag("游戏中心");
								selectGameItem();
								break;
							case R.id.main_tab_type:
								tabHost.setCurrentTabByTag("分类");
								selectTypeItem();
								break;
							case R.id.main_tab_played:
								tabHost.setCurrentTabByTag("玩过");
								selectplayedItem();
							default:
								break;
							}
						}

					});

		} catch (Exception e) {
			// Any failure while adding the tabs or the listener is only logged, and onCreate
			// returns with whatever tabs were added before it.
			e.printStackTrace();
		}

	}

	/**
	 * Gives the game button the blue text and its hover icon, and resets the type and played
	 * buttons to grey text and their normal icons. The icon goes in the top slot, above the label.
	 * The two sibling methods follow the same pattern, so exactly one button looks selected after
	 * any of them runs.
	 */
	private void selectGameItem() {

		gameButton.setTextColor(Color.parseColor("#0092f1"));

		Drawable myImage = this.getResources().getDrawable(
				R.drawable.game_hover);

		gameButton.setCompoundDrawablesWithIntrinsicBounds(null, myImage, null,
				null);

		typeButton.setTextColor(Color.parseColor("#6c7c8c"));

		myImage = this.getResources().getDrawable(R.drawable.btn_type);

		typeButton.setCompoundDrawablesWithIntrinsicBounds(null, myImage, null,
				null);

		playedButton.setTextColor(Color.parseColor("#6c7c8c"));

		myImage = this.getResources().getDrawable(R.drawable.btn_history);

		playedButton.setCompoundDrawablesWithIntrinsicBounds(null, myImage,
				null, null);

	}

	/**
	 * Same pattern as selectGameItem, with the type button highlighted.
	 */
	private void selectTypeItem() {

		gameButton.setTextColor(Color.parseColor("#6c7c8c"));

		Drawable myImage = this.getResources()
				.getDrawable(R.drawable.btn_game);

		gameButton.setCompoundDrawablesWithIntrinsicBounds(null, myImage, null,
				null);

		typeButton.setTextColor(Color.parseColor("#0092f1"));

		myImage = this.getResources().getDrawable(R.drawable.type_hover);

		typeButton.setCompoundDrawablesWithIntrinsicBounds(null, myImage, null,
				null);

		playedButton.setTextColor(Color.parseColor("#6c7c8c"));

		myImage = this.getResources().getDrawable(R.drawable.btn_history);

		playedButton.setCompoundDrawablesWithIntrinsicBounds(null, myImage,
				null, null);

	}

	/**
	 * Same pattern as selectGameItem, with the played button highlighted.
	 */
	private void selectplayedItem() {
		gameButton.setTextColor(Color.parseColor("#6c7c8c"));

		Drawable myImage = this.getResources()
				.getDrawable(R.drawable.btn_game);

		gameButton.setCompoundDrawablesWithIntrinsicBounds(null, myImage, null,
				null);

		typeButton.setTextColor(Color.parseColor("#6c7c8c"));

		myImage = this.getResources().getDrawable(R.drawable.btn_type);

		typeButton.setCompoundDrawablesWithIntrinsicBounds(null, myImage, null,
				null);

		playedButton.setTextColor(Color.parseColor("#0092f1"));

		myImage = this.getResources().getDrawable(R.drawable.history_hover);

		playedButton.setCompoundDrawablesWithIntrinsicBounds(null, myImage,
				null, null);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Returns true for the two handled items so the event stops here; any other item goes to the
	 * superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_settings:
			startActivity(new Intent(this, MySettingActivity.class));
			return true;
		case R.id.action_login:
			startActivity(new Intent(this, LoginActivity.class));
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the onResume call below so the analytics session follows the activity's
		// visible lifetime.
		MobclickAgent.onPause(context);
		// umeng
	}

	@Override
	protected void onResume() {
		super.onResume();
		// umeng
		MobclickAgent.onResume(context);
	}

	/**
	 * Returns true only when an active network exists and reports itself available.
	 * getActiveNetworkInfo returns null when there is no default network, which leaves the result
	 * false. When the result is false, it shows a dialog whose single button just dismisses it.
	 */
	private boolean NetWorkStatus() {
		boolean netSataus = false;
		ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cwjManager.getActiveNetworkInfo() != null) {
			netSataus = cwjManager.getActiveNetworkInfo().isAvailable();
		}

		if (!netSataus) {
			new AlertDialog.Builder(context)
					.setTitle("无法连接网络")
					.setMessage("我们已缓存好你玩过的所有游戏，快去体验下！")
					.setPositiveButton("好的", null).show();

		}
		return netSataus;
	}
}
