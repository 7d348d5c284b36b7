/*
 * Implements the hexagon layout's click callbacks by starting activities from the fragment. Plain
 * cells go through open(), which builds an Intent with no extras, while the score and fuel cells
 * each add one boolean extra. Score and condition open the same VehicleDiagnoseActivity and differ
 * only in the "check" extra.
 */
package com.tordalia.v360.fragment;

import android.content.Intent;

import com.tordalia.v360.activity.FuelConsumptionMoreActivity;
import com.tordalia.v360.activity.LocationActivity;
import com.tordalia.v360.activity.MessageActivity;
import com.tordalia.v360.activity.MyTicketActivity;
import com.tordalia.v360.activity.VehicleDiagnoseActivity;
import com.tordalia.v360.view.LayoutListener;

/**
 * Opens the screen behind the front hexagon cell: the score checks the vehicle at once, the
 * condition cell opens the check screen (with the live readings), fuel the recent days' fuel
 * figures, tickets, messages and the vehicle's position their lists and map.
 */
class HexagonLayoutListener implements LayoutListener {
	final MainHexagonFragment fragment;

	HexagonLayoutListener(MainHexagonFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Needs the fragment attached: startActivity on a detached fragment throws
	 * IllegalStateException.
	 */
	private void open(Class<?> screen) {
		fragment.startActivity(new Intent(fragment.getActivity(), screen));
	}

	@Override
	public void onScoreClick() {
		Intent intent = new Intent(fragment.getActivity(), VehicleDiagnoseActivity.class);
		intent.putExtra("check", true);
		fragment.startActivity(intent);
	}

	@Override
	public void onConditionClick() {
		open(VehicleDiagnoseActivity.class);
	}

	@Override
	public void onFuelClick() {
		Intent intent = new Intent(fragment.getActivity(), FuelConsumptionMoreActivity.class);
		intent.putExtra(FuelConsumptionMoreActivity.EXTRA_RECENT_DAYS, true);
		fragment.startActivity(intent);
	}

	@Override
	public void onPeccancyClick() {
		open(MyTicketActivity.class);
	}

	@Override
	public void onMessageClick() {
		open(MessageActivity.class);
	}

	@Override
	public void onPositionClick() {
		open(LocationActivity.class);
	}
}
