/*
 * Runs a one-tap vehicle check. startCheck hides the live meter, asks the server for a real-time
 * detection, and starts the scan picture and the progress animation together. When the animation
 * listener calls showResult, the detection result is fetched; uiSuccess caches it under
 * "_hex_condition" and shows its score, note and fault list. The cached result is shown on
 * opening, before any new check. onDestroy detaches the listener first, so stopping the animation
 * cannot start another fetch.
 */
package com.tordalia.v360.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalia.oxygen.net.BaseBean;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.v360.MyApplication;
import com.tordalia.v360.adapter.FaultCodeAdapter;
import com.tordalia.v360.adapter.ScanningItemAdapter;
import com.tordalia.v360.animation.CustomProgressView;
import com.tordalia.v360.animation.ScanCycleView;
import com.tordalia.v360.base.BaseABSActivity;
import com.tordalia.v360.bean.GetDetectionResultBean;
import com.tordalia.v360.common.HexagonPrefs;
import com.tordalia.v360.fragment.HomeMeterFragment;
import com.tordalia.v360.net.NetNameID;
import com.tordalia.v360.net.PackagePostData;
import com.tordalia.v360c.R;

import java.util.ArrayList;

/**
 * One-tap vehicle check. "Start" asks the device for a real-time detection and runs the 10 s scan,
 * scrolling through the checked items; at its end the detection result (score, note and faults)
 * is fetched, shown and kept for the home screen. The extra "check" starts at once; without it
 * the screen first shows the live readings, until a check starts.
 */
public class VehicleDiagnoseActivity extends BaseABSActivity implements View.OnClickListener {
	View scanCycleLayout;
	View startCheckButton;
	View progressLayout;
	View resultLayout;
	ListView scanningListView;
	ListView scanResListView;
	ScanningItemAdapter scanningAdapter;
	ScanCycleView scanCycleView;
	CustomProgressView progressView;
	private FaultCodeAdapter faultAdapter;
	private TextView scoreText;
	private TextView noteText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehicle_diagnose);
		getSupportActionBar().setTitle(R.string.act_diagnose_title);
		scanCycleLayout = findViewById(R.id.diagnose_scan_layout);
		scanCycleView = findView(R.id.diagnose_scan_cycle);
		resultLayout = findViewById(R.id.diagnose_result_layout);
		scoreText = findView(R.id.diagnose_score);
		noteText = findView(R.id.diagnose_note);
		startCheckButton = findViewById(R.id.diagnose_start_button);
		progressLayout = findViewById(R.id.diagnose_progress_layout);
		progressView = findView(R.id.diagnose_progress);
		scanningListView = findView(R.id.diagnose_scanning_list);
		scanResListView = findView(R.id.diagnose_result_list);

		scanningAdapter = new ScanningItemAdapter(this);
		scanningListView.setAdapter(scanningAdapter);
		faultAdapter = new FaultCodeAdapter(this);
		scanResListView.setAdapter(faultAdapter);
		// The scan list follows the progress alone, and the scan picture takes no taps.
		scanningListView.setOnTouchListener(new VehicleDiagnoseTouchBlocker(this));
		scanCycleLayout.setOnTouchListener(new VehicleDiagnoseTouchConsumer(this));
		progressView.setProgressListener(new VehicleDiagnoseAnimationListener(this));
		startCheckButton.setOnClickListener(this);

		// Only a stored result whose result field is 0 is shown; any other stored value leaves the
		// result views as laid out.
		GetDetectionResultBean cached = HexagonPrefs.getValue(this, "_hex_condition", GetDetectionResultBean.class);
		if (cached != null && cached.result == 0) {
			showBean(cached);
		}
		// With "check", the meter fragment is never added. Otherwise it is added only on a first
		// creation, because after re-creation the fragment manager restores it.
		if (getIntent().getBooleanExtra("check", false)) {
			startCheck();
		} else if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.diagnose_meter_holder, new HomeMeterFragment()).commit();
		}
	}

	@Override
	public void onClick(View v) {
		// The start button is the only view registered with this listener.
		startCheck();
	}

	private void startCheck() {
		// The meter stays hidden for the rest of this screen's life.
		findViewById(R.id.diagnose_meter_holder).setVisibility(View.GONE);
		// No progress dialog is shown for this request; its reply is not read in uiSuccess, which
		// handles only the detection result.
		postNet(NetNameID.VEHICLE_REAL_TIME_DETECT, PackagePostData.getVehicleRealDataString(MyApplication.getDataManager().token,
				MyApplication.getDataManager().vehicleId), BaseBean.class);
		// The animations do not wait for the request; the result is fetched when the progress run
		// ends, whatever the request's state.
		scanCycleView.startScan();
		progressView.start();
	}

	/**
	 * Called by the animation listener when the scan has run its course.
	 */
	void showResult() {
		// A progress dialog is shown here because the user now waits for the score.
		showProgress(NetNameID.GET_DETECTION_RESULT);
		postNet(NetNameID.GET_DETECTION_RESULT, PackagePostData.getDetectionResultString(MyApplication.getDataManager().token,
				MyApplication.getDataManager().vehicleId, 1, 1), GetDetectionResultBean.class);
	}

	private void showBean(GetDetectionResultBean bean) {
		scoreText.setText(String.valueOf(bean.examScore));
		noteText.setText(bean.note);
		// A missing fault list becomes an empty one, so the adapter drops the faults of an earlier
		// result.
		faultAdapter.setFaults(bean.dataList != null ? bean.dataList : new ArrayList<GetDetectionResultBean.Result>());
	}

	@Override
	public void uiSuccess(NetMessageInfo netMessageInfo) {
		// Replies are told apart by threadName; the real-time detection reply falls through with
		// nothing done.
		if (NetNameID.GET_DETECTION_RESULT.equals(netMessageInfo.threadName)) {
			GetDetectionResultBean bean = (GetDetectionResultBean) netMessageInfo.responsebean;
			// Cached before it is shown, so the next opening of this screen starts with this
			// result.
			HexagonPrefs.putValue(this, "_hex_condition", bean);
			showBean(bean);
		}
	}

	@Override
	public void uiError(NetMessageInfo netMessageInfo) {
		if (NetNameID.GET_DETECTION_RESULT.equals(netMessageInfo.threadName)) {
			// For a failed fetch, the server's note replaces the note text before the base class
			// handles the error as usual.
			noteText.setText(netMessageInfo.responsebean.note);
		}
		super.uiError(netMessageInfo);
	}

	@Override
	protected void onDestroy() {
		// Without its listener the stopped animation does not ask for a result any more.
		progressView.setProgressListener(null);
		progressView.stop();
		scanCycleView.stopScan();
		super.onDestroy();
	}
}
