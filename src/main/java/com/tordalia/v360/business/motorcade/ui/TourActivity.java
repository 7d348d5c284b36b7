/*
 * Hosts the tour map fragment for the current tour, titled with the tour's natural name, and keeps
 * the screen on. On first use a prompt is shown with two buttons, handled by NoopClickListener and
 * TourActivityStatusClickListener. Whether it shows depends on FIRST_MOTORCADE in the vehicle
 * prefs, which defaults to true and is set to false by markFirstUseDone. Back and the home button
 * both go through showExitDialog, whose OK button runs TourActivityStopClickListener. When
 * MemberActivity returns, a "tenant" extra taken from the application either recenters the map on
 * the user or adds and focuses another member's marker.
 */
package com.tordalia.v360.business.motorcade.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import com.tordalia.chat.client.model.ConnectionState;
import com.tordalia.chat.client.model.StateHolder;
import com.tordalia.oxygen.widget.PromptDialog;
import com.tordalia.v360.ActivityStack;
import com.tordalia.v360.MyApplication;
import com.tordalia.v360.base.BaseABSActivity;
import com.tordalia.v360.business.motorcade.MemberMarker;
import com.tordalia.v360.business.motorcade.card.TourManager;
import com.tordalia.v360.common.VehiclePrefs;
import com.tordalia.v360c.R;

public class TourActivity extends BaseABSActivity {

	private void showFirstUseDialog() {
		if (isFirstUse()) {
			PromptDialog dialog = new PromptDialog(this);
			dialog.setTitleText(R.string.warn);
			dialog.setMessageText(R.string.motorcade_tour_first_use_prompt);
			dialog.setPositiveButton(R.string.motorcade_tour_first_use_ok, new NoopClickListener(this));
			dialog.setNegativeButton(R.string.motorcade_tour_first_use_cancel, new TourActivityStatusClickListener(this));
			dialog.show();
		}
	}

	/**
	 * 留作下次使用无感知提示
	 */
	@SuppressWarnings("deprecation")
	final void markFirstUseDone() {
		SharedPreferences.Editor editor = VehiclePrefs.getDefaultPrefs(this).edit();
		editor.putBoolean("FIRST_MOTORCADE", false);
		// commit writes the pref at once, so the next isFirstUse call already reads false.
		editor.commit();
	}

	private boolean isFirstUse() {
		return VehiclePrefs.getDefaultPrefs(this).getBoolean("FIRST_MOTORCADE", true);
	}

	public void showExitDialog() {
		PromptDialog dialog = new PromptDialog(this);
		dialog.setTitleText(R.string.warn);
		dialog.setMessageText(R.string.motorcade_tour_exit_prompt);
		dialog.setPositiveButton(R.string.ok, new TourActivityStopClickListener(this));
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// The marker comes through MyApplication, not the result Intent; data is not read.
			MemberMarker marker = (MemberMarker) MyApplication.takeExtra("tenant");
			if (marker != null) {
				// The ID "me" marks the user's own marker, which only recenters the map on the
				// known position instead of adding an item.
				if ("me".equals(marker.ID()))
					fragment.refreshPosition();
				else {
					fragment.addMapItem(marker);
					fragment.focusItem(marker);
				}
			}

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.motorcade_tour);
		// 这是用户当前所在（加入的或者创建的）车队的名称
		setTitle(TourManager.getInstance().getCurrentTour().getNaturalName());
		// The fragment is declared in the layout, so it can only be found after setContentView.
		fragment = (TourFragment) getSupportFragmentManager().findFragmentById(R.id.tourFragment);
		showFirstUseDialog();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.motorcade_tour_menu, menu);
		return true;
	}

	public void onEvent(StateHolder holder) {
		if (holder.state.equals(ConnectionState.NetConficted))
			ActivityStack.openMainTab(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Returning true consumes back, so back never closes the activity by itself; it only opens
		// the exit prompt.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
			result = true;
		} else
			result = super.onKeyDown(keyCode, event);
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.member:
			startActivityForResult(new Intent(this, MemberActivity.class), 0);
			break;
		case android.R.id.home:
			showExitDialog();
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	private TourFragment fragment;
}
