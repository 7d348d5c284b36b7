/*
 * Edits the vehicle's stored details and saves them on the server, then on the device. Each field
 * is filled from the data manager and disabled if its property name appears in notModProList. Save
 * first checks demo mode, the VIN length and the plate format. Only then does it post the full
 * vehicle record, with the unchanged values taken from prefs. A successful reply writes the edited
 * values to the default preferences, posts an EmptyHolder event and closes the screen.
 */
package com.tordalia.v360.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.oxygen.net.BaseBean;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.util.PlateNumberValidator;
import com.tordalia.oxygen.widget.DateTimePicker;
import com.tordalia.v360.MyApplication;
import com.tordalia.v360.base.BaseABSActivity;
import com.tordalia.v360.common.VehiclePrefs;
import com.tordalia.v360.model.EmptyHolder;
import com.tordalia.v360.net.NetNameID;
import com.tordalia.v360.net.PackagePostData;
import com.tordalia.v360c.R;

import de.greenrobot.event.EventBus;

/**
 * Edits the vehicle's plate, numbers, mileage, phone numbers and annual inspection date. Fields
 * that the server lists in notModProList stay locked. A saved change is stored and announced with
 * an EmptyHolder event.
 */
public class VechileDetailEditActivity extends BaseABSActivity implements View.OnClickListener {
	TextView annualInspectionView;
	Handler uiHandler = new VehicleDetailEditHandler(this);
	private EditText lpnoEdit, vinEdit, engineEdit, mileEdit, foursTelEdit, insuranceTelEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehicle_detail_edit);
		getSupportActionBar().setTitle(R.string.menu_vehicle);
		VehiclePrefs prefs = MyApplication.getDataManager();
		lpnoEdit = bindField(R.id.edit_lpno, "lpno", prefs.lpno);
		vinEdit = bindField(R.id.edit_vin, "vin", prefs.vin);
		engineEdit = bindField(R.id.edit_engine_num, "engineNum", prefs.engineNum);
		mileEdit = bindField(R.id.edit_total_mile, "totalMile", prefs.totalMile);
		foursTelEdit = bindField(R.id.edit_fours_tel, "foursServiceTel", prefs.foursServiceTel);
		insuranceTelEdit = bindField(R.id.edit_insurance_tel, "insuranceTel", prefs.insuranceTel);
		// The inspection date is a TextView, not an EditText; a tap opens a date picker instead of
		// a keyboard.
		annualInspectionView = bindField(R.id.edit_audit_time, "auditTime", prefs.auditTime);
		annualInspectionView.setOnClickListener(this);
		findViewById(R.id.edit_save_button).setOnClickListener(this);
	}

	/**
	 * notModProList joins the locked property names as "a,b,".
	 */
	private <T extends TextView> T bindField(int id, String key, String value) {
		T view = findView(id);
		view.setText(value);
		// The leading comma lets the first name match as well. For example, with ",vin,lpno," the
		// key "vin" finds ",vin," and is locked, while "engineNum" stays enabled. The key "no"
		// does not match, because ",no," is not in the string. A name is found only if a comma
		// follows it.
		view.setEnabled(!("," + MyApplication.getDataManager().notModProList).contains("," + key + ","));
		return view;
	}

	void showDatePicker() {
		// The picked date comes back through VehicleDetailEditInputCallback.
		new DateTimePicker(this, 0).show(new VehicleDetailEditInputCallback(this));
	}

	@Override
	public void onClick(View v) {
		// Only the inspection field and the save button use this listener; any other click is a
		// save.
		if (v == annualInspectionView) {
			showDatePicker();
		} else if (!VehiclePrefs.showDemoTipIfDemo(this)) {
			String vin = vinEdit.getText().toString().trim();
			// The VIN may be left empty or have exactly 17 characters; for example, a 16-character
			// VIN stops the save with a toast.
			if (vin.length() != 0 && vin.length() != 17) {
				Toast.makeText(this, R.string.warn_vin_code_length, Toast.LENGTH_SHORT).show();
			} else if (!PlateNumberValidator.isValid(lpnoEdit.getText().toString().trim())) {
				Toast.makeText(this, R.string.lpno_error, Toast.LENGTH_SHORT).show();
			} else {
				VehiclePrefs prefs = MyApplication.getDataManager();
				showProgress(NetNameID.modifyVehicleInfo);
				// Brand, series, displacement, transmission and fuel are not edited here, so the
				// stored values are sent, making the request carry the whole record.
				postNet(NetNameID.modifyVehicleInfo, PackagePostData.modifyVehicleInfo(prefs.token, prefs.vehicleId, text(lpnoEdit), vin,
						text(engineEdit), prefs.brandId, prefs.brandName, prefs.seriesId, prefs.seriesName, prefs.displacement,
						prefs.transmissionType, prefs.fuelType, text(mileEdit), text(foursTelEdit), text(insuranceTelEdit),
						text(annualInspectionView)), BaseBean.class);
			}
		}
	}

	private static String text(TextView view) {
		return view.getText().toString().trim();
	}

	@Override
	public void uiSuccess(NetMessageInfo netMessageInfo) {
		// The device copy changes only after the server accepts the change. commit writes
		// synchronously, before the event is posted and the screen finishes.
		SharedPreferences.Editor editor = VehiclePrefs.getDefaultPrefs(this).edit();
		editor.putString("lpno", text(lpnoEdit));
		editor.putString("vin", text(vinEdit));
		editor.putString("engineNum", text(engineEdit));
		editor.putString("totalMile", text(mileEdit));
		editor.putString("foursServiceTel", text(foursTelEdit));
		editor.putString("insuranceTel", text(insuranceTelEdit));
		editor.putString("auditTime", text(annualInspectionView));
		editor.commit();
		// EmptyHolder carries no data; it only tells subscribers that the vehicle details changed.
		EventBus.getDefault().post(new EmptyHolder());
		Toast.makeText(this, R.string.set_sucess, Toast.LENGTH_SHORT).show();
		finish();
	}
}
