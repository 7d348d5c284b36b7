/*
 * Shows a fuel report for one vehicle as two columns of records from the server, with trend arrows
 * on today's column that show how each figure moved against the comparison column. The boolean
 * passed to newInstance picks the mode. Recent-day mode requests recent daily sums, shows a "more"
 * link and writes a summary sentence. The other mode requests a comparison sum, labels the second
 * column as the historical average and hides the summary. onActivityCreated binds every view and
 * then starts the request, and uiSuccess fills the columns when the reply arrives and posts the
 * first record on the default EventBus.
 */
package com.tordalia.v360.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.v360.MyApplication;
import com.tordalia.v360.activity.FuelConsumptionMoreActivity;
import com.tordalia.v360.base.BaseFragment;
import com.tordalia.v360.bean.VehRecentDaySumBean;
import com.tordalia.v360.bean.VehRecentDaySumBean.FuelData;
import com.tordalia.v360.net.PackagePostData;
import com.tordalia.v360.utils.DateUtils;
import com.tordalia.v360c.R;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 油耗数据对比
 *
 */
public class FuelConsumptionFragMent extends BaseFragment implements View.OnClickListener {

	/**
	 * Only uiSuccess switches from the no-data layout to the table, and only when at least one
	 * record came back.
	 */
	private View noDataLayout, tableDataLayout;

	/**
	 * Today's views get values and trend arrows, while the yesterday views get values only; each
	 * urgent-count view shows the sum of the three counters displayed beside it.
	 */
	private TextView todayDateText, yesterdayDateText, todayHundredKmText, yesterdayHundredKmText,
			todayFuelCostText, yesterdayFuelCostText, todayAverageSpeedText, yesterdayAverageSpeedText,
			todayUrgentCountText, todayAccelerationText, todayDecelerationText, todayUTurnText,
			yesterdayUrgentCountText, yesterdayAccelerationText, yesterdayDecelerationText, yesterdayUTurnText;
	/**
	 * Holds the written summary in recent-day mode, or a fixed message when the reply has fewer
	 * than two records.
	 */
	private TextView summaryText;

	/**
	 * Use this factory rather than the constructor: isRecentDayMode reads the "flag" argument
	 * stored here, and without arguments getArguments() returns null and that read fails.
	 */
	public static FuelConsumptionFragMent newInstance(boolean isRecentDay) {
		FuelConsumptionFragMent fragMent = new FuelConsumptionFragMent();
		Bundle argument = new Bundle();
		argument.putBoolean("flag", isRecentDay);
		fragMent.setArguments(argument);
		return fragMent;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fuel_consumption_data_comparison, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The views are looked up here, where getView() is already set, and all of them are bound
		// before the request is sent, because the response callbacks write into them.
		noDataLayout = getView().findViewById(R.id.fuel_nodata);
		tableDataLayout = getView().findViewById(R.id.fuel_table_data);
		todayDateText = (TextView) getView().findViewById(R.id.fuel_today);
		yesterdayDateText = (TextView) getView().findViewById(R.id.fuel_yesterday);
		todayHundredKmText = (TextView) getView().findViewById(R.id.today_hundred_kilometers);
		yesterdayHundredKmText = (TextView) getView().findViewById(R.id.yesterday_hundred_kilometers);
		todayFuelCostText = (TextView) getView().findViewById(R.id.today_fuel_consumption_amount);
		yesterdayFuelCostText = (TextView) getView().findViewById(R.id.yesterday_fuel_consumption_amount);
		todayAverageSpeedText = (TextView) getView().findViewById(R.id.today_average_speed);
		yesterdayAverageSpeedText = (TextView) getView().findViewById(R.id.yesterday_average_speed);
		todayUrgentCountText = (TextView) getView().findViewById(R.id.today_three_urgent_all);
		todayAccelerationText = (TextView) getView().findViewById(R.id.today_hard_acceleration);
		todayDecelerationText = (TextView) getView().findViewById(R.id.today_rapid_deceleration);
		todayUTurnText = (TextView) getView().findViewById(R.id.today_u_turn);
		yesterdayUrgentCountText = (TextView) getView().findViewById(R.id.yesterday_three_urgent_all);
		yesterdayAccelerationText = (TextView) getView().findViewById(R.id.yesterday_hard_acceleration);
		yesterdayDecelerationText = (TextView) getView().findViewById(R.id.yesterday_rapid_deceleration);
		yesterdayUTurnText = (TextView) getView().findViewById(R.id.yesterday_u_turn);
		summaryText = (TextView) getView().findViewById(R.id.fuel_summary);

		TextView seriesNameTxt = (TextView) getView().findViewById(R.id.seriesName_txt);
		// The series line is filled only when the shared data manager has a series name; otherwise
		// the layout's own text stays.
		if (!TextUtils.isEmpty(MyApplication.getDataManager().seriesName)) {
			seriesNameTxt.setText(getString(R.string.fule_series_note, MyApplication.getDataManager().seriesName,
					MyApplication.getDataManager().seriesId));
		}

		TextView moreText = (TextView) getView().findViewById(R.id.fuel_more_txt);
		// The mode decides both which request is sent and whether the "more" link is shown and
		// clickable.
		if (isRecentDayMode()) {
			moreText.setVisibility(View.VISIBLE);
			moreText.setOnClickListener(this);
			loadRecentDaySum();
		} else {
			moreText.setVisibility(View.GONE);
			loadCompareDaySum();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the "more" link is registered with this listener, and only in recent-day mode.
		switch (v.getId()) {
			case R.id.fuel_more_txt : {
				Intent intent = new Intent(getActivity(), FuelConsumptionMoreActivity.class);
				startActivity(intent);
				break;
			}
		}
	}

	/**
	 * On failure, as on error below, the progress indicator is closed and the views are left as
	 * they were.
	 */
	@Override
	public void uiFailure(NetMessageInfo netMessageInfo) {
		super.uiFailure(netMessageInfo);
		dismissProgress();
	}

	@Override
	public void uiError(NetMessageInfo netMessageInfo) {
		super.uiError(netMessageInfo);
		dismissProgress();
	}

	/** 展示总结区域 */
	private void showSummary(int goodOrBad, boolean costUpDown, boolean speedUpDown, boolean timeUpDown) {
		// Picks a summary string from the fuel-per-100-km trend (goodOrBad 1 higher, -1 lower, 0
		// equal) and from the speed and urgent-count flags; checked case by case, costUpDown never
		// changes the choice. For (speed, count) pairs TT, FT, TF, FF the result is summary 1, 2,
		// 3, 4 when goodOrBad is 1, summary 8, 7, 6, 5 when it is -1, and summary 12, 11, 10, 9
		// when it is 0. For example, fuel up, speed not up and count up gives summary 2. Any other
		// goodOrBad leaves the text unchanged.
		if (goodOrBad == 1 && costUpDown && speedUpDown && timeUpDown) {
			summaryText.setText(R.string.fuel_summary_1);
		} else if (goodOrBad == 1 && (!costUpDown) && speedUpDown && timeUpDown) {
			summaryText.setText(R.string.fuel_summary_1);
		} else if (goodOrBad == 1 && costUpDown && (!speedUpDown) && timeUpDown) {
			summaryText.setText(R.string.fuel_summary_2);
		} else if (goodOrBad == 1 && costUpDown && speedUpDown && (!timeUpDown)) {
			summaryText.setText(R.string.fuel_summary_3);
		} else if (goodOrBad == 1 && (!costUpDown) && (!speedUpDown) && timeUpDown) {
			summaryText.setText(R.string.fuel_summary_2);
		} else if (goodOrBad == 1 && costUpDown && (!speedUpDown) && (!timeUpDown)) {
			summaryText.setText(R.string.fuel_summary_4);
		} else if (goodOrBad == 1 && (!costUpDown) && speedUpDown && (!timeUpDown)) {
			summaryText.setText(R.string.fuel_summary_3);
		} else if (goodOrBad == 1 && (!costUpDown) && (!speedUpDown) && (!timeUpDown)) {
			summaryText.setText(R.string.fuel_summary_4);
		} else if (goodOrBad == -1 && (!costUpDown) && (!speedUpDown) && (!timeUpDown)) {
			summaryText.setText(R.string.fuel_summary_5);
		} else if (goodOrBad == -1 && costUpDown && (!speedUpDown) && (!timeUpDown)) {
			summaryText.setText(R.string.fuel_summary_5);
		} else if (goodOrBad == -1 && (!costUpDown) && speedUpDown && (!timeUpDown)) {
			summaryText.setText(R.string.fuel_summary_6);
		} else if (goodOrBad == -1 && (!costUpDown) && (!speedUpDown) && timeUpDown) {
			summaryText.setText(R.string.fuel_summary_7);
		} else if (goodOrBad == -1 && costUpDown && speedUpDown && (!timeUpDown)) {
			summaryText.setText(R.string.fuel_summary_6);
		} else if (goodOrBad == -1 && (!costUpDown) && speedUpDown && timeUpDown) {
			summaryText.setText(R.string.fuel_summary_8);
		} else if (goodOrBad == -1 && costUpDown && (!speedUpDown) && timeUpDown) {
			summaryText.setText(R.string.fuel_summary_7);
		} else if (goodOrBad == -1 && costUpDown && speedUpDown && timeUpDown) {
			summaryText.setText(R.string.fuel_summary_8);
		} else if (goodOrBad == 0 && (!costUpDown) && (!speedUpDown) && (!timeUpDown)) {
			summaryText.setText(R.string.fuel_summary_9);
		} else if (goodOrBad == 0 && costUpDown && (!speedUpDown) && (!timeUpDown)) {
			summaryText.setText(R.string.fuel_summary_9);
		} else if (goodOrBad == 0 && (!costUpDown) && speedUpDown && (!timeUpDown)) {
			summaryText.setText(R.string.fuel_summary_10);
		} else if (goodOrBad == 0 && (!costUpDown) && (!speedUpDown) && timeUpDown) {
			summaryText.setText(R.string.fuel_summary_11);
		} else if (goodOrBad == 0 && costUpDown && speedUpDown && (!timeUpDown)) {
			summaryText.setText(R.string.fuel_summary_10);
		} else if (goodOrBad == 0 && (!costUpDown) && speedUpDown && timeUpDown) {
			summaryText.setText(R.string.fuel_summary_12);
		} else if (goodOrBad == 0 && costUpDown && (!speedUpDown) && timeUpDown) {
			summaryText.setText(R.string.fuel_summary_11);
		} else if (goodOrBad == 0 && costUpDown && speedUpDown && timeUpDown) {
			summaryText.setText(R.string.fuel_summary_12);
		}
	}

	/** 今天的部分 */
	private void bindTodayData(VehRecentDaySumBean.FuelData fuelData) {
		// The label reads "today" only when the record's time is exactly today's date in
		// yyyy-MM-dd form; otherwise the raw time string is shown.
		if (DateUtils.formatNow("yyyy-MM-dd").equals(fuelData.time)) {
			todayDateText.setText(R.string.today);
		} else {
			todayDateText.setText(fuelData.time);
		}
		// Values are joined with localized unit strings; the cost line puts cost and litres on
		// either side of the "or" string.
		todayHundredKmText.setText(fuelData.fuelPHKM + getString(R.string.liter));
		todayFuelCostText.setText(getString(R.string.yuan) + fuelData.fuelCost + getString(R.string.or)
				+ fuelData.fuel + getString(R.string.liter));
		todayAverageSpeedText.setText(fuelData.averageSpeed + getString(R.string.speed_unit));
		// For example, 2 hard accelerations, 1 deceleration and 0 of the third counter give an
		// urgent count of 3.
		int todayCount = fuelData.hAccelerateTimes + fuelData.hDecelerateTimes + fuelData.hBrakeTimes;
		todayUrgentCountText.setText(todayCount + "");
		todayAccelerationText.setText(fuelData.hAccelerateTimes + "");
		todayDecelerationText.setText(fuelData.hDecelerateTimes + "");
		todayUTurnText.setText(fuelData.hBrakeTimes + "");

	}

	/** 标记趋势 */
	private void markTrendArrows(VehRecentDaySumBean.FuelData todayFuelData, VehRecentDaySumBean.FuelData yesterdayFuelData) {
		// These defaults decide the summary when a pair is equal: equal cost and equal count count
		// as rising, and equal speed as not rising. goodOrBad starts at -2, but the branch below
		// always replaces it with 0, 1 or -1.
		boolean costUpDown = true, speedUpDown = false, timeUpDown = true;
		int goodOrBad = -2;
		// Two values count as equal when their String.valueOf text matches, and then no arrow is
		// set; arrows go only into the right-hand drawable slot of today's views.
		if (String.valueOf(todayFuelData.fuelPHKM).equals(String.valueOf(yesterdayFuelData.fuelPHKM))) {
			goodOrBad = 0;
		} else {
			if ((todayFuelData.fuelPHKM) > (yesterdayFuelData.fuelPHKM)) {
				goodOrBad = 1;
				todayHundredKmText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.v360_fuel_consumption_arrow_up, 0);
			} else {
				goodOrBad = -1;
				todayHundredKmText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.v360_fuel_consumption_arrow_down, 0);
			}
		}

		if (String.valueOf(todayFuelData.fuelCost).equals(String.valueOf(yesterdayFuelData.fuelCost))) {
		} else {
			if ((todayFuelData.fuelCost) > (yesterdayFuelData.fuelCost)) {
				todayFuelCostText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.v360_fuel_consumption_arrow_up, 0);
			} else {
				costUpDown = false;
				todayFuelCostText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.v360_fuel_consumption_arrow_down, 0);
			}
		}

		if (String.valueOf(todayFuelData.averageSpeed).equals(String.valueOf(yesterdayFuelData.averageSpeed))) {
		} else {
			if ((todayFuelData.averageSpeed) > (yesterdayFuelData.averageSpeed)) {
				speedUpDown = true;
				todayAverageSpeedText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.v360_fuel_consumption_arrow_up, 0);
			} else {
				todayAverageSpeedText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.v360_fuel_consumption_arrow_down, 0);
			}
		}

		// Compares the summed counters: today 3 against yesterday 2 draws an up arrow and keeps
		// timeUpDown true, while 1 against 2 draws a down arrow and sets it false.
		int todayCount = (todayFuelData.hAccelerateTimes + todayFuelData.hDecelerateTimes + todayFuelData.hBrakeTimes);
		int yesterdayCount = (yesterdayFuelData.hAccelerateTimes + yesterdayFuelData.hDecelerateTimes + yesterdayFuelData.hBrakeTimes);
		if (String.valueOf(todayCount).equals(String.valueOf(yesterdayCount))) {
		} else {
			if (todayCount > (yesterdayCount)) {
				todayUrgentCountText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.v360_fuel_consumption_arrow_up, 0);
			} else {
				timeUpDown = false;
				todayUrgentCountText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.v360_fuel_consumption_arrow_down, 0);
			}
		}

		// The three single counters get arrows, but unlike their sum they do not feed the summary.
		if (String.valueOf(todayFuelData.hAccelerateTimes).equals(String.valueOf(yesterdayFuelData.hAccelerateTimes))) {
		} else {
			if ((todayFuelData.hAccelerateTimes) > (yesterdayFuelData.hAccelerateTimes)) {
				todayAccelerationText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.v360_fuel_consumption_arrow_up, 0);
			} else {
				todayAccelerationText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.v360_fuel_consumption_arrow_down, 0);
			}
		}
		if (String.valueOf(todayFuelData.hDecelerateTimes).equals(String.valueOf(yesterdayFuelData.hDecelerateTimes))) {
		} else {
			if ((todayFuelData.hDecelerateTimes) > (yesterdayFuelData.hDecelerateTimes)) {
				todayDecelerationText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.v360_fuel_consumption_arrow_up, 0);
			} else {
				todayDecelerationText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.v360_fuel_consumption_arrow_down, 0);
			}
		}
		if (String.valueOf(todayFuelData.hBrakeTimes).equals(String.valueOf(yesterdayFuelData.hBrakeTimes))) {
		} else {
			if ((todayFuelData.hBrakeTimes) > (yesterdayFuelData.hBrakeTimes)) {
				todayUTurnText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.v360_fuel_consumption_arrow_up, 0);
			} else {
				todayUTurnText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.v360_fuel_consumption_arrow_down, 0);
			}
		}

		// The summary is shown only in recent-day mode; in comparison mode it is hidden even
		// though the arrows are drawn.
		if (!isRecentDayMode()) {
			summaryText.setVisibility(View.GONE);
		} else {
			summaryText.setVisibility(View.VISIBLE);
			showSummary(goodOrBad, costUpDown, speedUpDown, timeUpDown);
		}
	}

	/** 昨天的部分 */
	private void bindYesterdayData(VehRecentDaySumBean.FuelData fuelData) {

		// In comparison mode the second record is labelled as the historical average whatever its
		// time; in recent-day mode it reads "yesterday" only when its time equals the string
		// DateUtils gives for one day before today.
		if (!isRecentDayMode()) {
			yesterdayDateText.setText(R.string.hisaverage);
		} else if (DateUtils.getDateByDayOffset(-1).equals(fuelData.time)) {
			yesterdayDateText.setText(R.string.yesterday);
		} else {
			yesterdayDateText.setText(fuelData.time);
		}

		yesterdayHundredKmText.setText(fuelData.fuelPHKM + getString(R.string.liter));
		yesterdayFuelCostText.setText(getString(R.string.yuan) + fuelData.fuelCost + getString(R.string.or)
				+ fuelData.fuel + getString(R.string.liter));
		yesterdayAverageSpeedText.setText(fuelData.averageSpeed + getString(R.string.speed_unit));
		int yesterdayCount = fuelData.hAccelerateTimes + fuelData.hDecelerateTimes + fuelData.hBrakeTimes;
		yesterdayUrgentCountText.setText(yesterdayCount + "");
		yesterdayAccelerationText.setText(fuelData.hAccelerateTimes + "");
		yesterdayDecelerationText.setText(fuelData.hDecelerateTimes + "");
		yesterdayUTurnText.setText(fuelData.hBrakeTimes + "");
	}

	private void loadRecentDaySum() {
		// Progress is keyed by the request name, and the reply is parsed as VehRecentDaySumBean
		// and handled in uiSuccess.
		showProgress("vehRecentDaySum");
		postNet("vehRecentDaySum", PackagePostData.vehRecentDaySum(MyApplication.getDataManager().token,
				MyApplication.getDataManager().vehicleId, 2), VehRecentDaySumBean.class);
	}

	private void loadCompareDaySum() {
		// Both load methods pass the tag "vehRecentDaySum" to postNet and parse into the same
		// bean, so uiSuccess treats their replies alike without checking which request was sent.
		showProgress("vehCompareDaySum");
		postNet("vehRecentDaySum", PackagePostData.vehCompareDaySum(MyApplication.getDataManager().token,
				MyApplication.getDataManager().vehicleId), VehRecentDaySumBean.class);
	}

	private void showDataTable() {
		noDataLayout.setVisibility(View.GONE);
		tableDataLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Every binder and the summary step call this, so they all see the mode that newInstance
	 * stored.
	 */
	public boolean isRecentDayMode() {
		return getArguments().getBoolean("flag");
	}

	@Override
	public void uiSuccess(NetMessageInfo netMessageInfo) {
		super.uiSuccess(netMessageInfo);
		// The response bean and its dataList are used without a null check; index 0 is always
		// taken as today's record and index 1 as the comparison record.
		List<FuelData> datas = ((VehRecentDaySumBean) netMessageInfo.responsebean).dataList;

		// With no records, only the summary text changes; showDataTable is not called.
		if (datas.size() == 0) {
			summaryText.setText(R.string.fuel_summary_nodata);
		} else if (datas.size() == 1) {
			showDataTable();
			FuelData fuelData = datas.get(0);
			bindTodayData(fuelData);
			summaryText.setText(R.string.fuel_summary_onedata);
			// The first record goes to the default EventBus for any subscriber registered for
			// FuelData.
			EventBus.getDefault().post(fuelData);
		} else {
			// With two or more records, only the first two are used; anything after index 1 is
			// ignored.
			showDataTable();
			FuelData fuelData = datas.get(0);
			EventBus.getDefault().post(fuelData);
			FuelData fuelData2 = datas.get(1);
			bindTodayData(fuelData);
			bindYesterdayData(fuelData2);
			markTrendArrows(fuelData, fuelData2);
		}
	}
}
