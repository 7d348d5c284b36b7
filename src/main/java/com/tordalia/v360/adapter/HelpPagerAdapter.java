/*
 * Feeds the help ViewPager one fragment per guide image, choosing between the full ten-image
 * sequence and the four-image basic one. Each page fragment is built from the whole array plus its
 * position.
 */
package com.tordalia.v360.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.tordalia.v360.fragment.HelpPageFragment;
import com.tordalia.v360c.R;

/**
 * Simple ViewPager adapter
 * 
 * 
 */
public class HelpPagerAdapter extends FragmentStatePagerAdapter {

	public static Integer[] fullGuideImages = { 
		R.drawable.v360_guide01, R.drawable.v360_guide02,
		R.drawable.v360_guide03, R.drawable.v360_guide04,
		R.drawable.v360_guide05, R.drawable.v360_guide06_pro,
		R.drawable.v360_guide07_pro, R.drawable.v360_guide06,
		R.drawable.v360_guide07, R.drawable.v360_guide08, 
	};
	
	public static Integer[] basicGuideImages =  new Integer[] { 
		R.drawable.v360_guide01, R.drawable.v360_guide06, 
		R.drawable.v360_guide07, R.drawable.v360_guide08 
	};
	
	/**
	 * Fixed at construction, so getCount and getPage always read the same array: the count is 4
	 * when true and 10 when false.
	 */
	boolean basicOnly = false;

	/**
	 * Basic constructor
	 */
	public HelpPagerAdapter(FragmentManager fm, boolean basicOnly) {
		super(fm);
		this.basicOnly=basicOnly;
	}

	public HelpPageFragment getPage(int position) {
		return basicOnly ? HelpPageFragment.newInstance(basicGuideImages, position)
				: HelpPageFragment.newInstance(fullGuideImages, position);
	}

	@Override
	public int getCount() {
		return basicOnly ? basicGuideImages.length : fullGuideImages.length;
	}

	@Override
	public Fragment getItem(int position) {
		return getPage(position);
	}
	
}
