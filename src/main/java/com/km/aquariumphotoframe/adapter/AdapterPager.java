/*
 * Backs a ViewPager with one ImageView per drawable id. instantiateItem builds the view for a
 * position and adds it to the container, and destroyItem removes that same view. isViewFromObject
 * matches a page to its view because the view itself is the page key. The id array is kept as
 * passed, and its length is the page count.
 */
package com.km.aquariumphotoframe.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One page per drawable id, each an ImageView of that drawable.
 */
public class AdapterPager extends PagerAdapter {

	private Context mContext;
	private int[] mDrawableIds;

	public AdapterPager(Context context, int[] drawableIds) {
		this.mContext = context;
		this.mDrawableIds = drawableIds;
	}

	@Override
	public int getCount() {
		return mDrawableIds.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(mContext);
		imageView.setImageResource(mDrawableIds[position]);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
