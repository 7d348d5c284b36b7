/*
 * Lists the bound vehicle's stored details as label/value rows and leads to the edit screen or to
 * unbinding. The rows are rebuilt from the data manager on every resume. Unbinding goes through a
 * confirm dialog; its request is sent with the session's token, vehicle id and device id. A
 * successful reply shows a toast and logs the user out through ActivityStack.
 */
package com.tordalia.v360.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.oxygen.net.BaseBean;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.widget.CustomDialog;
import com.tordalia.v360.ActivityStack;
import com.tordalia.v360.MyApplication;
import com.tordalia.v360.base.BaseABSActivity;
import com.tordalia.v360.common.VehiclePrefs;
import com.tordalia.v360.model.CodeTable;
import com.tordalia.v360.net.NetNameID;
import com.tordalia.v360.net.PackagePostData;
import com.tordalia.v360c.R;

/**
 * The stored data of the bound vehicle, a way to edit it and a way to unbind it. Unbinding ends
 * the session's vehicle, so the user signs in again afterwards.
 */
public class VechileDetailActivity extends BaseABSActivity implements View.OnClickListener {
	/**
	 * Warning dialog with OK and Cancel listeners; unbindVehicle dismisses it before the request
	 * is sent.
	 */
	CustomDialog confirmDialog;
	private LinearLayout table;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehicle_detail);
		getSupportActionBar().setTitle(R.string.menu_vehicle);
		table = findView(R.id.vehicle_detail_table);
		findViewById(R.id.vehicle_detail_edit).setOnClickListener(this);
		findViewById(R.id.vehicle_detail_unbind).setOnClickListener(new VehicleDetailUnbindListener(this));
		confirmDialog = new CustomDialog(this);
		confirmDialog.setTitleText(R.string.warn);
		confirmDialog.setPositiveButton(R.string.ok, new VehicleDetailClickListener(this));
		confirmDialog.setNegativeButton(R.string.cancel, new VehicleDetailDismissListener(this));
	}

	/**
	 * Built on each resume, so the values saved by the edit screen show at once.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		VehiclePrefs prefs = MyApplication.getDataManager();
		// Without clearing, each resume would add a second full set of rows under the first.
		table.removeAllViews();
		addRow(R.string.lpno, prefs.lpno);
		addRow(R.string.vin, prefs.vin);
		addRow(R.string.engine_num, prefs.engineNum);
		addRow(R.string.brand, prefs.brandName);
		addRow(R.string.car_series, prefs.seriesName);
		addRow(R.string.displacement, prefs.displacement);
		// Transmission and fuel are stored as codes; CodeTable turns them into display names using
		// its code and name lists.
		addRow(R.string.transmission_type, CodeTable.translate(prefs.transmissionType, CodeTable.transmissionCodes, CodeTable.transmissionNames));
		addRow(R.string.fuel_type, CodeTable.translate(prefs.fuelType, CodeTable.fuelCodes, CodeTable.fuelNames));
		addRow(R.string.act_total_mile, prefs.totalMile);
		addRow(R.string.act_audit_time, prefs.auditTime);
		addRow(R.string.act_fours_tel, prefs.foursServiceTel);
		addRow(R.string.act_insurance_tel, prefs.insuranceTel);
	}

	/**
	 * Shortcut that adds to this screen's own table.
	 */
	private void addRow(int label, String value) {
		addRow(table, label, value);
	}

	/** One "label: value" line of a details table; the hardware screen shows its rows the same way. */
	static void addRow(LinearLayout table, int label, String value) {
		Context context = table.getContext();
		TextView row = new TextView(context);
		row.setTextAppearance(context, R.style.tableTextViewDetail);
		// Plain pixel padding of 12 above and below each row, not scaled by screen density.
		row.setPadding(0, 12, 0, 12);
		// The act_row format receives two arguments: the resolved label text, then the value.
		row.setText(context.getString(R.string.act_row, context.getString(label), value));
		table.addView(row);
	}

	@Override
	public void onClick(View v) {
		// Only the edit button registers this activity as its listener, so every click here opens
		// the edit screen.
		startActivity(new Intent(this, VechileDetailEditActivity.class));
	}

	/**
	 * The reply comes back through uiSuccess; a failed reply is left to the base class.
	 */
	void unbindVehicle() {
		confirmDialog.dismiss();
		showProgress(NetNameID.UNBIND_DEVICE_VEHICLE);
		postNet(NetNameID.UNBIND_DEVICE_VEHICLE, PackagePostData.getUnbindDeviceVehicleString(MyApplication.getDataManager().token,
				MyApplication.getDataManager().vehicleId, MyApplication.getDataManager().deviceId), BaseBean.class);
	}

	@Override
	public void uiSuccess(NetMessageInfo netMessageInfo) {
		Toast.makeText(this, R.string.act_unbind_success, Toast.LENGTH_SHORT).show();
		// After unbinding, the session has no vehicle, so the user is logged out.
		ActivityStack.logout(this);
	}
}
