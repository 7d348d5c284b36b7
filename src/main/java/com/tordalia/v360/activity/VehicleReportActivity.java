/*
 * Shows one month of vehicle statistics as three charts, mileage, fuel cost and fuel per
 * kilometre, in a tabbed ViewPager. loadStatistics requests the month held in currentMonth;
 * uiSuccess passes the reply to updateReport, which builds one dataset and one axis range array
 * per chart, sets the summary label and tells the pager adapter. Chart pages read the data back by
 * key through getDataset and getRange. The month arrows and the date label change currentMonth and
 * reload, and network failures null all three datasets.
 */
package com.tordalia.v360.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.widget.DateTimePicker;
import com.tordalia.v360.MyApplication;
import com.tordalia.v360.base.BaseABSActivity;
import com.tordalia.v360.bean.VehicleStatisticalDataBean;
import com.tordalia.v360.bean.VehicleStatisticalDataBean.Report;
import com.tordalia.v360.net.PackagePostData;
import com.tordalia.v360.utils.DateUtils;
import com.tordalia.v360c.R;
import com.viewpagerindicator.TabPageIndicator;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Also acts as the click listener for the two month buttons and the date label, dispatched in
 * onClick.
 */
@SuppressLint("SimpleDateFormat")
public class VehicleReportActivity extends BaseABSActivity implements View.OnClickListener {
	VehicleReportPagerAdapter adapter;
	ViewPager vPager;
	/**
	 * Each dataset holds one unnamed XYSeries with the day of month as x; null means no data for
	 * the month.
	 */
	org.achartengine.model.XYMultipleSeriesDataset mileDataset;
	org.achartengine.model.XYMultipleSeriesDataset fuelCostDataset;
	org.achartengine.model.XYMultipleSeriesDataset fuelPerKmDataset;
	/**
	 * Each range holds five values: first day minus one, last day, lower y bound, upper y bound,
	 * and last day plus two.
	 */
	double[] mileRange;
	double[] fuelCostRange;
	double[] fuelPerKmRange;
	TextView statisticsView;
	/**
	 * Running totals that updateReport adds to; loadStatistics zeroes them before each request so
	 * months do not add together.
	 */
	double totalFuelCost;
	double totalMileage;
	double averageFuel = 0;
	View noDataView;
	private ImageButton preMonthButton;
	private ImageButton nextMonthButton;
	TextView dateView;
	String currentMonth;
	/**
	 * Month-level format that the arrow buttons use to read and write dateView's text.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
	private DateTimePicker datePickerDialog;
	/**
	 * Shared by parseDayOfMonth and the month arrows; each use sets its time first, so nothing
	 * carries over between uses.
	 */
	final Calendar calendar = Calendar.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_chart);
		getSupportActionBar().setTitle(R.string.display_options_menu_chart);
		// Order matters: initDatePicker sets currentMonth, which loadStatistics reads for the
		// request, and initViewPager creates the views that the reply updates.
		initViewPager();
		initDatePicker();
		loadStatistics();
	}

	private void initViewPager() {
		adapter = new VehicleReportPagerAdapter(getSupportFragmentManager());
		vPager = (ViewPager) findViewById(R.id.viewpager);
		// tabTitles is static, so each new activity overwrites the one array shared by all
		// instances.
		tabTitles = getResources().getStringArray(R.array.report_tab_titles);
		statisticsView = (TextView) findViewById(R.id.statistics);
		noDataView = findViewById(R.id.nodata_view);
		vPager.setAdapter(adapter);
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(vPager);
		indicator.setOnPageChangeListener(new VehicleReportPageListener(this));
	}

	static String[] tabTitles;

	@Override
	public void uiSuccess(NetMessageInfo netMessageInfo) {
		super.uiSuccess(netMessageInfo);
		// The cast relies on the reply being the VehicleStatisticalDataBean that loadStatistics
		// asked postNet for.
		VehicleStatisticalDataBean bean = (VehicleStatisticalDataBean) netMessageInfo.responsebean;
		updateReport(bean);
	}
	
	private void updateReport(VehicleStatisticalDataBean bean){
		int size;
		// totalFuel is local because it only feeds averageFuel, while the cost and mileage totals
		// live in fields.
		double totalFuel = 0;
		List<Double> mileValues = new ArrayList<Double>();
		List<Double> fuelCostValues = new ArrayList<Double>();
		List<Double> fuelPerKmValues = new ArrayList<Double>();
		final List<Report> dataList = bean.dataList;
		if ((size = dataList.size()) != 0) {
			mileDataset = new org.achartengine.model.XYMultipleSeriesDataset();
			fuelCostDataset = new org.achartengine.model.XYMultipleSeriesDataset();
			fuelPerKmDataset = new org.achartengine.model.XYMultipleSeriesDataset();
			org.achartengine.model.XYSeries mileseries = new org.achartengine.model.XYSeries("");
			org.achartengine.model.XYSeries fuelCostseries = new org.achartengine.model.XYSeries("");
			org.achartengine.model.XYSeries fuelPerKmseries = new org.achartengine.model.XYSeries("");
			mileDataset.addSeries(mileseries);
			fuelCostDataset.addSeries(fuelCostseries);
			fuelPerKmDataset.addSeries(fuelPerKmseries);
			// Each report adds one point per chart at its day of month and adds to the totals; a
			// time that fails to parse puts its point at day 0.
			for (int i = 0; i < size; i++) {
				Report report = dataList.get(i);
				int day = parseDayOfMonth(report.time);
				mileseries.add(day, report.mile);
				fuelCostseries.add(day, report.fuelCost);
				fuelPerKmseries.add(day, report.fuelPHKM);
				mileValues.add(report.mile);
				fuelCostValues.add(report.fuelCost);
				fuelPerKmValues.add(report.fuelPHKM);
				totalFuel += report.fuel;
				totalFuelCost += report.fuelCost;
				totalMileage += report.mile;
			}
			// Padding is 10% of the largest value, rounded to an int: with mileages 50 to 230 the
			// delta is 23, giving a y range of 27 to 253.
			int mileDelta = (int) Math.round(Collections.max(mileValues) * 0.1);
			// The x bounds use the first and last list entries, not the smallest and largest days:
			// reports from day 3 to day 28 give start 2, end 28 and side 30.
			double mileStart = parseDayOfMonth(dataList.get(0).time) - 1;
			double mileEnd = parseDayOfMonth(dataList.get(size - 1).time);
			// The lower bound becomes 0.0 whenever the minimum is not above the padding, for
			// example minimum 20 with delta 23, so it never falls below zero.
			double mileOffset1 = Collections.min(mileValues) > mileDelta ? Collections.min(mileValues) - mileDelta : 0.0;
			double mileOffset2 = Collections.max(mileValues) + mileDelta;
			double mileSide = parseDayOfMonth(dataList.get(size - 1).time) + 2;
			mileRange = new double[] { mileStart, mileEnd, mileOffset1, mileOffset2, mileSide };
			int fuelCostDelta = (int) Math.round(Collections.max(fuelCostValues) * 0.1);
			// Fuel cost reuses the mileage x bounds, which come from the same list; only its y
			// bounds are its own.
			fuelCostRange = new double[] { mileStart, mileEnd,
					Collections.min(fuelCostValues) > fuelCostDelta ? Collections.min(fuelCostValues) - fuelCostDelta : 0.0,
					Collections.max(fuelCostValues) + fuelCostDelta, mileSide };
			// A largest per-km value below 5 rounds the delta to 0 (4.4 gives round(0.44) = 0), so
			// that y range gets no padding.
			int fuelPerKmDelta = (int) Math.round(Collections.max(fuelPerKmValues) * 0.1);
			fuelPerKmRange = new double[] { parseDayOfMonth(dataList.get(0).time) - 1, parseDayOfMonth(dataList.get(size - 1).time),
					Collections.min(fuelPerKmValues) > fuelPerKmDelta ? Collections.min(fuelPerKmValues) - fuelPerKmDelta : 0.0,
					Collections.max(fuelPerKmValues) + fuelPerKmDelta, parseDayOfMonth(dataList.get(size - 1).time) + 2 };
		} else {
			// With no rows the reply's note is shown and the datasets are cleared, while the range
			// arrays keep their previous values.
			Toast.makeText(getBaseContext(), bean.note, Toast.LENGTH_SHORT).show();
			mileDataset = null;
			fuelCostDataset = null;
			fuelPerKmDataset = null;
			totalFuel = 0;
		}
		// Fuel per 100 of mileage: 12 fuel over 150 mileage gives 12 * 100 / 150 = 8.0; zero
		// mileage gives 0 instead of a division by zero.
		averageFuel = totalMileage == 0 ? 0 : (totalFuel * 100 / totalMileage);
		// The label follows vPager.getCurrentItem(): 0 shows total fuel cost, 1 shows total mileage, and any
		// other value shows the average.
		if (vPager.getCurrentItem() == 0) {
			statisticsView.setVisibility(View.VISIBLE);
			statisticsView.setText(getString(R.string.month_all_fuel) + roundOneDecimal(totalFuelCost) + getString(R.string.yuan_unit));
		} else if (vPager.getCurrentItem() == 1) {
			statisticsView.setVisibility(View.VISIBLE);
			statisticsView.setText(getString(R.string.month_all_mileage) + roundOneDecimal(totalMileage) + getString(R.string.kilometre_no));
		} else {
			statisticsView.setVisibility(View.VISIBLE);
			statisticsView.setText(getString(R.string.month_avg_fuel) + roundOneDecimal(averageFuel) + getString(R.string.avg_fuel_mile));
		}
		// Runs on both branches, so the adapter is told even when the datasets were cleared.
		vPager.getAdapter().notifyDataSetChanged();
	}

	/**
	 * The BigDecimal keeps the double's exact binary value and rounds it half up to one decimal:
	 * 12.25 gives 12.3 and 8.04 gives 8.0.
	 */
	double roundOneDecimal(double value) {
		return new BigDecimal(value).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	private void initDatePicker() {
		preMonthButton = (ImageButton) findViewById(R.id.preMonth);
		dateView = (TextView) findViewById(R.id.date);
		nextMonthButton = (ImageButton) findViewById(R.id.nextMonth);
		preMonthButton.setOnClickListener(this);
		dateView.setOnClickListener(this);
		nextMonthButton.setOnClickListener(this);
		datePickerDialog = new DateTimePicker(this, 1);
		// The arrow handlers parse this label with sdf, so its text must begin with a yyyy-MM
		// date.
		currentMonth = DateUtils.formatDate(DateUtils.currentYear(), DateUtils.currentMonth(), DateUtils.currentDay());
		dateView.setText(currentMonth);
	}

	/**
	 * Returns the day of month of a yyyy-MM-dd string, for example 17 for the 17th; text after the
	 * day is ignored by DateFormat.parse, and a parse failure returns 0.
	 */
	private int parseDayOfMonth(String dateTime) {
		int day = 0;
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			calendar.setTime(format.parse(dateTime));
			day = calendar.get(Calendar.DAY_OF_MONTH);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return day;
	}

	@Override
	public void uiFailure(NetMessageInfo netMessageInfo) {
		// Only the datasets are cleared, totals and ranges stay, and super.uiFailure runs after
		// the adapter has been told.
		mileDataset = null;
		fuelCostDataset = null;
		fuelPerKmDataset = null;
		vPager.getAdapter().notifyDataSetChanged();
		super.uiFailure(netMessageInfo);
	}

	@Override
	public void uiError(NetMessageInfo netMessageInfo) {
		// Same clearing as uiFailure, followed by super.uiError.
		mileDataset = null;
		fuelCostDataset = null;
		fuelPerKmDataset = null;
		vPager.getAdapter().notifyDataSetChanged();
		super.uiError(netMessageInfo);
	}

	/**
	 * Zeroes the totals that updateReport adds to, then posts one request covering currentMonth
	 * from DateUtils.getMonthStart to getMonthEnd, whose reply is read in uiSuccess as a
	 * VehicleStatisticalDataBean.
	 */
	final void loadStatistics() {
		totalFuelCost = 0;
		totalMileage = 0;
		averageFuel = 0;
		showProgress("vehicleStatisticalData");
		String fromTime = DateUtils.getMonthStart(currentMonth);
		String endTime = DateUtils.getMonthEnd(currentMonth);
		String val = PackagePostData.getVehicleStatisticalDataString(MyApplication.getDataManager().token, MyApplication.getDataManager().vehicleId, 0, fromTime, endTime);
		postNet("vehicleStatisticalData", val, VehicleStatisticalDataBean.class);
	}

	/**
	 * Goes back one month from the label's text, not from currentMonth; a parse failure leaves the
	 * month unchanged but still reloads.
	 */
	private void showPreviousMonth() {
		try {
			calendar.setTime(sdf.parse(dateView.getText().toString()));
			calendar.add(Calendar.MONTH, -1);
			currentMonth = sdf.format(calendar.getTime());
			dateView.setText(currentMonth);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		loadStatistics();
	}

	/**
	 * Steps one month forward but refuses a month later than today's; both sides are read with
	 * yyyy-MM, so moving into the current month is allowed, while moving past it shows month_out
	 * and skips the reload.
	 */
	private void showNextMonth() {
		try {
			calendar.setTime(sdf.parse(dateView.getText().toString()));
			calendar.add(Calendar.MONTH, 1);
			String next = sdf.format(calendar.getTime());
			if (sdf.parse(next).getTime() > sdf.parse(DateUtils.formatDate(DateUtils.currentYear(), DateUtils.currentMonth(),
					DateUtils.currentDay())).getTime()) {
				Toast.makeText(this, R.string.month_out, Toast.LENGTH_SHORT).show();
				return;
			}
			currentMonth = next;
			dateView.setText(currentMonth);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		loadStatistics();
	}

	private void showDatePicker() {
		// Each show gets a new VehicleReportInputCallback bound to this activity.
		datePickerDialog.show(new VehicleReportInputCallback(this));
	}

	/**
	 * Lookup used by the chart pages: "Mile" and "FuelCost" match exactly, and any other key, null
	 * included, gets the per-km dataset.
	 */
	public org.achartengine.model.XYMultipleSeriesDataset getDataset(String value) {
		if ("Mile".equals(value)) {
			return mileDataset;
		} else if ("FuelCost".equals(value)) {
			return fuelCostDataset;
		}
		return fuelPerKmDataset;
	}

	/**
	 * Same keys as getDataset; the field's own array is returned, so a caller that changes it
	 * changes the stored range.
	 */
	public double[] getRange(String value) {
		if ("Mile".equals(value)) {
			return mileRange;
		} else if ("FuelCost".equals(value)) {
			return fuelCostRange;
		}
		return fuelPerKmRange;
	}

	@Override
	public void onClick(View v) {
		// Clicks from any other view are ignored.
		if (v.equals(preMonthButton)) {
			showPreviousMonth();
		} else if (v.equals(nextMonthButton)) {
			showNextMonth();
		} else if (v.equals(dateView)) {
			showDatePicker();
		}
	}
}
