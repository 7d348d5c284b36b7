/*
 * Pages through the stored countdown photos one at a time, starting from the "position" intent
 * extra and setting the bar title to current/total. While no countdown runs, a Delete item removes
 * the shown photo and reloads the list into the adapter. It then posts ImageChangedEvent so the
 * grid and countdown screens update.
 */
package com.tordalia.v360.business.countdown;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.tordalia.v360.base.BaseABSActivity;
import com.tordalia.v360.business.event.ImageChangedEvent;
import com.tordalia.v360.service.CountdownService;
import com.tordalia.v360c.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ImageScanPagerActivity extends BaseABSActivity{

	ViewPager viewPager;
	
	ImagePagerAdapter pagerAdapter;
	
	ArrayList<String> imagePaths;
	
	/**
	 * Shows a 1-based index, e.g. position 2 of 5 gives "3/5". With no images the position stays
	 * as passed, so 0 gives "0/0".
	 */
	final void updateTitle(int position){
		if(imagePaths.size() > 0){
			position++;
		}
		getSupportActionBar().setTitle(new StringBuilder(String.valueOf(position)).append("/").append(imagePaths.size()).toString());
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.countdown_imagescan);
		
		// The same list is handed to the adapter; after a delete, both are replaced by a fresh
		// read from the store.
		imagePaths = CountdownImageStore.getImages(getBaseContext());
		viewPager = (ViewPager) findView(R.id.viewPager);
		
		pagerAdapter = new ImagePagerAdapter(this, imagePaths);
		
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new PageChangeListener(this));
		
		// Defaults to the first photo when no position is passed.
		int position = getIntent().getIntExtra("position", 0);
		viewPager.setCurrentItem(position);
		updateTitle(position);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = true;
		if (!CountdownService.isRunning(getBaseContext())) {

			MenuItem item2 = menu.add(
					Menu.NONE,
					R.id.action_delete,
					0,
					getString(R.string.motorcade_hall_tour_delete));
			MenuItemCompat.setShowAsAction(item2, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
		} else {
			// Returning false hides Delete while a countdown runs.
			result = false;
		}
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.action_delete:
			int position = viewPager.getCurrentItem();
			// An empty list has nothing to delete. The list is reloaded only when deleteImage
			// returns true, so it matches CountdownImageStore.
			if(position < imagePaths.size() && CountdownImageStore.deleteImage(imagePaths.get(position))){
				imagePaths = CountdownImageStore.getImages(getBaseContext());
				pagerAdapter.setImages(imagePaths);
				pagerAdapter.notifyDataSetChanged();
				// The title is recomputed from whatever item the pager shows after the data
				// change.
				updateTitle(viewPager.getCurrentItem());
				EventBus.getDefault().post(new ImageChangedEvent());
			}
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
}
