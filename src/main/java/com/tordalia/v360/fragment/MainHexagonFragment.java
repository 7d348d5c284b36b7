/*
 * Drives the home dashboard. On attach it sends several vehicle requests: info, detection result,
 * recent-day fuel sum, traffic tickets, real-time data, and vehicle status on pro devices. It also
 * subscribes to EventBus updates. Each reply reaches uiSuccess or uiError keyed by its thread
 * name, is mostly cached through HexagonPrefs or VehiclePrefs, and is pushed into one sub-view of
 * the HexagonPropertyLayout (condition, fuel, ECC or position). The layout is only looked up in
 * onActivityCreated, so the event handlers guard against it being null, and pause and destroy both
 * ask it to save its state.
 */
package com.tordalia.v360.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.util.JsonUtils;
import com.tordalia.oxygen.widget.CustomDialog;
import com.tordalia.v360.MyApplication;
import com.tordalia.v360.activity.BindVehicleActivity;
import com.tordalia.v360.activity.VehicleDiagnoseActivity;
import com.tordalia.v360.base.BaseFragment;
import com.tordalia.v360.bean.GetDetectionResultBean;
import com.tordalia.v360.bean.GetTrafficTicketsBean;
import com.tordalia.v360.bean.GetVehicleDictionaryBean;
import com.tordalia.v360.bean.GetVehicleDictionaryBean.BrandDate;
import com.tordalia.v360.bean.GetVehicleInfoBean;
import com.tordalia.v360.bean.MsgListBean;
import com.tordalia.v360.bean.VehRecentDaySumBean;
import com.tordalia.v360.bean.VehRecentDaySumBean.FuelData;
import com.tordalia.v360.bean.VehicleRealDataBean;
import com.tordalia.v360.bean.VehicleStatusDataBean;
import com.tordalia.v360.model.EmptyHolder;
import com.tordalia.v360.common.HexagonPrefs;
import com.tordalia.v360.common.VehiclePrefs;
import com.tordalia.v360.net.PackagePostData;
import com.tordalia.v360.utils.DateUtils;
import com.tordalia.v360.view.HexagonConditionView;
import com.tordalia.v360.view.HexagonPropertyLayout;
import com.tordalia.v360.view.LayoutListener;
import com.tordalia.v360c.R;

import de.greenrobot.event.EventBus;

public class MainHexagonFragment extends BaseFragment implements View.OnClickListener {
	HexagonPropertyLayout hexagonLayout;
	Handler handler = new Handler();

	/**
	 * Receives callbacks from the hexagon layout; it is attached in onActivityCreated once the
	 * layout view exists.
	 */
	private LayoutListener hexagonListener = new HexagonLayoutListener(this);

	/**
	 * The first flag travels with the request as its extra object and comes back in uiError, where
	 * true adds a dialog about the first condition check. The progress indicator is keyed by the
	 * same name as the request.
	 */
	private void requestDetectionResult(boolean first) {
		showProgress("getDetectionResult");
		postNetWithExtra("getDetectionResult", PackagePostData.getDetectionResultString(MyApplication.getDataManager().token, MyApplication.getDataManager().vehicleId, 0, 1), GetDetectionResultBean.class, first);
	}

	/**
	 * Looks up the brand's logo URL in the vehicle dictionary JSON cached under "dictionaryData".
	 * On a match it also stores the URL under userId + "_lpnologo". Returns "" when no brand
	 * matches or no dictionary is cached yet. brandId must not be null, because equals is called
	 * on it.
	 */
	private String getBrandLogoUrl(String brandId) {
		SharedPreferences pres = VehiclePrefs.getDefaultPrefs(getActivity());
		String data = pres.getString("dictionaryData", "");
		GetVehicleDictionaryBean dictionaryBean = JsonUtils.fromJson(data, GetVehicleDictionaryBean.class);
		if (dictionaryBean == null) {
			return "";
		}
		for (BrandDate brand : dictionaryBean.dataList) {
			if (brandId.equals(brand.brandId)) {
				SharedPreferences.Editor editor = pres.edit();
				editor.putString(MyApplication.getDataManager().userId + "_lpnologo", brand.logoUrl);
				editor.commit();
				return brand.logoUrl;
			}
		}
		return "";
	}

	private void requestRealTimeData() {
		postNet("realTimeDetect", PackagePostData.vehicleRealData(MyApplication.getDataManager().token, MyApplication.getDataManager().vehicleId), VehicleRealDataBean.class);
	}

	private void requestVehicleInfo() {
		postNet("getVehicleInfo", PackagePostData.getVehicleInfo(MyApplication.getDataManager().token, MyApplication.getDataManager().vehicleId), GetVehicleInfoBean.class);
	}

	private void requestRecentDaySum() {
		postNet("vehRecentDaySum", PackagePostData.vehRecentDaySum(MyApplication.getDataManager().token, MyApplication.getDataManager().vehicleId, 1), VehRecentDaySumBean.class);
	}

	private void requestTrafficTickets() {
		postNet("getTrafficTickets", PackagePostData.getTrafficTickets(MyApplication.getDataManager().token, MyApplication.getDataManager().vehicleId, 0), GetTrafficTicketsBean.class);
	}

	private void requestVehicleStatus() {
		postNet("vehicleStatusData", PackagePostData.getVehicleStatusData(), VehicleStatusDataBean.class);
	}

	/**
	 * Judges the previously cached detection result, not the one just received, because uiSuccess
	 * calls this before overwriting the cache. No cached entry, or a cached result code other than
	 * 0, means a diagnosis should run; only a cached result of 0 returns false.
	 */
	final boolean isDiagnoseRequired() {
		SharedPreferences pres = getActivity().getSharedPreferences("hexagon_prefen", Context.MODE_PRIVATE);
		String data = pres.getString(HexagonPrefs.makeKey("_hex_condition"), "");
		if (TextUtils.isEmpty(data)) {
			return true;
		} else {
			GetDetectionResultBean onlineResult = JsonUtils.fromJson(data,
					GetDetectionResultBean.class);
			if (onlineResult.result != 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The layout exists only from here on; until this runs, hexagonLayout is null and the
		// event handlers skip their updates.
		hexagonLayout = (HexagonPropertyLayout) getView().findViewById(R.id.hexagonlayout);
		hexagonLayout.setListener(hexagonListener);

		TextView binding = (TextView) getView().findViewById(R.id.bind_vehicle);
		TextView demoHint = (TextView) getView().findViewById(R.id.demo_vehicle_tip);
		// Demo vehicles get a visible bind link and hint, and the link leads to
		// BindVehicleActivity through onClick; for real vehicles both are removed from the layout.
		if (VehiclePrefs.isDemo(getActivity())) {
			binding.setVisibility(View.VISIBLE);
			binding.setOnClickListener(this);
			demoHint.setVisibility(View.VISIBLE);
		} else {
			binding.setVisibility(View.GONE);
			demoHint.setVisibility(View.GONE);
		}
		
		ImageView imgv=(ImageView)getView().findViewById(R.id.home_logo);
		imgv.setImageResource(R.drawable.home_logo);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Requests start at attach time, before onCreateView, and their replies are routed by
		// thread name in uiSuccess and uiError. The detection request passes false, so a failure
		// from this call never shows the first-check dialog.
		requestVehicleInfo();
		requestDetectionResult(false);
		requestRecentDaySum();
		requestTrafficTickets();
		requestRealTimeData();
		if (MyApplication.isProDevice()) {
			requestVehicleStatus();
		}
		// Each call registers one named handler method, and unregister in onDestroy removes them
		// all together. Because this happens before the view exists, each handler checks
		// hexagonLayout for null.
		EventBus.getDefault().register(this, "onEventUpdateMessage");
		EventBus.getDefault().register(this, "onEventUpdateVehicle");
		EventBus.getDefault().register(this, "onEventUpdateFuel");
		EventBus.getDefault().register(this, "onEventUpdatePicc");
		EventBus.getDefault().register(this, "onEventUpdatePosition");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bind_vehicle) {
			// Passes the demo status on to the bind screen, together with a fixed bind_from_type
			// of 0.
			int bindStatusType = VehiclePrefs.getDemoStatus(getActivity());
			Intent intent = new Intent();
			intent.putExtra("bind_status_type", bindStatusType);
			intent.putExtra("bind_from_type", 0);
			intent.setClass(getActivity(), BindVehicleActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.hexagonlayout, container, false);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops event delivery before the final state save.
		EventBus.getDefault().unregister(this);
		hexagonLayout.saveState();
	}

	public void onEventUpdateFuel(FuelData data) {
		if (hexagonLayout != null) {
			hexagonLayout.getFuelView().updateFuel(data);
		}
	}

	public void onEventUpdateMessage(MsgListBean bean) {
		if (hexagonLayout != null) {
			// Hands the update to the layout's message queue through View.post, so
			// MessageUpdateTask runs on the UI thread after pending layout work.
			hexagonLayout.post(new MessageUpdateTask(this, bean));
		}
	}

	public void onEventUpdatePicc(GetTrafficTicketsBean bean) {
		if (hexagonLayout != null) {
			hexagonLayout.getEccView().applyTickets(bean);
		}
	}

	public void onEventUpdatePosition(VehicleStatusDataBean bean) {
		if (hexagonLayout != null) {
			hexagonLayout.getPositionView().applyStatus(bean, true);
		}
	}

	public void onEventUpdateVehicle(EmptyHolder bean) {
		if (hexagonLayout != null) {
			// A vehicle change refetches the ticket data and sets the condition view's connected
			// indicator from the application's current connection state.
			requestTrafficTickets();
			hexagonLayout.getConditionView().setConnected(MyApplication.getInstance().isConnected());
		}
	}

	@Override
	public void onPause() {
		hexagonLayout.saveState();
		super.onPause();
	}

	@Override
	public void uiError(NetMessageInfo errorBean) {
		// Error replies still carry a response bean, and its note is shown in the matching
		// sub-view. Unrecognised thread names fall through to the base class.
		if (errorBean.threadName.equals("getDetectionResult")) {
			GetDetectionResultBean bean = (GetDetectionResultBean) errorBean.responsebean;
			hexagonLayout.getConditionView().showConditionError(bean.note);
			// This is the extra object set by requestDetectionResult; it must be a Boolean or the
			// cast fails.
			boolean isFirst = (Boolean) errorBean.object;
			if (isFirst) {
				new CustomDialog(getActivity()).setTitleText(getString(R.string.remind)).setMessageText(R.string.first_vehicle_condition_error).setConfirmText((String)null).show();
			}
			// The error bean is cached too, so a later isDiagnoseRequired sees its result code.
			HexagonPrefs.putValue(getActivity(), "_hex_condition", bean);
		} else if (errorBean.threadName.equals("getTrafficTickets")) {
			GetTrafficTicketsBean bean = (GetTrafficTicketsBean) errorBean.responsebean;
			hexagonLayout.getEccView().showTicketError(bean.note);
		} else if (errorBean.threadName.equals("vehicleStatusData")) {
			VehicleStatusDataBean bean = (VehicleStatusDataBean) errorBean.responsebean;
			// Position errors are cached before they are displayed, in the same order as the
			// success path.
			HexagonPrefs.putValue(getActivity(), "_hex_position", bean);
			hexagonLayout.getPositionView().showPositionError(bean.note);
		} else {
			super.uiError(errorBean);
		}
	}

	@Override
	public void uiFailure(NetMessageInfo errorBean) {
		super.uiFailure(errorBean);
	}

	@Override
	public void uiSuccess(NetMessageInfo reponseBean) {
		super.uiSuccess(reponseBean);
		// Vehicle info is copied field by field into the default vehicle prefs under fixed key
		// names.
		if (reponseBean.threadName.equals("getVehicleInfo")) {
			GetVehicleInfoBean bean = (GetVehicleInfoBean) reponseBean.responsebean;
			SharedPreferences pres = VehiclePrefs.getDefaultPrefs(getActivity());
			SharedPreferences.Editor editor = pres.edit();
			editor.putString("lpno", bean.lpno);
			editor.putString("vin", bean.vin);
			editor.putString("engineNum", bean.engineNum);
			editor.putString("brandId", bean.brandId);
			editor.putString("brandName", bean.brandName);
			editor.putString("seriesId", bean.seriesId);
			editor.putString("seriesName", bean.seriesName);
			editor.putString("displacement", bean.displacement);
			editor.putString("transmissionType", bean.transmissionType);
			editor.putString("fuelType", bean.fuelType);
			editor.putString("foursServiceTel", bean.foursServiceTel);
			editor.putString("insuranceTel", bean.insuranceTel);
			editor.putString("totalMile", bean.totalMile);
			editor.putString("auditTime", bean.auditTime);
			// Joins the list with a trailing comma: ["a", "b"] becomes "a,b," and an empty list
			// stores an empty string.
			StringBuffer sb = new StringBuffer();
			for (String pro : bean.notModProList) {
				sb.append(pro).append(",");
			}
			editor.putString("notModProList", sb.toString());
			editor.commit();

			HexagonConditionView conditionView = hexagonLayout.getConditionView();
			conditionView.setLpnoText(bean.lpno);
			// getBrandLogoUrl returns an empty string when the brand is not in the cached
			// dictionary, and that value is passed on as is.
			conditionView.loadBackgroundImage(getBrandLogoUrl(bean.brandId));
		} else if (reponseBean.threadName.equals("getDetectionResult")) {
			GetDetectionResultBean bean = (GetDetectionResultBean) reponseBean.responsebean;
			// Must run before the putValue below, since it judges the cached previous result. When
			// a diagnosis is needed, VehicleDiagnoseActivity opens with check=true, and the new
			// result is still applied to the view.
			boolean needDiagnose = isDiagnoseRequired();
			if (needDiagnose) {
				Intent intent = new Intent(getActivity(), VehicleDiagnoseActivity.class);
				intent.putExtra("check", true);
				startActivity(intent);
			}
			HexagonPrefs.putValue(getActivity(), "_hex_condition", bean);
			HexagonConditionView conditionView = hexagonLayout.getConditionView();
			conditionView.applyResult(bean);
		} else if (reponseBean.threadName.equals("vehRecentDaySum")) {
			VehRecentDaySumBean bean = (VehRecentDaySumBean) reponseBean.responsebean;
			HexagonPrefs.putValue(getActivity(), "_hex_fuel", bean);
			hexagonLayout.getFuelView().applyRecentDaySum(bean);
		} else if (reponseBean.threadName.equals("getTrafficTickets")) {
			GetTrafficTicketsBean bean = (GetTrafficTicketsBean) reponseBean.responsebean;
			// Stamps the fetch date in yyyy-MM-dd form onto the bean before caching, so the cached
			// copy records when it was fetched.
			bean.recodetime = DateUtils.formatNow("yyyy-MM-dd");
			HexagonPrefs.putValue(getActivity(), "_hex_picc", bean);
			hexagonLayout.getEccView().applyTickets(bean);
		} else if (reponseBean.threadName.equals("realTimeDetect")) {
			// Real-time data is not cached; only the fuel pressure reaches the fuel view.
			VehicleRealDataBean bean = (VehicleRealDataBean) reponseBean.responsebean;
			hexagonLayout.getFuelView().setFuelPressure(bean.fuelPressure);
		} else if (reponseBean.threadName.equals("vehicleStatusData")) {
			VehicleStatusDataBean bean = (VehicleStatusDataBean) reponseBean.responsebean;
			HexagonPrefs.putValue(getActivity(), "_hex_position", bean);
			hexagonLayout.getPositionView().applyStatus(bean, true);
		}
	}
}
