/*
 * Stand-in for the ImageCycleView banner widget, which no registry serves: a ViewPager with one
 * page for each image URL. The listener loads each page's image and hears of taps.
 */
package com.minking.imagecycleview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

public class ImageCycleView extends FrameLayout {

	private final ViewPager pager;

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Unlike the library widget, this stub sets up no automatic page turning and no indicator
	 * dots, so pages change only by swiping.
	 */
	public void setImageResources(final ArrayList<String> imageUrls,
			final ImageCycleViewListener listener) {
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return imageUrls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				ImageView imageView = new ImageView(getContext());
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onImageClick(position, v);
					}
				});
				container.addView(imageView);
				listener.displayImage(imageUrls.get(position), imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	public interface ImageCycleViewListener {

		void displayImage(String imageURL, ImageView imageView);

		void onImageClick(int position, View imageView);
	}
}
