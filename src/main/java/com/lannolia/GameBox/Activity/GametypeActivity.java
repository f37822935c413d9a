/*
 * Shows three tabs of game lists, each filled from one entry of the same JSON feed. onCreate
 * builds the tabs and list views, then starts three AsyncTasks that each fetch the whole feed from
 * PATH off the main thread. Each task's onPostExecute parses its own index of the top-level "data"
 * array (0, 1 or 2) into its own list field and installs a new GamesListAdapter on the matching
 * ListView. Pull-to-refresh reruns all three tasks, and the scroll listeners allow it only while
 * the list being scrolled is at its top. A second back press within two seconds closes the
 * activity.
 */
package com.lannolia.GameBox.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.lannolia.GameBox.Adapter.GamesListAdapter;
import com.lannolia.meiriqgame.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;
import org.seven.Utils.NetConf;
import org.seven.Utils.URLSelection;

public class GametypeActivity extends Activity {

	private Context context = this;

	/*
	 * title对应关系 7: 最新 8: 好评 9: 最热
	 */
	private final String error_string = "{"
			+ "code: 1,"
			+ "data: ["
			+ "{cat: 7,cat_name: \"最新\",data: []},"
			+ "{csat: 8,cat_name: \"好评\",data: []},"
			+ "{cat: 9,cat_name: \"最热\",data: []}" + "]}";
	/**
	 * One adapter per tab; each is replaced by a new instance on every successful load rather than
	 * being refilled.
	 */
	private GamesListAdapter gamesAdapter;
	private GamesListAdapter gamesAdapter2;
	private GamesListAdapter gamesAdapter3;
	private ListView mListView1, mListView2, mListView3;
	/**
	 * Time in milliseconds of the last back press that showed the exit toast; 0 means none yet, so
	 * the first press always shows the toast.
	 */
	private long mExitTime;
	/**
	 * Backing list for tab one; JSONAnalysis1 clears and refills this same object, and list2 and
	 * list3 play the same role for JSONAnalysis2 and JSONAnalysis3.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> list2 = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> list3 = new ArrayList<Map<String, Object>>();

	/**
	 * Shown by MyTask1 before it runs and dismissed when it finishes; MyTask2 and MyTask3 never
	 * touch it, so the dialog tracks only the first list's load.
	 */
	private ProgressDialog dialog;
	/**
	 * Read once when the activity instance is constructed; every request of every task goes to
	 * this URL.
	 */
	private final String PATH = URLSelection.gettypeURL();
	/**
	 * One refresh layout shared by all three scroll listeners, which each call setEnabled on it,
	 * so the latest scroll event of any list decides whether a pull can start a refresh.
	 */
	SwipeRefreshLayout swipeRefresh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gametype);
		// initView must run first: it assigns swipeRefresh and the list views that the following
		// lines and the scroll listeners dereference.
		initView();
		initData();

		swipeRefresh.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				swipeRefresh.setRefreshing(true);
				// The spinner is shown for a fixed 1000 ms and hidden before the tasks start, so
				// it does not wait for the data, which then loads in the background.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						swipeRefresh.setRefreshing(false);
						try {
							// Three separate requests for the same URL; each task keeps a
							// different slice of the reply, and they may finish in any order.
							new MyTask1().execute(PATH);
							new MyTask2().execute(PATH);
							new MyTask3().execute(PATH);
						} catch (Exception e) {
							Log.i("CENTERTPYE", "数据加载出错");
							e.printStackTrace();
						}
					}
				}, 1000);
			}
		});

		/*
		 * 加载数据
		 */
		try {
			new MyTask1().execute(PATH);
			new MyTask2().execute(PATH);
			new MyTask3().execute(PATH);
		} catch (Exception e) {
			e.printStackTrace();
		}

		/*
		 * 监听listview的滚动--判断swipereferlayout是否需要刷新
		 */
		initListviewScrollListener();

	}

	/*
	 * 监听listview的滚动--判断swipereferlayout是否需要刷新
	 */
	private void initListviewScrollListener() {
		// Pull-to-refresh is enabled only while this list sits at its very top: first position 0
		// and first child's top at 0. An empty list (no children) has nothing to scroll, so it keeps
		// pull-to-refresh enabled for a retry.
		mListView1.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				boolean enable = true;
				if (mListView1 != null && mListView1.getChildCount() > 0) {

					boolean firstItemVisible = mListView1
							.getFirstVisiblePosition() == 0;// 判断listview中第一个item的位置是否是0，也就是是否滚动到了最顶部
					boolean topOfFirstItemVisible = mListView1.getChildAt(0)
							.getTop() == 0;// 判断listview中的第一个item的top值是不是为0，如果是0表示item的上边缘和父容器的上边缘没有空隙，也就是说没有滚动
					enable = firstItemVisible && topOfFirstItemVisible;
				}
				swipeRefresh.setEnabled(enable);

			}
		});
		// Same top-of-list rule as mListView1, applied to the second list.
		mListView2.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				boolean enable = true;
				if (mListView2 != null && mListView2.getChildCount() > 0) {

					boolean firstItemVisible = mListView2
							.getFirstVisiblePosition() == 0;// 判断listview中第一个item的位置是否是0，也就是是否滚动到了最顶部
					boolean topOfFirstItemVisible = mListView2.getChildAt(0)
							.getTop() == 0;// 判断listview中的第一个item的top值是不是为0，如果是0表示item的上边缘和父容器的上边缘没有空隙，也就是说没有滚动
					enable = firstItemVisible && topOfFirstItemVisible;
				}
				swipeRefresh.setEnabled(enable);
			}
		});
		// Same rule again for the third list.
		mListView3.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				boolean enable = true;
				if (mListView3 != null && mListView3.getChildCount() > 0) {

					boolean firstItemVisible = mListView3
							.getFirstVisiblePosition() == 0;// 判断listview中第一个item的位置是否是0，也就是是否滚动到了最顶部
					boolean topOfFirstItemVisible = mListView3.getChildAt(0)
							.getTop() == 0;// 判断listview中的第一个item的top值是不是为0，如果是0表示item的上边缘和父容器的上边缘没有空隙，也就是说没有滚动
					enable = firstItemVisible && topOfFirstItemVisible;
				}
				swipeRefresh.setEnabled(enable);
			}
		});

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		mExitTime = 0;
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		mListView1 = (ListView) findViewById(R.id.mlistview);
		mListView2 = (ListView) findViewById(R.id.mlistview2);
		mListView3 = (ListView) findViewById(R.id.mlistview3);

		// Built once here and reused by every MyTask1 run; because it is not cancelable, only the
		// dismiss in onPostExecute removes it.
		dialog = new ProgressDialog(context);
		dialog.setTitle("提示");
		dialog.setMessage("正在加载中...");
		dialog.setCancelable(false);

		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.gametype_swipe);

		TabHost mTabHost = (TabHost) findViewById(R.id.tabhost);

		// setup() is required before addTab when the TabHost comes from findViewById rather than
		// from a TabActivity.
		mTabHost.setup();
		TabHost.TabSpec tab1 = mTabHost.newTabSpec("Tab 1");
		tab1.setContent(R.id.tab1);
		tab1.setIndicator(getTabView("益智"));
		TabHost.TabSpec tab2 = mTabHost.newTabSpec("Tab 2");
		tab2.setContent(R.id.tab2);
		tab2.setIndicator(getTabView("动作"));
		TabHost.TabSpec tab3 = mTabHost.newTabSpec("Tab 3");
		tab3.setContent(R.id.tab3);
		tab3.setIndicator(getTabView("休闲"));
		mTabHost.addTab(tab1);
		mTabHost.addTab(tab2);
		mTabHost.addTab(tab3);

	}

	/**
	 * Inflates a fresh tab indicator with no parent, puts the label in main_tab_text and applies
	 * the tab background drawable.
	 */
	private View getTabView(String tabname) {
		View v = getLayoutInflater().inflate(R.layout.gametype_tabhost_tab,
				null);
		TextView tv = (TextView) v.findViewById(R.id.main_tab_text);
		tv.setText(tabname);
		v.setBackgroundResource(R.drawable.gametype_tabhost);
		return v;
	}

	/**
	 * Returns the whole body joined line by line, with line breaks dropped, only for status 200;
	 * any other status or an exception, even one part way through the body, gives null.
	 */
	private String requestData() {
		StringBuilder builder = null;
		HttpGet get = new HttpGet(PATH);
		HttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(get);
			if (response.getStatusLine().getStatusCode() == 200) {
				InputStream is = response.getEntity().getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is));
				builder = new StringBuilder();
				String readline = reader.readLine();
				while (readline != null) {
					builder.append(readline);
					readline = reader.readLine();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A body cut off by a network error is a failed request, not a shorter feed.
			builder = null;
		} finally {
			// Runs on success and failure alike, so the client created for this call releases its
			// connections.
			client.getConnectionManager().shutdown();
		}
		// 请求失败时返回null，由onPostExecute提示
		return builder == null ? null : builder.toString();
	}

	/**
	 * Parses entry 0 of the top-level "data" array into list, one map per game with keys _id,
	 * name, link, image_small, intro and landscape. The list is cleared before parsing, so a reply
	 * that cannot be parsed leaves the tab empty rather than showing the old games.
	 */
	public List<Map<String, Object>> JSONAnalysis1(String result) {
		JSONArray gameArray = null;
		list.clear();
		try {
			JSONObject jsonObject = new JSONObject(result);
			JSONArray data = jsonObject.optJSONArray("data");
			// If parsing fails here, gameArray stays null and the loop below lists no game; the
			// catch only logs.
			JSONObject gamelist = data.getJSONObject(0);
			gameArray = gamelist.optJSONArray("data");
			Log.i("下载的data数据", gamelist.toString());
		} catch (Exception e) {
			Log.e("GameCenterActivity", "JSONAnalysis()--json数据解析时发生错误");
			e.printStackTrace();
		}

		// Missing fields fall back through optString and optInt: for example a game
		// {_id:"a",name:"b"} becomes a map with _id "a", name "b", empty link, image_small and
		// intro, and landscape 0.
		for (int i = 0; gameArray != null && i < gameArray.length(); i++) {
			JSONObject game = gameArray.optJSONObject(i);

			String _id = game.optString("_id");
			String name = game.optString("name");
			String link = game.optString("link");
			String image_small = game.optString("image_small");
			String intro = game.optString("intro");
			int landscape = game.optInt("landscape");
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("_id", _id);
			map.put("name", name);
			map.put("link", link);
			map.put("image_small", image_small);
			map.put("intro", intro);
			map.put("landscape", landscape);

			list.add(map);
		}

		Log.i("数据", list.toString());

		return list;
	}

	/**
	 * Same as JSONAnalysis1 but reads entry 1 of "data" into list2; a reply with fewer than two
	 * entries throws inside the try and leaves list2 empty.
	 */
	public List<Map<String, Object>> JSONAnalysis2(String result) {
		JSONArray gameArray = null;
		list2.clear();
		try {
			JSONObject jsonObject = new JSONObject(result);
			JSONArray data = jsonObject.optJSONArray("data");
			JSONObject gamelist = data.getJSONObject(1);
			gameArray = gamelist.optJSONArray("data");
			Log.i("下载的data数据", gamelist.toString());
		} catch (Exception e) {
			Log.e("GameCenterActivity", "JSONAnalysis()--json数据解析时发生错误");
			e.printStackTrace();
		}

		for (int i = 0; gameArray != null && i < gameArray.length(); i++) {
			JSONObject game = gameArray.optJSONObject(i);

			String _id = game.optString("_id");
			String name = game.optString("name");
			String link = game.optString("link");
			String image_small = game.optString("image_small");
			String intro = game.optString("intro");
			int landscape = game.optInt("landscape");
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("_id", _id);
			map.put("name", name);
			map.put("link", link);
			map.put("image_small", image_small);
			map.put("intro", intro);
			map.put("landscape", landscape);

			list2.add(map);
		}

		Log.i("数据", list2.toString());

		return list2;
	}

	/**
	 * Same again for entry 2 into list3, so it needs at least three entries in "data".
	 */
	public List<Map<String, Object>> JSONAnalysis3(String result) {
		JSONArray gameArray = null;
		list3.clear();
		try {
			JSONObject jsonObject = new JSONObject(result);
			JSONArray data = jsonObject.optJSONArray("data");
			JSONObject gamelist = data.getJSONObject(2);
			gameArray = gamelist.optJSONArray("data");
			Log.i("下载的data数据", gamelist.toString());
		} catch (Exception e) {
			Log.e("GameCenterActivity", "JSONAnalysis()--json数据解析时发生错误");
			e.printStackTrace();
		}

		for (int i = 0; gameArray != null && i < gameArray.length(); i++) {
			JSONObject game = gameArray.optJSONObject(i);

			String _id = game.optString("_id");
			String name = game.optString("name");
			String link = game.optString("link");
			String image_small = game.optString("image_small");
			String intro = game.optString("intro");
			int landscape = game.optInt("landscape");
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("_id", _id);
			map.put("name", name);
			map.put("link", link);
			map.put("image_small", image_small);
			map.put("intro", intro);
			map.put("landscape", landscape);

			list3.add(map);
		}

		Log.i("数据", list3.toString());

		return list3;
	}

	/**
	 * 返回时双击退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Example: presses at t and t+1500 ms finish the activity; presses at t and t+2500 ms
			// toast twice, the second press becoming the new reference time.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {

				Toast.makeText(GametypeActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT)
						.show();
				mExitTime = System.currentTimeMillis();

			} else {
				finish();
			}

			// Back is always consumed here, so the default back handling never runs.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	class MyTask1 extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// The String passed to execute is not read; requestData always fetches PATH. With no
			// connection, error_string is returned instead; its entries carry empty game arrays,
			// so parsing it empties the list without a network call.
			if (NetConf.isNetworkConnected(GametypeActivity.this.context)) {
				return requestData();
			} else {
				return error_string;
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null result comes only from requestData failing; that branch keeps the current
			// list and adapter and only shows the toast.
			if (result != null) {
				// JSONAnalysis1 returns the list field itself, so this assignment leaves list
				// pointing at the same object.
				list = JSONAnalysis1(result);
				gamesAdapter = new GamesListAdapter(context, list);
				mListView1.setAdapter(gamesAdapter);
				gamesAdapter.notifyDataSetChanged();
				dialog.dismiss();
			} else if (result == null) {
				Toast.makeText(GametypeActivity.this.context, "数据请求失败",
						Toast.LENGTH_SHORT).show();
			}
			// Runs on both branches, so a failed request does not leave the non-cancelable dialog
			// on screen.
			dialog.dismiss();
		}

	}

	class MyTask2 extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// Same fetch as MyTask1, but this task neither shows nor dismisses the dialog.
			if (NetConf.isNetworkConnected(GametypeActivity.this.context)) {
				return requestData();
			} else {
				return error_string;
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Same null handling as MyTask1, feeding list2 and mListView2.
			if (result != null) {
				list2 = JSONAnalysis2(result);
				gamesAdapter2 = new GamesListAdapter(context, list2);
				mListView2.setAdapter(gamesAdapter2);
				gamesAdapter2.notifyDataSetChanged();

			} else if (result == null) {
				Toast.makeText(GametypeActivity.this.context, "数据请求失败",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	class MyTask3 extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			if (NetConf.isNetworkConnected(GametypeActivity.this.context)) {
				return requestData();
			} else {
				return error_string;
			}

		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Same pattern for list3 and mListView3.
			if (result != null) {
				list3 = JSONAnalysis3(result);
				gamesAdapter3 = new GamesListAdapter(context, list3);
				mListView3.setAdapter(gamesAdapter3);
				gamesAdapter3.notifyDataSetChanged();

			} else if (result == null) {
				Toast.makeText(GametypeActivity.this.context, "数据请求失败",
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

	}

}
