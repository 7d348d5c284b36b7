/*
 * Supplies a ViewPager with one page per image string: instantiateItem makes a bare ImageView,
 * attaches it, and hands it to the shared ImageLoader with options built once for all pages. The
 * ImageView itself is the page key, which is why isViewFromObject compares identity and
 * destroyItem casts the key back to a View. setImages only swaps the list, so notifyDataSetChanged
 * must follow before the pager shows the change.
 */
package com.tordalia.v360.business.countdown;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordalia.oxygen.util.ImageOptionsUtil;
import com.tordalia.v360c.R;

import java.util.ArrayList;

/**
 * One full-screen page per photo.
 */
class ImagePagerAdapter extends PagerAdapter {

	private final Activity activity;
	private final DisplayImageOptions options = ImageOptionsUtil.create(
			R.drawable.v360_tools_parking_timer_camera, R.drawable.v360_tools_parking_timer_camera);
	/**
	 * The caller's list itself is held, not a copy, so edits to that list show up at the next
	 * notifyDataSetChanged.
	 */
	private ArrayList<String> images;

	ImagePagerAdapter(Activity activity, ArrayList<String> images) {
		this.activity = activity;
		this.images = images;
	}

	public void setImages(ArrayList<String> images) {
		this.images = images;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView view = new ImageView(activity);
		// Added first: the image loader sizes the image by the view's layout params.
		container.addView(view);
		ImageLoader.getInstance().displayImage(images.get(position), view, options);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * Every page is rebuilt after a change, so a deleted photo's page goes away.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
