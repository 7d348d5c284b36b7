package com.tordalia.v360.activity;

import android.os.Bundle;

import com.tordalia.v360.base.BaseABSActivity;
import com.tordalia.v360.fragment.FuelConsumptionFragMent;
import com.tordalia.v360c.R;

/**
 * "More" of the recent-day fuel figures: today set against the vehicle's own average.
 */
public class FuelConsumptionMoreActivity extends BaseABSActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_holder);
		getSupportActionBar().setTitle(R.string.fuel_more);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_holder, FuelConsumptionFragMent.newInstance(false)).commit();
		}
	}
}
