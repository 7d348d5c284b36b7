package com.tordalia.v360.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.tordalia.v360.base.BaseABSActivity;
import com.tordalia.v360c.R;
import com.viewpagerindicator.TabPageIndicator;

/**
 * The vehicle's live position and its trips by day, as two pages. The menu leads to the track
 * search by time range.
 */
public class LocationActivity extends BaseABSActivity {
	private static final int MENU_SEARCH = Menu.FIRST;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_pager);
		getSupportActionBar().setTitle(R.string.car_position);
		ViewPager pager = findView(R.id.location_pager);
		pager.setAdapter(new LocationPagerAdapter(this, getSupportFragmentManager(), this));
		TabPageIndicator indicator = findView(R.id.location_indicator);
		indicator.setViewPager(pager);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItemCompat.setShowAsAction(menu.add(Menu.NONE, MENU_SEARCH, Menu.NONE, R.string.act_search_trace),
				MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_SEARCH) {
			startActivity(new Intent(this, SearchVehicleTraceActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
