/*
 * Shows one image per page in a ViewPager. The constructor creates one ImageView for each map in
 * the list. When the pager asks for a page, instantiateItem adds that page's ImageView to the
 * container and has the Universal Image Loader singleton load the map's "image_path" string into
 * it. destroyItem removes the same view, and isViewFromObject matches by identity, so each page's
 * key object is its own ImageView.
 */
package com.lannolia.GameBox.Adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class GamesDetailsAdapter extends PagerAdapter {

	Context context;
	/**
	 * One view per list entry, created once in the constructor; the pager reuses the same view
	 * each time it recreates that page.
	 */
	private ImageView[] mImageViews;
	private List<Map<String, Object>> list;
	private final String LOG_TAG = "游戏详情";

	public GamesDetailsAdapter(Context context,
			List<Map<String, Object>> list) {
		super();
		this.context = context;
		this.list = list;

		mImageViews = new ImageView[list.size()];
		Log.i(LOG_TAG, "构造函数-->列表长度：" + list.size());
		for (int i = 0; i < list.size(); i++) {
			// 每一页对应一个ImageView
			mImageViews[i] = new ImageView(context);
		}
		Log.i(LOG_TAG, "imageview列表个数:" + mImageViews.length);

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This works because instantiateItem returns the ImageView itself as the page's key
		// object.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((ImageView) object);

	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		// The view is inserted at index 0 of the container, and the same view is returned as the
		// page key that destroyItem later receives.
		Log.i(LOG_TAG, "运行到了instantiateItem");
		((ViewPager) container).addView(mImageViews[position
				% mImageViews.length], 0);

		ImageLoader.getInstance().displayImage(
				list.get(position).get("image_path").toString(),
				mImageViews[position]);
		Log.i(LOG_TAG, list.get(position).get("image_path")
				.toString());
		return mImageViews[position % mImageViews.length];

	}

}
