package com.tordalia.v360.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.oxygen.net.BaseBean;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.v360.MyApplication;
import com.tordalia.v360.base.BaseABSActivity;
import com.tordalia.v360.common.VehiclePrefs;
import com.tordalia.v360.net.NetNameID;
import com.tordalia.v360.net.PackagePostData;
import com.tordalia.v360c.R;

/**
 * The device (OBD box) of the account, with one action button: unbind a bound device, or bind one
 * when there is none. After either change the session is out of date, so a second button offers to
 * sign in again.
 */
public class HardWareInfoActivity extends BaseABSActivity {
	private static final int REQUEST_BIND = 1;
	/** 1 binds a device, 3 unbinds the bound one. */
	int pendingAction;
	private LinearLayout table;
	private Button actionButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hardware_info);
		getSupportActionBar().setTitle(R.string.menu_hardware);
		table = findView(R.id.hardware_table);
		actionButton = findView(R.id.hardware_action_button);
		actionButton.setOnClickListener(new HardWareInfoClickListener(this));
		findViewById(R.id.hardware_relogin_button).setOnClickListener(new HardWareInfoReloginListener(this));
		showDevice();
	}

	private void showDevice() {
		VehiclePrefs prefs = MyApplication.getDataManager();
		table.removeAllViews();
		addRow(R.string.act_device_id, prefs.deviceId);
		addRow(R.string.act_device_type, prefs.deviceType);
		addRow(R.string.act_device_sim, prefs.deviceSimNo);
		if (VehiclePrefs.isDemo(this)) {
			TextView tip = new TextView(this);
			tip.setText(R.string.demo_vehicle_tip);
			table.addView(tip);
		}
		if (!TextUtils.isEmpty(prefs.deviceId) && !VehiclePrefs.isDemo(this)) {
			pendingAction = 3;
			actionButton.setText(R.string.act_unbind_device);
		} else {
			pendingAction = 1;
			actionButton.setText(R.string.act_bind_device);
		}
	}

	private void addRow(int label, String value) {
		VechileDetailActivity.addRow(table, label, value);
	}

	void unbindDevice() {
		VehiclePrefs prefs = MyApplication.getDataManager();
		showProgress(NetNameID.delUserDevVeh);
		postNet(NetNameID.delUserDevVeh, PackagePostData.delUserDevVeh(prefs.token, prefs.userId, prefs.deviceId, prefs.vehicleId), BaseBean.class);
	}

	/**
	 * Type 1 binds the new device to the account's vehicle in one step and comes back with
	 * RESULT_OK; a demo account has no vehicle of its own yet, so it goes through every step.
	 */
	void startBindVehicle(int type) {
		Intent intent = new Intent(this, BindVehicleActivity.class);
		intent.putExtra("bind_from_type", VehiclePrefs.isDemo(this) ? 0 : type);
		intent.putExtra("bind_status_type", VehiclePrefs.getDemoStatus(this));
		startActivityForResult(intent, REQUEST_BIND);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_BIND && resultCode == RESULT_OK) {
			showDevice();
			findViewById(R.id.hardware_relogin_button).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void uiSuccess(NetMessageInfo netMessageInfo) {
		SharedPreferences.Editor editor = VehiclePrefs.getDefaultPrefs(this).edit();
		editor.putString("deviceId", "");
		editor.putString("deviceType", "");
		editor.putString("deviceSimNo", "");
		editor.commit();
		Toast.makeText(this, R.string.act_unbind_success, Toast.LENGTH_SHORT).show();
		showDevice();
		findViewById(R.id.hardware_relogin_button).setVisibility(View.VISIBLE);
	}
}
