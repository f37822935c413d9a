/*
 * Lists games with a title, intro, icon and play button in each row, and records what the user
 * plays. Tapping a row opens GameDetailsActivity with the entry's link, name and id. Tapping the
 * button runs playGames, which starts PlayingActivity with those values plus "landscape" and then
 * saves the game to two preference files. "playing" holds only the latest game's link, icon and
 * name and is overwritten on each play, while "playedgames" keeps one JSON string per game name.
 * Rows are recycled through a GamesItemView holder kept in the view's tag.
 */
package com.lannolia.GameBox.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannolia.GameBox.Activity.GameDetailsActivity;
import com.lannolia.GameBox.Activity.PlayingActivity;
import com.lannolia.meiriqgame.R;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.seven.Utils.ImageCache.ImageLoader;

public class GamesListAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> list;
	private SharedPreferences playedGamePreferences;
	private SharedPreferences playingSharedPreferences;

	public GamesListAdapter(Context context, List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {

		return list.get(i);
	}

	@Override
	public long getItemId(int id) {

		return id;
	}

	@Override
	public View getView(int i, View convertview, ViewGroup p) {
		final int SelectedId = i;
		GamesItemView niv = null;
		ImageLoader imageLoader = new ImageLoader(context);
		if (convertview == null) {
			convertview = LayoutInflater.from(context).inflate(
					R.layout.game_list, null);
			niv = new GamesItemView(convertview);
			// Each getter looks up its view only while its field is null and then caches it, so
			// these calls fill the holder once per inflated row.
			niv.gameDatils = niv.getDetils();
			niv.gameIcon = niv.getGameIcon();
			niv.gamePlayBtn = niv.getGameplaybtn();
			niv.gameTitle = niv.getTitle();
			convertview.setTag(niv);
		} else {
			niv = (GamesItemView) convertview.getTag();
		}
		niv.gameTitle.setText((String) list.get(i).get("name"));
		niv.gameDatils.setText((String) list.get(i).get("intro"));
		// The placeholder replaces whatever icon a recycled row still shows from its previous
		// entry before the loader sets the new one.
		niv.gameIcon.setImageResource(R.drawable.wait_download);
		imageLoader.DisplayImage(list.get(i).get("image_small").toString(),
				niv.gameIcon);

		// Both listeners are attached again on every bind with the current position, so a recycled
		// row acts on its new entry. A row tap opens the details screen, and a button tap starts
		// play.
		niv.gamePlayBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playGames(SelectedId);
			}
		});
		convertview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GameDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("link", list.get(SelectedId).get("link")
						.toString());
				bundle.putString("name", list.get(SelectedId).get("name")
						.toString());
				bundle.putString("id", list.get(SelectedId).get("_id")
						.toString());
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		return convertview;
	}

	/**
	 * View holder. baseView is the inflated row, and each getter finds one child view by id on its
	 * first call and caches it.
	 */
	public final class GamesItemView {

		public ImageView gameIcon;
		public TextView gameTitle;
		public TextView gameDatils;
		public Button gamePlayBtn;

		public View baseView;

		public GamesItemView(View bView) {
			baseView = bView;
		}

		public ImageView getGameIcon() {
			if (gameIcon == null) {
				gameIcon = (ImageView) baseView.findViewById(R.id.games_list_icon);
			}
			return gameIcon;
		}

		public TextView getTitle() {
			if (gameTitle == null) {
				gameTitle = (TextView) baseView.findViewById(R.id.games_list_title);
			}
			return gameTitle;
		}

		public TextView getDetils() {
			if (gameDatils == null) {
				gameDatils = (TextView) baseView.findViewById(R.id.games_list_details);
			}
			return gameDatils;
		}

		public Button getGameplaybtn() {
			if (gamePlayBtn == null) {
				gamePlayBtn = (Button) baseView.findViewById(R.id.games_list_startbtn);
			}
			return gamePlayBtn;
		}

	}

	private void playGames(int ClickID) {

		Intent intent = new Intent();
		intent.setClass(context, PlayingActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("link", list.get(ClickID).get("link").toString());
		bundle.putString("name", list.get(ClickID).get("name").toString());
		bundle.putString("id", list.get(ClickID).get("_id").toString());
		bundle.putString("landscape", list.get(ClickID).get("landscape")
				.toString());
		intent.putExtras(bundle);
		context.startActivity(intent);

		// Both preference objects are fetched again on every play; the fields only keep the latest
		// references.
		playedGamePreferences = context.getSharedPreferences("playedgames",
				Context.MODE_APPEND);
		playingSharedPreferences = context.getSharedPreferences("playing",
				Context.MODE_PRIVATE);

		// Snapshot of the entry that becomes the per-name value in "playedgames". A JSONException
		// is only printed, which leaves note with whatever keys were put before the failure.
		JSONObject note = new JSONObject();
		try {
			note.put("_id", list.get(ClickID).get("_id").toString());
			note.put("name", list.get(ClickID).get("name").toString());
			note.put("image_small", list.get(ClickID).get("image_small")
					.toString());
			note.put("link", list.get(ClickID).get("link").toString());
			note.put("intro", list.get(ClickID).get("intro").toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// commit() writes synchronously, so these three keys replace the previous game's values
		// before the played-games check runs.
		playingSharedPreferences
				.edit()
				.putString("link", list.get(ClickID).get("link").toString())
				.putString("image_small",
						list.get(ClickID).get("image_small").toString())
				.putString("name", list.get(ClickID).get("name").toString())
				.commit();

		// An empty default means the name is not stored yet. For example, the first play of
		// "Snake" stores its JSON under "Snake", and a second play only logs and leaves the saved
		// record unchanged. Because records are keyed by name, two games with the same name share
		// one record.
		if (playedGamePreferences
				.getString(list.get(ClickID).get("name").toString(), "")
				.equals("")) {
			SharedPreferences.Editor editor = playedGamePreferences.edit();
			Log.i("成功添加信息到sharedpreference:",
					list.get(ClickID).get("name").toString());
			editor.putString(list.get(ClickID).get("name").toString(),
					note.toString());
			editor.commit();
		} else {
			Log.i("sharedpreference", "已经添加过这个项目了");
		}
	}
}
