/*
 * Runs the first step of binding: the user types or scans a device id and taps finish, and a
 * bindDeviceUser request is posted. Replies come back to uiSuccess, which tells them apart by
 * thread name. On a device reply it saves deviceId, deviceType and deviceSimNo to the default
 * preferences. Then, for type 1, it posts bindDeviceVehicle; otherwise it swaps in the second step
 * inside bind_vehicel_contianer. Errors and failures are left to BaseFragment.
 */
package com.tordalia.v360.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.tordalia.oxygen.net.BaseBean;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.net.NetWorkHelpInterf;
import com.tordalia.v360.MyApplication;
import com.tordalia.v360.activity.EquipmentPurchaseActivity;
import com.tordalia.v360.base.BaseFragment;
import com.tordalia.v360.bean.BindDeviceUserBean;
import com.tordalia.v360.common.VehiclePrefs;
import com.tordalia.v360.net.PackagePostData;
import com.tordalia.v360.utils.AppUtils;
import com.tordalia.v360c.R;
import com.google.zxing.client.android.CaptureActivity;

public class BindVehicelFristFragment extends BaseFragment implements View.OnClickListener, NetWorkHelpInterf {

	private FragmentManager fragmentManager;
	/**
	 * Begun in initState each time the activity is created for this view; a transaction can be
	 * committed only once, which uiSuccess does when moving to the second step.
	 */
	private FragmentTransaction fragmentTransaction;

	private Button lastStepButton;
	private Button finishButton;
	private Button scanButton;
	private EditText deviceIdEdit;
	private Button backButton;

	private BindVehicelSecondFragment secondFragment;

	/**
	 * Read from the arguments; 1 binds the vehicle right after the device, and any other value,
	 * including the default 0 when no arguments are set, goes on to the second step.
	 */
	private int type;
	/**
	 * Shared by the scan result, the finish tap and uiSuccess, which saves this field as it was
	 * when finish was tapped rather than an id from the reply.
	 */
	private String deviceId;

	public static BindVehicelFristFragment newInstance(int type) {
		BindVehicelFristFragment fragment = new BindVehicelFristFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			type = bundle.getInt("type");
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.bind_vehicel_frist_dialog, container, false);
		initViews(v);
		return v;
	}

	private void initViews(View v) {
		deviceIdEdit = (EditText) v.findViewById(R.id.frist_deviceId);
		finishButton = (Button) v.findViewById(R.id.first_finish_button);
		lastStepButton = (Button) v.findViewById(R.id.first_last_step_button);
		scanButton = (Button) v.findViewById(R.id.first_scancle_button);
		backButton = (Button) v.findViewById(R.id.bind_frist_back_button);
		// Created anew with type 0 each time the view is built, and shown only after a successful
		// device bind.
		secondFragment = BindVehicelSecondFragment.newInstance(0);
	}

	private void initState() {
		fragmentManager = getFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		if (type == 1) {
			finishButton.setText(getResources().getString(R.string.finish));
		}
	}

	private void setClickListeners() {
		finishButton.setOnClickListener(this);
		lastStepButton.setOnClickListener(this);
		scanButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Runs after onCreateView, so the button fields used by initState and setClickListeners
		// are already set.
		initState();
		setClickListeners();
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returned intent is taken as a scan result, whatever the request or result code.
		if (data != null) {
			deviceId = data.getStringExtra("SCAN_RESULT");
			deviceIdEdit.setText(deviceId + "");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bind_frist_back_button:
			getActivity().finish();
			break;
		case R.id.first_scancle_button:
			Intent intent = new Intent(getActivity(), CaptureActivity.class);
			// Started from this fragment, so the scan result comes back to its onActivityResult
			// with request code 1110.
			startActivityForResult(intent, 1110);
			break;
		case R.id.first_last_step_button:
			// Opens the purchase screen as a new activity on top; this one stays open.
			intent = new Intent();
			intent.setClass(getActivity(), EquipmentPurchaseActivity.class);
			startActivity(intent);
			break;
		case R.id.first_finish_button:
			// Trimmed first, so surrounding spaces are neither checked nor sent.
			deviceId = deviceIdEdit.getText().toString().trim();
			if (!AppUtils.isEmptyOrDash(deviceId)) {
				bindDevice(deviceId);
			} else {
				Toast.makeText(getActivity(), R.string.input_device_id, Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void uiSuccess(NetMessageInfo netMessageInfo) {
		if ("bindDeviceUser".equals(netMessageInfo.threadName)) {
			BindDeviceUserBean bindDeviceUserBean = (BindDeviceUserBean) netMessageInfo.responsebean;
			// A null bean saves nothing and leaves the screen as it is.
			if (bindDeviceUserBean != null) {

				SharedPreferences.Editor editor = VehiclePrefs.getDefaultPrefs(getActivity()).edit();
				editor.putString("deviceId", deviceId);
				editor.putString("deviceType", bindDeviceUserBean.deviceType);
				editor.putString("deviceSimNo", bindDeviceUserBean.deviceSimNo);
				// Once committed, any VehiclePrefs wrapping the default preferences reloads
				// through its change listener.
				editor.commit();
				if (type == 1) {// 绑定成功直接调绑定车辆接口
					// The vehicle-bind request is posted. Its success finishes the activity with
					// RESULT_OK; a refusal is shown by uiError and the screen stays.
					bindVehicle(deviceId);
				} else {
					fragmentTransaction.replace(R.id.bind_vehicel_contianer, secondFragment);
					// Kept on the back stack, so the second step's "last step" comes back here.
					fragmentTransaction.addToBackStack(null);
					fragmentTransaction.commit();
				}
			}
		} else if ("bindDeviceVehicle".equals(netMessageInfo.threadName)) {
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
		}
	}

	public void bindDevice(String deviceId) {
		showProgress("bindDeviceUser");
		// Requires MyApplication.getDataManager() to be non-null; token and userId come from it,
		// not from this screen.
		String HttpPostBody = PackagePostData.getBindDeviceString(MyApplication.getDataManager().token, MyApplication.getDataManager().userId, deviceId);
		netHelper.netPost("bindDeviceUser", MyApplication.baseUrl, HttpPostBody, BindDeviceUserBean.class);
	}
	
	
	public void bindVehicle(String deviceId){
		// The vehicle id comes from the data manager, and the device id is the one just bound.
		String HttpPostBody = PackagePostData.getBindDeviceVehicleString(MyApplication.getDataManager().token,MyApplication.getDataManager().vehicleId, deviceId);
		// Its reply comes back under the thread name "bindDeviceVehicle".
		netHelper.netPost("bindDeviceVehicle", MyApplication.baseUrl, HttpPostBody, BaseBean.class);
	}

	@Override
	public void InterruptNet(String threadName) {

	}

	/**
	 * Error, failure and finish handling are passed to BaseFragment unchanged.
	 */
	@Override
	public void uiError(NetMessageInfo netMessageInfo) {
		super.uiError(netMessageInfo);
	}

	@Override
	public void uiFailure(NetMessageInfo netMessageInfo) {
		super.uiFailure(netMessageInfo);
	}

	@Override
	public void uiFinish(NetMessageInfo netMessageInfo) {
		super.uiFinish(netMessageInfo);
	}
}
