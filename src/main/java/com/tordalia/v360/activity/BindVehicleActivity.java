package com.tordalia.v360.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.tordalia.v360.base.BaseABSActivity;
import com.tordalia.v360.fragment.BindVehicelFristFragment;
import com.tordalia.v360.fragment.BindVehicelThirdFragment;
import com.tordalia.v360c.R;

/**
 * Binding wizard: device id, device check, vehicle data; the steps replace each other in
 * bind_vehicel_contianer. "bind_status_type" 2 (a device but no vehicle yet) starts at the vehicle
 * data; otherwise the device step starts with the type "bind_from_type".
 */
public class BindVehicleActivity extends BaseABSActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_vehicle);
		getSupportActionBar().setTitle(R.string.bind_vehicle);
		if (savedInstanceState == null) {
			Fragment first;
			if (getIntent().getIntExtra("bind_status_type", 0) == 2) {
				first = BindVehicelThirdFragment.newInstance(1);
			} else {
				first = BindVehicelFristFragment.newInstance(getIntent().getIntExtra("bind_from_type", 0));
			}
			getSupportFragmentManager().beginTransaction().add(R.id.bind_vehicel_contianer, first).commit();
		}
	}
}
