/*
 * Shows a list of games and a banner carousel, both read from the home feed at PATH. It also
 * offers an app update when the feed's version differs from App_version. On create and on each
 * accepted pull-to-refresh, MyTask and MybannerTask each fetch the same feed through requestData.
 * MyTask parses game_list into list and binds it to the ListView. MybannerTask parses image_large
 * into bannerList and hands the image URLs to the ImageCycleView, whose taps open PlayingActivity.
 * The update path downloads a package into the app cache and installs it through the FileProvider
 * only when its package name and signatures match the running app. mExitTime is shared by the
 * refresh throttle and the double-back exit.
 */
package com.lannolia.GameBox.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.lannolia.GameBox.Adapter.GamesListAdapter;
import com.lannolia.meiriqgame.R;
import com.minking.imagecycleview.ImageCycleView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;
import org.seven.Utils.ListviewUtils;
import org.seven.Utils.NetConf;
import org.seven.Utils.URLSelection;

/**
 * 游戏中心
 */
public class GameCenterActvity extends Activity {
	/**
	 * Fixed once when the class loads. Both tasks ignore the URL passed to execute, because
	 * requestData reads PATH itself.
	 */
	private static final String PATH = URLSelection.getHomeURL();
	public Context context = this;
	private ProgressDialog loadingdialog;
	private ListView mListView;
	private GamesListAdapter gamesAdapter;
	/**
	 * Rows built by JSONAnalysis: each map holds _id, name, link, image_small, intro and
	 * landscape, all as strings.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * Carousel rows. Their index matches the position that the carousel reports on a tap, because
	 * the image list is built from this list in the same order.
	 */
	private List<Map<String, Object>> bannerList = new ArrayList<Map<String, Object>>();
	/**
	 * One timestamp serves two rules: the 5000 ms refresh throttle and the 2000 ms back-press
	 * window. A refresh therefore also opens the exit window.
	 */
	private Long mExitTime;
	/**
	 * Fallback body returned when offline or when the request fails. It has the feed's shape, with
	 * empty game_list and image_large and no version key.
	 */
	final String error_stringString="{\"code\":1,\"data\":{\"image_large\":[],\"game_list\":[],"
			+ "\"game_history\":[],\"game_history_count\":\"\"}}";
	SwipeRefreshLayout swipeRefresh;
	private ImageCycleView mAdView;
	private ArrayList<String> mImageUrl = null;
	
	/**
	 * Any feed version other than this one, higher or lower, shows the update dialog. For example,
	 * 2 shows it and 1 does not.
	 */
	private int App_version = 1;
	private int version;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gamecenter);
		initView();
		// Starting at 0 makes the first refresh pass the 5000 ms check and the first back press
		// show the toast, since the current time minus 0 is huge.
		mExitTime=0L;
		
		//实例化下拉刷新SwipeRefreshLayout
		swipeRefresh=(SwipeRefreshLayout) findViewById(R.id.gamecenter_swipe);
		//设置刷新进度条颜色
		swipeRefresh.setColorScheme(android.R.color.holo_blue_bright, 
									android.R.color.holo_green_light, 
									android.R.color.holo_orange_light, 
									android.R.color.holo_red_light);
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				swipeRefresh.setRefreshing(true);
                Handler handler = new Handler(); 
                // The spinner is hidden after a fixed 1000 ms, not when loading ends. The reload
                // runs only if more than 5000 ms have passed since the last accepted refresh or
                // back press. For example, an accepted refresh at 10 s followed by one at 13 s
                // gives 3000 ms, so only the toast shows.
                handler.postDelayed(new Runnable() { 
                		@Override 
                     	public void run() {
                    				swipeRefresh.setRefreshing(false);
                    				if (System.currentTimeMillis()-mExitTime>5000)
                					{
									try {

										// Each task makes its own request, so the feed is
										// downloaded twice per refresh.
										new MyTask().execute(PATH);
										new MybannerTask().execute(PATH);

									} catch (Exception e) {
										Log.i("GAMECENTER", "数据加载出错");
										e.printStackTrace();

									}
									// The stamp is taken after both tasks start, so the throttle
									// counts from this refresh.
									mExitTime = System.currentTimeMillis();
								} else {
									Toast.makeText(context, "刷新太多会怀孕的", Toast.LENGTH_SHORT)
											.show();
								}

							}
						}, 1000);

			}
		});

		try {

			// The first load at create is not throttled and does not touch mExitTime.
			new MyTask().execute(PATH);
			new MybannerTask().execute(PATH);

		} catch (Exception e) {
			Log.i("GAMECENTER", "数据加载出错");
			e.printStackTrace();

		}
	}

	/*
	 * 初始化控件
	 */
	private void initView() {
		mListView = (ListView) findViewById(R.id.gameListListView);
		mAdView = (ImageCycleView) findViewById(R.id.ad_view);
		// Not cancelable. Only MyTask shows it, and MyTask's onPostExecute dismisses it on every
		// path.
		loadingdialog = new ProgressDialog(context);
		loadingdialog.setTitle("提示:");
		loadingdialog.setMessage("正在加载......");
		loadingdialog.setCancelable(false);
	}

	/**
	 * Loads the game list. doInBackground returns either the raw body or the fallback constant.
	 */
	class MyTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingdialog.show();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Compares references. The offline and failure paths return this very constant object,
			// so they skip the rebuild and leave the old rows on screen.
			if (result != error_stringString)

			{

				// JSONAnalysis appends to this same field and returns it. Clearing first keeps a
				// reload from duplicating the previous rows.
				list.clear();
				list = JSONAnalysis(result);

				gamesAdapter = new GamesListAdapter(context, list);
				mListView.removeAllViewsInLayout();
				mListView.setAdapter(gamesAdapter);
				ListviewUtils.setListViewHeightBasedOnChildren(mListView);
				gamesAdapter.notifyDataSetChanged();
				loadingdialog.dismiss();
				swipeRefresh.setRefreshing(false);
			}
			// Runs on both branches, so the dialog also closes when the body is the fallback.
			loadingdialog.dismiss();

		}

		@Override
		protected String doInBackground(String... urls) {
			// Checks connectivity first, so an offline device makes no request at all.
			if (NetConf.isNetworkConnected(context))
				return requestData();
			else
				return error_stringString;

		}

	}

	/*
	 * 联网请求首页数据
	 */
	private String requestData() {
		// Makes one GET on PATH. Only status 200 builds a body; any other status leaves builder
		// null and yields the fallback. readLine drops line breaks, and JSON still parses without
		// them.
		HttpGet httpGet = new HttpGet(PATH);
		HttpClient client = new DefaultHttpClient();
		StringBuilder builder = null;
		try {
			HttpResponse response = client.execute(httpGet);
			if (response.getStatusLine().getStatusCode() == 200) {
				InputStream is = response.getEntity().getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is));
				builder = new StringBuilder();
				String s = reader.readLine();
				for (; s != null; s = reader.readLine()) {
					builder.append(s);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A body cut off by a network error is a failed load, not a shorter feed.
			builder = null;
		} finally {
			// Each call creates its own client, and the finally block shuts it down even after an
			// exception.
			client.getConnectionManager().shutdown();
		}

		return builder == null ? error_stringString : builder.toString();
	}

	/**
	 * Reads data.game_list into the list field and returns that same list. If "data" or
	 * "game_list" is missing, game_list stays null, the loop throws inside the second try, and the
	 * list comes back empty.
	 */
	public List<Map<String, Object>> JSONAnalysis(String result) {
		JSONArray game_list = null;

		try {
			JSONObject jsonObject = new JSONObject(result);
			JSONObject data = jsonObject.getJSONObject("data");
			game_list = data.getJSONArray("game_list");
			// getInt throws when version is missing or not a number. game_list is already assigned
			// by then, so the games are still read.
			int version=data.getInt("version");
			if (App_version != version) {
				// Runs from onPostExecute on the UI thread, so the dialog can be built here.
				update();		
			} 

		} catch (Exception e) {
			Log.e("GameCenterActivity", "JSONAnalysis()--json数据解析时发生错误");
			e.printStackTrace();
		}
		try {
			for (int i = 0; i < game_list.length(); i++) {
				// optJSONObject returns null for an entry that is not an object, and the next
				// optString then throws. That stops the loop, keeping the rows added so far.
				JSONObject game = game_list.optJSONObject(i);
				String _id = game.optString("_id");
				String name = game.optString("name");
				String link = game.optString("link");
				String image_small = game.optString("image_small");
				// optInt gives 0 for a missing or non-numeric value, so such a game is stored as
				// "0".
				String landscape=String.valueOf(game.optInt("landscape"));
				String intro=game.optString("intro");

				Map<String, Object> map = new HashMap<String, Object>();

				map.put("_id", _id);
				map.put("name", name);
				map.put("link", link);
				map.put("image_small", image_small);
				map.put("intro", intro);
				map.put("landscape", landscape);

				list.add(map);

			}
		} catch (Exception e) {
			Log.i("GameCenter 遍历数据", "遍历数据时发生错误");

		}
		return list;

	}

	/**
	 * The positive button downloads and installs. The negative button only closes the dialog.
	 */
	private void update() {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("有新版本更新");
		builder.setTitle("更新");
		builder.setPositiveButton("走起", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The download runs off the UI thread because Android forbids network I/O on the
				// main thread.
				new Thread() {
					public void run() {
						File apk = downLoadFile("http://downloads.example/gamesbox-site/gamesbox_1.0.0.apk");
						// Installs only a package that passes the name and signature check;
						// anything else is deleted.
						if (hasSameSignature(apk)) {
							openFile(apk);
						} else {
							Log.i("下载安装包", "出错");
							apk.delete();
						}
					}
				}.start();
			}
		});
		builder.setNegativeButton("更新你妹", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.create().show();

	}

	/*
	 * 解析轮播图的数据
	 */
	public List<Map<String, Object>> JSONAnalysis1(String result) {
		JSONArray banner_list = null;
		try {
			JSONObject jsonObject = new JSONObject(result);
			JSONObject data = jsonObject.getJSONObject("data");
			banner_list = data.getJSONArray("image_large");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A body that is not the feed leaves banner_list null, and then no banner is listed.
		for (int i = 0; banner_list != null && i < banner_list.length(); i++) {
			JSONObject banner_game = banner_list.optJSONObject(i);
			String _id = banner_game.optString("_id");
			String image_small = banner_game.optString("image_small");
			String link = banner_game.optString("link");
			String name = banner_game.optString("name");

			Map<String, Object> map = new HashMap<String, Object>();

			map.put("_id", _id);
			map.put("image_small", image_small);
			map.put("link", link);
			map.put("name", name);
			bannerList.add(map);
		}

		Log.i("banner的数据", bannerList.toString());

		return bannerList;
	}

	/*
	 * 点击轮播图事件
	 */

	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

		@Override
		public void onImageClick(int position, View imageView) {
			// The position indexes bannerList, which holds the rows the carousel images came from.
			playGames(position);
		}

		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			ImageLoader.getInstance().displayImage(imageURL, imageView);
		}
	};

	private void playGames(int ClickID) {
		Intent intent = new Intent();
		intent.setClass(context, PlayingActivity.class);
		Bundle bundle = new Bundle();

		// Both values come from optString, so they are never null, but at worst empty.
		bundle.putString("link", bannerList.get(ClickID).get("link").toString());
		bundle.putString("id", bannerList.get(ClickID).get("_id").toString());

		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * Loads the banners without a loading dialog.
	 */
	class MybannerTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			if (NetConf.isNetworkConnected(context))
				return requestData();
			else
				return error_stringString;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// JSONAnalysis1 appends to this same list, so clearing it first drops the previous
			// banners.
			bannerList.clear();
			bannerList = JSONAnalysis1(result);
			// A fresh URL list each time, in the same order as bannerList, so tap positions line
			// up.
			mImageUrl = new ArrayList<String>();
			for (int i = 0; i < bannerList.size(); i++) {
				mImageUrl.add(bannerList.get(i).get("image_small").toString());
			}

			mAdView.setImageResources(mImageUrl, mAdCycleViewListener);
		}

	}

	/*
	 * 退回到手机的桌面应用
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// For example, a press at 10 s shows the toast and stamps the time. A press at 11.5 s
			// (1500 ms later) finishes the activity, while one at 12.5 s (2500 ms later) shows the
			// toast again.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			// Back is consumed on both branches, so the system default never runs.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/*
	 * 下载安装包
	 */
	private File downLoadFile(String httpUrl) {
		// Every download writes to the same file in the app's own cache, which other apps cannot
		// replace between the signature check and the install, and overwrites the previous package.
		File tmpFile = new File(context.getCacheDir(), "update");
		// Creates the "update" directory in the cache on first use.
		if (!tmpFile.exists()) {
			tmpFile.mkdir();
		}
		final File file = new File(tmpFile, "updata.apk");
		try {
			URL url = new URL(httpUrl);
			try {
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				InputStream is = conn.getInputStream();
				FileOutputStream fos = new FileOutputStream(file);
				// Copies the stream in 256-byte chunks.
				byte[] buf = new byte[256];
				conn.connect();
				double count = 0;
				if (conn.getResponseCode() < 400) {
					// count is never changed, so the loop ends only when read returns 0 or -1 at
					// end of stream.
					while (count <= 100) {
						if (is != null) {
							int numRead = is.read(buf);
							if (numRead <= 0) {
								break;
							} else {
								fos.write(buf, 0, numRead);
							}
						} else {
							break;
						}
					}
				} else {
					Log.i("下载安装包", "出错");
				}
				conn.disconnect();
				fos.close();
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
		// The path is returned even after an error. hasSameSignature then rejects a file it cannot
		// read as a package.
		return file;
	}

	/*
	 * 校验安装包与当前应用的包名和签名是否一致
	 */
	private boolean hasSameSignature(File file) {
		try {
			PackageManager pm = context.getPackageManager();
			// Returns null when the file is not a readable package archive.
			PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| installed.signatures == null) {
				return false;
			}
			// Both must hold: the same package name, and signature arrays equal element by element
			// in the same order.
			return installed.packageName.equals(archive.packageName)
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Treats a failed lookup of the app's own package as a mismatch.
			return false;
		}
	}

	/*
	 * 打开文件
	 */
	private void openFile(File file) {
		Log.e("OpenFile", file.getName());
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		String type = "application/vnd.android.package-archive";
		// The installer reads the private file through the app's FileProvider, for this intent only.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// getUriForFile throws when the file lies outside the paths configured for that provider
		// authority.
		intent.setDataAndType(FileProvider.getUriForFile(context, "com.lannolia.meiriqgame.fileprovider", file), type);
		context.startActivity(intent);

	}

}
