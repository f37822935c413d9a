/*
 * Shows one game's details, fetched by id: title, category, description, icon, a grid of similar
 * games and a pager of screenshots. The play button opens PlayingActivity with the game's link, id
 * and landscape flag. onCreate runs initView to bind widgets, then initData to append the intent's
 * "id" to url, then initListener, and only then starts DetailsTask. DetailsTask downloads in the
 * background and, on the UI thread, calls JSONAnalysis. JSONAnalysis fills the detail_* fields and
 * builds both adapters before the texts and the icon are set.
 */
package com.lannolia.GameBox.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannolia.GameBox.Adapter.GamesDetailsAdapter;
import com.lannolia.GameBox.Adapter.GamesGridViewAdapter;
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
import org.seven.Utils.ImageCache.ImageLoader;
import org.seven.Utils.NetConf;
import org.seven.Utils.URLSelection;

/*
 * 游戏详情页面
 */
public class GameDetailsActivity extends Activity implements View.OnClickListener {
	private Context context = this;
	/**
	 * A base URL. initData appends the game id, so it must run before DetailsTask executes.
	 */
	private String url = URLSelection.getDetailurl();
	/**
	 * Failure sentinel. The offline path and the failed-request path both return this same object,
	 * and onPostExecute compares by reference.
	 */
	private String error_string = "";

	private ProgressDialog loadingdialog;

	private ViewPager viewPager;
	private GridView gridView;
	GamesDetailsAdapter adapter;
	private GamesGridViewAdapter gridViewAdapter;
	/**
	 * Only appended to, never cleared; each activity instance loads once.
	 */
	private List<Map<String, Object>> similarList = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> screenshotList = new ArrayList<Map<String, Object>>();

	private Button playBtn;
	private ImageView iconImg;
	private TextView titleText;
	private TextView categoryText;
	private TextView descText;
	private LinearLayout viewPagerContainer;

	private Bundle bundle;

	private String detail_id = "";
	private String detail_as_show = "";
	private String detail_category = "";
	private String detail_description = "";
	private String detail_image_small = "";
	private String detail_intro = "";
	private String detail_link = "";
	private String detail_name = "";
	private String detail_star = "";
	private String detail_type = "";
	/**
	 * Holds the feed's "landscape" value, 0 until parsed, and is sent to PlayingActivity as a
	 * string.
	 */
	private int landscape = 0;
	/**
	 * Field initializers run in order, so context is already set to this activity here.
	 */
	ImageLoader imageLoader = new ImageLoader(context);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gamedetailslayout);

		initView();
		// Must come before the task starts, because url lacks the game id until this runs.
		initData();
		initListener();
		try {
			new DetailsTask().execute(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initListener() {
		playBtn.setOnClickListener(this);
	}

	/**
	 * Used as the pager's offscreen limit, which keeps up to 5 pages on each side of the current
	 * one alive.
	 */
	private static int TOTAL_COUNT = 5;

	/**
	 * 屏幕截图
	 */
	private void initScreenshot() {
		viewPager.setPageMargin(0);
		// The size is in raw pixels, so the pager is 540 by 732 px on any screen density.
		LinearLayout.LayoutParams viewPagerPara = new LinearLayout.LayoutParams(540, 732);
		viewPagerPara.topMargin = 0;
		viewPager.setLayoutParams(viewPagerPara);
		viewPager.setOffscreenPageLimit(TOTAL_COUNT);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// Forwards touches on the container to the pager, so a swipe anywhere in the container
		// turns pages.
		viewPagerContainer.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return viewPager.dispatchTouchEvent(event);
			}
		});

	}

	/**
	 * 获取从之前页面传过来的数据
	 */
	private void initData() {
		Intent intent = getIntent();
		// getExtras returns null when the intent carries no extras, so callers must pass at least
		// "id".
		bundle = intent.getExtras();

		String game_id = bundle.getString("id");
		url = url + game_id;

	}

	private void initView() {
		playBtn = (Button) findViewById(R.id.gamedetails_title_startbtn);
		iconImg = (ImageView) findViewById(R.id.gamedetails_title_image);
		titleText = (TextView) findViewById(R.id.gamedetails_title_title);
		categoryText = (TextView) findViewById(R.id.gamedetails_title_category);
		descText = (TextView) findViewById(R.id.gamedetails_desc);
		viewPagerContainer = (LinearLayout) findViewById(R.id.details_container);
		viewPager = (ViewPager) findViewById(R.id.details_view_pager);
		gridView = (GridView) findViewById(R.id.details_gridView);
		loadingdialog = new ProgressDialog(context);
		loadingdialog.setTitle("提示：");
		loadingdialog.setMessage("正在加载中......");
	}

	/**
	 * 联网请求数据
	 */
	private String requestData() {
		// Same flow as the home request: only status 200 gives a body, and any other status or an
		// exception gives error_string.
		HttpGet httpGet = new HttpGet(url);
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
			// A body cut off by a network error is a failed load, not a shorter detail feed.
			builder = null;
		} finally {
			// Each call creates its own client, and the finally block always shuts it down.
			client.getConnectionManager().shutdown();
		}
		return builder == null ? error_string : builder.toString();
	}

	/*
	 * 解析返回来的JSON包
	 */
	public List<Map<String, Object>> JSONAnalysis(String result) {

		JSONArray game_list = null;
		JSONArray image_array = null;

		try {
			JSONObject jsonObject = new JSONObject(result);

			detail_id = jsonObject.optString("_id");
			detail_as_show = jsonObject.optString("as_show");
			detail_category = jsonObject.optString("category");
			detail_description = jsonObject.optString("description");
			detail_image_small = jsonObject.optString("image_small");
			detail_intro = jsonObject.optString("intro");
			detail_link = jsonObject.optString("link");
			detail_name = jsonObject.optString("name");
			detail_star = jsonObject.optString("star");
			detail_type = jsonObject.optString("tpye");

			// A missing "similar" leaves game_list null. The other two reads stop at the first
			// missing key: without "landscape" the screenshots are not read.
			game_list = jsonObject.optJSONArray("similar");
			landscape = jsonObject.getInt("landscape");
			image_array = jsonObject.getJSONArray("screenshots");

		} catch (Exception e) {
			Log.e("GameCenterActivity", "JSONAnalysis()--json数据解析时发生错误");
			e.printStackTrace();
		}
		try {
			// A null game_list throws here and is caught, so the grid is left without an adapter.
			// initSimilar runs only after every row is added.
			for (int i = 0; i < game_list.length(); i++) {
				JSONObject game = game_list.optJSONObject(i);
				String _id = game.optString("_id");
				String name = game.optString("name");
				String link = game.optString("link");
				String image_small = game.optString("image_small");

				Map<String, Object> map = new HashMap<String, Object>();

				map.put("_id", _id);
				map.put("name", name);
				map.put("link", link);
				map.put("image_small", image_small);
				similarList.add(map);

			}
			initSimilar();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only the screenshot list is reset; similarList keeps whatever it already holds.
		screenshotList.clear();

		try {
			for (int i = 0; i < image_array.length(); i++)

			{
				Map<String, Object> map = new HashMap<String, Object>();
				// Each screenshot entry is a plain URL string, stored under image_path.
				String image_path = image_array.optString(i);
				map.put("image_path", image_path);
				screenshotList.add(map);
			}
			// The pager is configured and given its adapter only when a screenshots array was
			// read.
			initScreenshot();
			adapter = new GamesDetailsAdapter(context, screenshotList);
			adapter.notifyDataSetChanged();
			viewPager.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns the screenshotList field itself, so the assignment in onPostExecute keeps the
		// same object.
		return screenshotList;
	}

	private void initSimilar() {
		gridViewAdapter = new GamesGridViewAdapter(context, similarList);
		gridViewAdapter.notifyDataSetChanged();
		gridView.setAdapter(gridViewAdapter);

	}

	/**
	 * data数据下载与解析
	 * 
	 */
	class DetailsTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingdialog.show();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A reference check: the sentinel returned by doInBackground is the same object, so
			// failed loads skip parsing.
			if (result != error_string) {
				screenshotList = JSONAnalysis(result);
				titleText.setText(detail_name);
				categoryText.setText(detail_category);
				descText.setText(detail_description);
				loadingdialog.dismiss();
				imageLoader.DisplayImage(detail_image_small, iconImg);
			}
			// Runs on both branches, so the dialog closes after a failed load too.
			loadingdialog.dismiss();
		}

		@Override
		protected String doInBackground(String... urls) {
			if (NetConf.isNetworkConnected(context))
				return requestData();
			else
				return error_string;

		}
	}

	/**
	 * 判断点击是play Button
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		// The play button is the only view registered with this listener.
		if (v.getId() == R.id.gamedetails_title_startbtn) {
			Intent intent = new Intent();
			intent.setClass(context, PlayingActivity.class);
			Bundle bundle = new Bundle();

			bundle.putString("link", detail_link);
			bundle.putString("id", detail_id);

			// For example, a landscape value of 1 is sent as "1".
			bundle.putString("landscape", String.valueOf(landscape));
			intent.putExtras(bundle);

			context.startActivity(intent);
		}
	}

	/**
	 * ViewPager滑动时重绘外层容器
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			if (viewPagerContainer != null) {
				viewPagerContainer.invalidate();
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

}
