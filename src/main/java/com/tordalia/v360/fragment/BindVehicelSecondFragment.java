/*
 * Runs the second step of binding: the user can toggle the camera flash as a torch and taps finish
 * to poll for vehicle information through a Timer task and a handler, both made per view. The
 * first successful getVehicleInfo reply cancels the task and saves the vehicle details to the
 * default preferences. It then clears the HexagonPrefs file and replaces this step with the third
 * one in bind_vehicel_contianer. An error or failure does nothing until retryCount equals
 * maxRetries; then it also cancels the task and moves on to the third step with a warning toast.
 */
package com.tordalia.v360.fragment;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.v360.ActivityStack;
import com.tordalia.v360.MyApplication;
import com.tordalia.v360.base.BaseFragment;
import com.tordalia.v360.bean.GetVehicleInfoBean;
import com.tordalia.v360.common.HexagonPrefs;
import com.tordalia.v360.common.VehiclePrefs;
import com.tordalia.v360.net.PackagePostData;
import com.tordalia.v360c.R;

import java.util.Timer;

public class BindVehicelSecondFragment extends BaseFragment implements
		View.OnClickListener {

	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;

	private Button lastStepButton;
	private Button finishButton;
	private Button backButton;
	private ImageView lightImage;
	/**
	 * Opened on the first tap of the light image and released by turnOffFlash, which sets it back
	 * to null.
	 */
	private Camera camera;
	private Camera.Parameters cameraParams;
	private BindVehicelThirdFragment thirdFragment;

	private int type;

	Handler handler;
	private Dialog progressDialog;
	private Timer timer;
	private BindVehicleSecondTimerTask timerTask;
	/**
	 * Starts at 1 and is checked only for exact equality with maxRetries in uiError and uiFailure.
	 */
	int retryCount = 1;
	int maxRetries = 10;
	/**
	 * Period between runs of the polling task; the first run starts at once.
	 */
	private int pollIntervalMs = 6000;

	public static BindVehicelSecondFragment newInstance(int type) {
		BindVehicelSecondFragment fragment = new BindVehicelSecondFragment();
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.bind_vehicel_second_dialog,
				container, false);
		lastStepButton = (Button) v.findViewById(R.id.bind_second_last_step_button);
		finishButton = (Button) v.findViewById(R.id.bind_second_finish_button);
		lightImage = (ImageView) v.findViewById(R.id.bind_second_light_image);
		backButton = (Button) v.findViewById(R.id.bind_twice_back_button);
		lastStepButton.setOnClickListener(this);
		finishButton.setOnClickListener(this);
		lightImage.setOnClickListener(this);
		backButton.setOnClickListener(this);

		// A new Timer and task are created for each view; onDestroyView cancels the timer.
		timer = new Timer();
		timerTask = new BindVehicleSecondTimerTask(this);
		handler = new BindVehicleSecondHandler(this);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		fragmentManager = getFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		thirdFragment = BindVehicelThirdFragment.newInstance(0);
		createProgressDialog();
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bind_twice_back_button:
			getActivity().finish();
			break;
		case R.id.bind_second_last_step_button:
			// Pops back to the first step when it is on the back stack; with an empty stack the
			// user is logged out instead.
			if (this.fragmentManager.getBackStackEntryCount() > 0)
			{
				this.fragmentManager.popBackStack();
			}else {
				ActivityStack.logout(this.getActivity());
			}
			break;
		case R.id.bind_second_finish_button:
			// Shown once, so repeated taps do not stack dialogs.
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
			if (timer != null) {
				// A TimerTask can be scheduled only once, so the old task is cancelled and a fresh
				// one made before each schedule call.
				if(timerTask != null){
					timerTask.cancel();
					timerTask = new BindVehicleSecondTimerTask(this);
				}
				timer.schedule(timerTask, 0, pollIntervalMs);
			}
			break;
		case R.id.bind_second_light_image:
			try {
				if (camera == null) {
					camera = Camera.open();
				}
				cameraParams = camera.getParameters();
				// Any mode other than "off", including null, goes to turnOffFlash.
				if ("off".equals(cameraParams.getFlashMode())) {
					turnOnFlash();
				} else {
					turnOffFlash();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void uiSuccess(NetMessageInfo netMessageInfo) {
		// Cancelling the task stops further polls; the Timer itself stays alive until
		// onDestroyView.
		if (timer != null) {
			if (timerTask != null) {
				timerTask.cancel();
			}
		}
		GetVehicleInfoBean getVehicleInfoBean = (GetVehicleInfoBean) netMessageInfo.responsebean;
		// With a null bean nothing is saved, yet the step still advances.
		if (getVehicleInfoBean != null) {
			saveVehicleInfo(getVehicleInfoBean);
		}
		// On success the third step replaces this one on the back stack, as on the give-up paths
		// below, so its "last step" can pop back here.
		fragmentTransaction.replace(R.id.bind_vehicel_contianer, thirdFragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();

		super.uiSuccess(netMessageInfo);
	}

	@Override
	public void uiError(NetMessageInfo netMessageInfo) {
		// Below maxRetries the reply is ignored and polling goes on; BaseFragment's handler is not
		// called here.
		if (retryCount == maxRetries) {
			// Reset so a later round of polling starts counting from 1 again.
			retryCount = 1;
			if (timer != null) {
				if (timerTask != null) {
					timerTask.cancel();
				}
			}
			// Commits the transaction begun in onActivityCreated, the same one the success path
			// uses.
			fragmentTransaction.replace(R.id.bind_vehicel_contianer,
					thirdFragment);
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
			Toast.makeText(getActivity(), R.string.warn_no_vehicle_info,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void uiFailure(NetMessageInfo netMessageInfo) {
		if (retryCount == maxRetries) {
			retryCount = 1;
			if (timer != null) {
				if (timerTask != null) {
					timerTask.cancel();
				}
			}
			fragmentTransaction.replace(R.id.bind_vehicel_contianer,
					thirdFragment);
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
			Toast.makeText(getActivity(), R.string.warn_no_vehicle_info,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Writes the thirteen vehicle keys in one commit, so VehiclePrefs listeners on the default
	 * file reload them.
	 */
	public void saveVehicleInfo(GetVehicleInfoBean getVehicleInfoBean) {
		SharedPreferences.Editor editor = VehiclePrefs.getDefaultPrefs(getActivity()).edit();
		editor.putString("lpno", getVehicleInfoBean.lpno);
		editor.putString("vin", getVehicleInfoBean.vin);
		editor.putString("engineNum", getVehicleInfoBean.engineNum);
		editor.putString("brandId", getVehicleInfoBean.brandId);
		editor.putString("brandName", getVehicleInfoBean.brandName);
		editor.putString("seriesId", getVehicleInfoBean.seriesId);
		editor.putString("seriesName", getVehicleInfoBean.seriesName);
		editor.putString("displacement", getVehicleInfoBean.displacement);
		editor.putString("transmissionType", getVehicleInfoBean.transmissionType);
		editor.putString("fuelType", getVehicleInfoBean.fuelType);
		editor.putString("foursServiceTel", getVehicleInfoBean.foursServiceTel);
		editor.putString("insuranceTel", getVehicleInfoBean.insuranceTel);
		editor.putString("totalMile", getVehicleInfoBean.totalMile);
		editor.commit();
		// Runs after the commit and empties the whole hexagon_prefen file, for every user.
		HexagonPrefs.clearAll(getActivity());
	}

	public void turnOnFlash() {
		try {
			// Acts only while the flash is off and the camera is open; preview is started and
			// parameters read afresh before torch mode is set.
			if ("off".equals(cameraParams.getFlashMode())) {
				if (camera != null) {
					camera.startPreview();
					cameraParams = camera.getParameters();
					cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					camera.setParameters(cameraParams);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void turnOffFlash() {
		try {
			// Does nothing before the first tap, when cameraParams is still null, so onStop can
			// call it at any time.
			if (cameraParams != null) {
				if (!"off".equals(cameraParams.getFlashMode())) {
					if (camera != null) {
						cameraParams = camera.getParameters();
						cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
						camera.setParameters(cameraParams);
						// The camera is stopped and released after the flash is off, so the next
						// tap opens it again.
						camera.stopPreview();
						camera.release();
						camera = null;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void requestVehicleInfo() {
		cancelNet("getVehicleInfo");
		// Uses the data manager's deviceId with an empty string as the third argument; requires
		// getDataManager() to be non-null.
		String HttpPostBody = PackagePostData.getVehicleInfoString(
				MyApplication.getDataManager().token, MyApplication.getDataManager().deviceId,"");
		netHelper.netPost("getVehicleInfo", MyApplication.baseUrl,
				HttpPostBody, GetVehicleInfoBean.class);
	}

	public void createProgressDialog() {
		// Built once per onActivityCreated with the search text, and kept from closing by touches
		// outside it.
		progressDialog = new Dialog(getActivity(), R.style.OF_ProgressHUD);
		progressDialog.setContentView(R.layout.of_progress_hud);
		TextView proText = (TextView) progressDialog.findViewById(R.id.hud_protext);
		proText.setVisibility(View.VISIBLE);
		proText.setText(getResources().getString(R.string.search_and_wait));
		progressDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	public void onStop() {
		// Turns off the torch, releases the camera and hides the dialog whenever the fragment
		// stops; polling is not stopped here.
		turnOffFlash();
		progressDialog.dismiss();
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		// The timer of this view ends with it, so no thread is left polling.
		timer.cancel();
		super.onDestroyView();
	}
}
