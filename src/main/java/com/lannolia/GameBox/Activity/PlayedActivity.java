/*
 * Shows the games the user has played as a grid, rebuilt on each onStart from the "playedgames"
 * SharedPreferences, where each value is a JSON string with _id, name, link, image_small and
 * intro. A count line and an empty-state text are updated along with it. A clear button, after a
 * confirm dialog, wipes those preferences and empties the grid. Pressing back twice within two
 * seconds finishes the activity, and MobclickAgent gets the pause and resume calls.
 */
package com.lannolia.GameBox.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.lannolia.GameBox.Adapter.GamesGridViewAdapter;
import com.lannolia.meiriqgame.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PlayedActivity extends Activity {
	
	Context context = this;
	/**
	 * Time of the last back press in ms. Starting at 0 makes the first press always show the
	 * toast.
	 */
	private Long mExitTime = 0L;
	
	/**
	 * Rows given to the grid adapter: one map per parsed preference entry, keyed by the same names
	 * as the JSON fields.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	GamesGridViewAdapter adapter;
	GridView gridView;
	
	private TextView mTextView;//没有游戏的图标
	private TextView numTextView;//玩过游戏数量的提示
	private Button clearBuffBtn;//清空缓存
	/**
	 * Snapshot taken from getAll on each onStart. Its size is the played count shown.
	 */
	Map<String, ?> mymap;
	private SharedPreferences shre; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.played);
		initView();
	}
	//初始化组件
	private void initView() {
		//当玩过的游戏数量为0时候显示
		mTextView = (TextView) findViewById(R.id.nogametext);
		clearBuffBtn = (Button) findViewById(R.id.clear_buff);
		
		numTextView = (TextView) findViewById(R.id.played_num);
		gridView = (GridView) findViewById(R.id.gridView);
		gridView.setVerticalScrollBarEnabled(false);//设置滚动条不可见
		
	}
	//从SP读取数据，拼凑进list集合，并展示
	@Override
	protected void onStart() {
		super.onStart();
		// Reading here rather than in onCreate refreshes the grid each time the activity is
		// started again.
		shre = getSharedPreferences("playedgames", MODE_PRIVATE);
		 mymap = shre.getAll();
		 // The count covers every stored entry, including any whose JSON fails to parse below and
		 // so gets no grid cell.
		 int num = mymap.size();
		 
		numTextView.setText("你最近玩过"+num+"款游戏，全部已缓存");
		if (!mymap.isEmpty()) {
			mTextView.setVisibility(View.GONE);
			
			// Emptied first so repeated onStart calls do not append duplicate rows.
			list.clear();
			// Grid order follows the iteration order of the map returned by getAll.
			for (Map.Entry<String, ?> entry : mymap.entrySet()) {
				JSONObject object = null;
				try {
					object = new JSONObject(entry.getValue().toString());
					String _id = object.getString("_id");
					String name = object.getString("name");
					String link = object.getString("link");
					String image_small = object.getString("image_small");
					String intro = object.getString("intro");
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("_id", _id);
					Log.i("SP", "ID-->" + name);
					map.put("name", name);
					map.put("link", link);
					map.put("image_small", image_small);
					map.put("intro", intro);
					list.add(map);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
				adapter = new GamesGridViewAdapter(context, list);
				gridView.setAdapter(adapter);
				adapter.notifyDataSetChanged();//刷新
				gridView.invalidate();
			} else {
				mTextView.setVisibility(View.VISIBLE);
			}
		
		//清空记录
		clearBuffBtn.setOnClickListener(new View.OnClickListener() {
			
			// Registered on each onStart; each registration replaces the earlier listener.
			@Override
			public void onClick(View arg0) {
				new AlertDialog.Builder(context)
				.setTitle("清空缓存")
				.setMessage("你真要狠心清空已缓存的游戏和玩过记录？？")
				.setPositiveButton("没错！",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// commit writes synchronously. The list and a fresh adapter are
								// then reset so the grid, count and empty text show the empty
								// state without waiting for the next onStart.
								shre.edit().clear().commit();//清空SP
								list.clear();
								
								adapter = new GamesGridViewAdapter(context, list);
								gridView.setAdapter(adapter);
								adapter.notifyDataSetChanged();//刷新
								
								numTextView.setText("你最近玩过0款游戏");
								mTextView.setVisibility(View.VISIBLE);
								
							}
						}).setNegativeButton("还是算了", null).show();
			}
		});
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(context);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(context);
	}
	
	/**
	 * Example: with mExitTime at 10000, a press at 11500 is within 2000 ms and finishes the
	 * activity. A press at 12500 instead shows the toast again and moves mExitTime to 12500. Both
	 * branches return true, so the back key is consumed.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {				
				finish();				
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
