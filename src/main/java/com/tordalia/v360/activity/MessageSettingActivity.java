/*
 * Lists one row per ReminderType and keeps each type's push code in step with the server, with "1"
 * for on and "0" for off. At start, getMsgPushSetting fetches the server's list of switched-off
 * type ids. A toggle from the adapter stores the row index and sends every type that is currently
 * off through setMsgPush. If that request errors or fails, toggleItem flips the stored row back,
 * unless skipNextError is set, in which case the flag is only cleared. Replies under
 * modifyVehicleTotalMile and modifyVehicleAuditTime save pendingValue to vehicle prefs on success;
 * otherwise they set the BAOYANG or NAINSHEN row to "0".
 */
package com.tordalia.v360.activity;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.tordalia.oxygen.net.BaseBean;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.widget.PickerDialog;
import com.tordalia.v360.MyApplication;
import com.tordalia.v360.adapter.MessageTypeAdapter;
import com.tordalia.v360.adapter.OnBaoyangListener;
import com.tordalia.v360.adapter.OnNainshenListener;
import com.tordalia.v360.adapter.OnTypeToggleListener;
import com.tordalia.v360.base.BaseABSActivity;
import com.tordalia.v360.bean.GetMsgPushSettingBean;
import com.tordalia.v360.common.VehiclePrefs;
import com.tordalia.v360.model.ReminderType;
import com.tordalia.v360.net.PackagePostData;
import com.tordalia.v360.utils.AppUtils;
import com.tordalia.v360c.R;

import java.util.ArrayList;
import java.util.List;

public class MessageSettingActivity extends BaseABSActivity implements OnTypeToggleListener, OnBaoyangListener, OnNainshenListener {

	private PickerDialog datePicker;
	private ListView listView;
	private MessageTypeAdapter adapter;

	AlertDialog timeDialog;
	EditText inputText;
	/**
	 * Holds the value whose save request is in flight; a success stores it under "totalMile" or
	 * "auditTime".
	 */
	String pendingValue;
	AlertDialog mileDialog;
	boolean skipNextError;
	/**
	 * values() copies the array but not the constants, so setCode acts on the shared enum
	 * constants themselves.
	 */
	private ReminderType[] msgTypes = ReminderType.values();
	private int selectedIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messagetypelist);
		getSupportActionBar().setTitle(R.string.menu_message_set);

		listView = (ListView) findViewById(R.id.listView1);
		adapter = new MessageTypeAdapter(MessageSettingActivity.this);
		adapter.setTypeToggleListener(this);
		adapter.setBaoyangListener(this);
		adapter.setNainshenListener(this);
		listView.setAdapter(adapter);
		
		datePicker = new PickerDialog(this, 0);
		loadPushSetting();
	}

	private void loadPushSetting() {
		showProgress("getMsgPushSetting");
		String packageString = PackagePostData.getMsgPushSetting(MyApplication.getDataManager().token, MyApplication.getDataManager().userId);
		netHelper.netPost("getMsgPushSetting", MyApplication.baseUrl, packageString, GetMsgPushSettingBean.class);
	}

	/**
	 * Turns "0" into "1" and any other code into "0", which undoes the toggle stored in
	 * selectedIndex.
	 */
	private void toggleItem() {
		Toast.makeText(getBaseContext(), R.string.set_false, Toast.LENGTH_LONG).show();
		ReminderType item = msgTypes[selectedIndex];
		item.setCode(item.getCode().equals("0") ? "1" : "0");
		adapter.notifyDataSetChanged();
	}
	
	final void savePushSetting() {
		// In demo mode nothing is sent and only a toast is shown.
		if (!VehiclePrefs.isDemo(MessageSettingActivity.this)) {

			List<String> offTypes = new ArrayList<String>();

			// Collects the ids of off types. For example, if the types with ids 2 and 5 are "0",
			// the request carries ["2", "5"]; an empty list means every type is on.
			for (int i=0; i < msgTypes.length; i++) {
				ReminderType msgType = msgTypes[i];
				String value = msgType.getCode();
				if (value.equals("0")) {
					String key = ""+msgType.getTypeId();
					offTypes.add(key);
				}
			}

			submitPushSettings(offTypes);
		} else {
			Toast.makeText(this, R.string.no_modify_demo, Toast.LENGTH_LONG).show();
		}
	}
	
	private void submitPushSettings(List<String> offTypes) {
		showProgress("setMsgPush");
		String packageString = PackagePostData.setMsgPush(MyApplication.getDataManager().token, MyApplication.getDataManager().userId, offTypes);
		netHelper.netPost("setMsgPush", MyApplication.baseUrl, packageString, BaseBean.class);
	}

	Handler handler = new MessageSettingHandler(this);

	@Override
	public void uiError(NetMessageInfo netMessageInfo) {
		if ("setMsgPush".equals(netMessageInfo.threadName)) {
			if (skipNextError) {
				skipNextError = false;
			} else {
				toggleItem();
			}
		} else if (netMessageInfo.threadName.equals("modifyVehicleTotalMile")) {
			resetItem(ReminderType.BAOYANG.ordinal());
		} else if (netMessageInfo.threadName.equals("modifyVehicleAuditTime")) {
			resetItem(ReminderType.NAINSHEN.ordinal());
		}
		
		// The progress dialog is closed before the base class gets to handle the error.
		dismissProgress();
		super.uiError(netMessageInfo);
	}
	
	@Override
	public void uiFailure(NetMessageInfo netMessageInfo) {
		if ("setMsgPush".equals(netMessageInfo.threadName)) {
			if (skipNextError) {
				skipNextError = false;
			} else {
				toggleItem();
			}
		} else if (netMessageInfo.threadName.equals("modifyVehicleTotalMile")) {
			resetItem(ReminderType.BAOYANG.ordinal());
		} else if (netMessageInfo.threadName.equals("modifyVehicleAuditTime")) {
			resetItem(ReminderType.NAINSHEN.ordinal());
		}
		
		dismissProgress();
		super.uiFailure(netMessageInfo);
	}

	@Override
	public void uiSuccess(NetMessageInfo netMessageInfo) {
		dismissProgress();
		super.uiSuccess(netMessageInfo);

		if ("getMsgPushSetting".equals(netMessageInfo.threadName)) {
			GetMsgPushSettingBean bean = (GetMsgPushSettingBean) netMessageInfo.responsebean;
			List<String> settingTypes = bean.msgOffTypes;

			for (int i = 0; i < msgTypes.length; i++) {
				ReminderType msgType = msgTypes[i];
				// Each type is on unless the server lists its id. For off list ["3", "x"], the
				// type with id 3 becomes "0", the others "1", and "x" is only logged.
				String settingCode = "1";

				for (String typeStr : settingTypes) {
					try {
						int settingType = Integer.parseInt(typeStr);
						if (msgType.getTypeId() == settingType) {
							settingCode = "0";
							break;
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				msgType.setCode(settingCode);
			}
			
			adapter.notifyDataSetChanged();
		} else if ("setMsgPush".equals(netMessageInfo.threadName)) {
			// nothing else to update
		} else if ("modifyVehicleTotalMile".equals(netMessageInfo.threadName)) {
			Toast.makeText(getBaseContext(), R.string.set_sucess, Toast.LENGTH_LONG).show();
			SharedPreferences.Editor edit = VehiclePrefs.getDefaultPrefs(this).edit();
			edit.putString("totalMile", pendingValue);
			edit.commit();
		} else if ("modifyVehicleAuditTime".equals(netMessageInfo.threadName)) {
			Toast.makeText(getBaseContext(), R.string.set_sucess, Toast.LENGTH_LONG).show();
			SharedPreferences.Editor edit = VehiclePrefs.getDefaultPrefs(this).edit();
			edit.putString("auditTime", pendingValue);
			edit.commit();
		}
	}

	@Override
	public void onTypeToggled(int position) {
		this.selectedIndex = position;
		savePushSetting();
	}

	/**
	 * Returns true when the value must be rejected: it is empty or a dash, or it fails
	 * AppUtils.matchesNumberRange(1, 6, value). Each rejection shows its own toast.
	 */
	boolean checkMaintainData(String value) {
		boolean faillure = true;
		if (AppUtils.isEmptyOrDash(value)) {
			Toast.makeText(getBaseContext(), R.string.no_data_maintain, Toast.LENGTH_LONG).show();
		} else if (!AppUtils.matchesNumberRange(1, 6, value)) {
			Toast.makeText(getBaseContext(), R.string.error_data_maintain, Toast.LENGTH_LONG).show();
		} else {
			faillure = false;
		}
		return faillure;
	}

	@Override
	public void onBaoyangRequested() {
		// A Handler made here posts to the calling thread's looper, so the dialog opens after the
		// current callback returns.
		new Handler().post(new MessageSettingDialogRunnable(this));
	}

	/**
	 * Returns true (reject) only for an empty or dash value; anything else passes.
	 */
	boolean checkNianshenData(String value) {
		boolean faillure = true;
		if (AppUtils.isEmptyOrDash(value)) {
			Toast.makeText(getBaseContext(), R.string.no_data_nianshen, Toast.LENGTH_LONG).show();
		} else {
			faillure = false;
		}
		return faillure;
	}

	final void showSettingDialog() {
		NianshenInputListener listener = new NianshenInputListener(this);
		this.datePicker.show(listener);
	}

	@Override
	public void onNainshenRequested() {
		new Handler().post(new FirstSetupDialogTask(this));
	}

	/**
	 * Sets the row to "0" whatever its code was, then redraws the list.
	 */
	final void resetItem(int position) {
		msgTypes[position].setCode("0");
		adapter.notifyDataSetChanged();
	}
}
