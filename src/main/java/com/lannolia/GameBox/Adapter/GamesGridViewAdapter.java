/*
 * Fills a grid with one cell per game map, showing its "name" and loading its "image_small" URL
 * into the icon through the org.seven image cache loader. Cells are recycled: a GridItemView
 * holder is stored as the view's tag when a cell is first inflated and read back afterwards, so
 * findViewById runs once per cell view. Tapping the icon calls playGames with the cell's position,
 * which starts PlayingActivity with the entry's "link" and "_id" as string extras.
 */
package com.lannolia.GameBox.Adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannolia.GameBox.Activity.PlayingActivity;
import com.lannolia.meiriqgame.R;

import java.util.List;
import java.util.Map;

import org.seven.Utils.ImageCache.ImageLoader;

/**
 * 
 * 游戏列表适配器
 * 
 */
public class GamesGridViewAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> list;

	public GamesGridViewAdapter(Context context,
			List<Map<String, Object>> list) {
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

	/**
	 * 
	 * 获取ItemView.
	 */
	@Override
	public View getView(int i, View convertview, ViewGroup p) {
		// Copied to a final local so the click listener can capture this binding's position; the
		// listeners are replaced on every getView, so a recycled cell opens its current entry.
		final int SelectedId = i;
		GridItemView niv = null;
		ImageLoader imageLoader = new ImageLoader(context);
		if (convertview == null) {
			convertview = LayoutInflater.from(context).inflate(
					R.layout.played_games_layout, null);
			niv = new GridItemView();
			niv.btn = (ImageView) convertview
					.findViewById(R.id.played_game_icon);
			niv.textView = (TextView) convertview
					.findViewById(R.id.played_game_title);
			convertview.setTag(niv);
		} else {
			niv = (GridItemView) convertview.getTag();
		}
		// The cast requires "name" to hold a String or null; any other type throws
		// ClassCastException.
		niv.textView.setText((String) list.get(i).get("name"));
		imageLoader.DisplayImage(list.get(i).get("image_small").toString(),
				niv.btn);
		niv.btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playGames(SelectedId);
			}
		});
		niv.btn.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		return convertview;
	}

	public final class GridItemView {

		public ImageView btn;
		public TextView textView;
	}

	private void playGames(int ClickID) {
		Intent intent = new Intent();
		intent.setClass(context, PlayingActivity.class);
		Bundle bundle = new Bundle();
		// Calling toString() throws NullPointerException if the map has no "link" or "_id" value.
		bundle.putString("link", list.get(ClickID).get("link").toString());
		bundle.putString("id", list.get(ClickID).get("_id").toString());
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
}
