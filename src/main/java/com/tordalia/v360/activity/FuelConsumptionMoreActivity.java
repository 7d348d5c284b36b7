package com.tordalia.v360.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;

import com.tordalia.v360.base.BaseABSActivity;
import com.tordalia.v360.fragment.DialogCallback;
import com.tordalia.v360.fragment.FuelConsumptionFragMent;
import com.tordalia.v360.fragment.HomeChooseDataDialogFragment;
import com.tordalia.v360c.R;

/**
 * The fuel screens. With EXTRA_RECENT_DAYS (the home fuel cell) the last two days with driving;
 * without it (their "more" link) the latest day set against the vehicle's own average, with the
 * day/week/month chooser. The action bar opens the monthly report.
 */
public class FuelConsumptionMoreActivity extends BaseABSActivity implements DialogCallback {
	public static final String EXTRA_RECENT_DAYS = "recent_days";
	private boolean recentDays;
	private HomeChooseDataDialogFragment chooser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		recentDays = getIntent().getBooleanExtra(EXTRA_RECENT_DAYS, false);
		setContentView(R.layout.fragment_holder);
		getSupportActionBar().setTitle(recentDays ? R.string.hex_fuel_title : R.string.fuel_more);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_holder, FuelConsumptionFragMent.newInstance(recentDays)).commit();
		}
		// A chooser that was open comes back with a recreated screen and reports here again.
		chooser = (HomeChooseDataDialogFragment) getSupportFragmentManager().findFragmentByTag("choose_date");
		if (chooser != null) {
			chooser.setChooseListener(this);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItemCompat.setShowAsAction(menu.add(Menu.NONE, R.string.display_options_menu_chart, Menu.NONE, R.string.display_options_menu_chart),
				MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
		if (!recentDays) {
			menu.add(Menu.NONE, R.string.choose_date, Menu.NONE, R.string.choose_date);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.string.display_options_menu_chart) {
			startActivity(new Intent(this, VehicleReportActivity.class));
		} else if (item.getItemId() == R.string.choose_date) {
			chooser = new HomeChooseDataDialogFragment();
			chooser.setChooseListener(this);
			chooser.show(getSupportFragmentManager(), "choose_date");
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * The chooser only closes: vehCompareDaySum takes no period, so the pick changes no figure.
	 */
	@Override
	public void onConfirm() {
		chooser.dismiss();
	}

	@Override
	public void onCancel() {
		chooser.dismiss();
	}
}
