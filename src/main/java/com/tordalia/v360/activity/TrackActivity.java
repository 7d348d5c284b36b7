/*
 * Shows one trip's track in a TrackFragment for the time range stored under "TRACK", and offers a
 * Share item in the action bar. The item is built disabled and follows shareEnabled each time the
 * menu is created. Tapping it asks the fragment's map for a screenshot, which
 * TrackMapScreenShotListener then receives.
 */
package com.tordalia.v360.activity;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;

import com.tordalia.v360.MyApplication;
import com.tordalia.v360.base.BaseABSActivity;
import com.tordalia.v360.fragment.SegmentTimeRange;
import com.tordalia.v360.fragment.TrackFragment;
import com.tordalia.v360c.R;

/**
 * A trip's track on the map, for the time range handed over as the extra "TRACK". Once the track
 * is drawn the map can be shared as a picture.
 */
public class TrackActivity extends BaseABSActivity {
	private static final int MENU_SHARE = Menu.FIRST;
	/**
	 * Read only when the options menu is built, so a change shows only after the menu is created
	 * again.
	 */
	boolean shareEnabled;
	private TrackFragment trackFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.track_activity);
		getSupportActionBar().setTitle(R.string.act_track_title);
		trackFragment = new TrackFragment();
		// The cast accepts null, but any other type stored under "TRACK" fails here with a
		// ClassCastException.
		trackFragment.setProvider((SegmentTimeRange) MyApplication.takeExtra("TRACK"));
		trackFragment.setListener(new TrackMenuRefreshListener(this));
		getSupportFragmentManager().beginTransaction().replace(R.id.track_container, trackFragment).commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem share = menu.add(Menu.NONE, MENU_SHARE, Menu.NONE, R.string.menu_share);
		MenuItemCompat.setShowAsAction(share, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
		share.setEnabled(shareEnabled);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_SHARE) {
			// The screenshot arrives later through the listener; returning true marks the tap as
			// handled at once.
			trackFragment.getMap().getMapScreenShot(new TrackMapScreenShotListener(this));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
