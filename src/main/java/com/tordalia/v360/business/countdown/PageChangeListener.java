/*
 * Only page selection matters: each newly selected index goes straight to the activity's
 * updateTitle, and the scroll callbacks are left empty.
 */
package com.tordalia.v360.business.countdown;

import android.support.v4.view.ViewPager;

/**
 * Keeps the "n/total" title on the page shown.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {
	final ImageScanPagerActivity activity;

	PageChangeListener(ImageScanPagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		activity.updateTitle(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
