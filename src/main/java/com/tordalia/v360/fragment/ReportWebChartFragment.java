/*
 * Draws one line chart of a vehicle report, chosen by the "num" argument: 0, 1 and 2 select the
 * keys "FuelCost", "Mile" and "FuelHKM". The dataset and axis range come from the host activity,
 * which is cast to VehicleReportActivity. When no dataset comes back, or the type is unknown, a
 * no-data view shows in place of the chart container. buildChart sets the renderer's styling,
 * fixed axes and hand-made x labels, then adds an achartengine line chart view to the container.
 */
package com.tordalia.v360.fragment;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tordalia.v360.activity.VehicleReportActivity;
import com.tordalia.v360c.R;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class ReportWebChartFragment extends Fragment {

    /**
     * Keeps the chart type in the arguments Bundle, where onCreate reads it back, including when
     * the fragment is recreated.
     */
    public static ReportWebChartFragment newInstance(int num) {
        ReportWebChartFragment f = new ReportWebChartFragment();

        // Supply num input as an argument.
        Bundle args = new Bundle();
        args.putInt("num", num);
        f.setArguments(args);

        return f;
    }

    View noDataView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the type falls back to 0.
        chartType = getArguments() != null ? getArguments().getInt("num") : 0;
    }

    FrameLayout container;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.report_webview, container, false);
        noDataView = rootView.findViewById(R.id.nodata_view);
        // The field has the same name as the onCreateView parameter, hence this.container.
        this.container = (FrameLayout) rootView.findViewById(R.id.container);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // loadChart runs here, after onCreateView has bound noDataView and the container, and once
        // the activity exists for the cast.
        loadChart();
    }

    int chartType;

    public void loadChart() {
        XYMultipleSeriesDataset mDataset = null;
        int title = 0;
        double[] range = null;
        // Any other type leaves mDataset null and shows the no-data view. The activity must be a
        // VehicleReportActivity, or the cast throws.
        switch (chartType) {
        case 0:
            mDataset = ((VehicleReportActivity) getActivity()).getDataset("FuelCost");
            range = ((VehicleReportActivity) getActivity()).getRange("FuelCost");
            title = R.string.fuelcost_unit;
            break;
        case 1:
            mDataset = ((VehicleReportActivity) getActivity()).getDataset("Mile");
            range = ((VehicleReportActivity) getActivity()).getRange("Mile");
            title = R.string.mile_unit;
            break;
        case 2:
            mDataset = ((VehicleReportActivity) getActivity()).getDataset("FuelHKM");
            range = ((VehicleReportActivity) getActivity()).getRange("FuelHKM");
            title = R.string.hundred_kilometers_unit;
            break;
        default:
            break;
        }
        // range is used only when a dataset is present; buildChart reads its indices 0 to 4.
        if (mDataset != null) {
            buildChart(mDataset, title, range);
            noDataView.setVisibility(View.GONE);
            this.container.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.VISIBLE);
            this.container.setVisibility(View.GONE);
        }
    }

    private void buildChart(XYMultipleSeriesDataset mDataset, int title, double[] range) {
        XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
        mRenderer.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL);
        mRenderer.setChartTitleTextSize(getResources().getDimension(R.dimen.report_chart_title));
        mRenderer.setXTitle(getString(R.string.date_unit));
        mRenderer.setYTitle(getString(title));

        mRenderer.setLabelsTextSize(getResources().getDimension(R.dimen.report_chart_labels));
        mRenderer.setYLabelsAlign(Paint.Align.RIGHT);

        mRenderer.setPointSize(getResources().getDimension(R.dimen.report_chart_point));
        mRenderer.setAxesColor(Color.DKGRAY);
        mRenderer.setLabelsColor(Color.DKGRAY);
        mRenderer.setXLabelsColor(Color.DKGRAY);
        mRenderer.setYLabelsColor(0, Color.DKGRAY);
        mRenderer.setAxisTitleTextSize(getResources().getDimension(R.dimen.report_chart_axis));
        // range[0] and range[1] bound the x axis, with one extra unit of space past range[1];
        // range[2] and range[3] bound the y axis.
        mRenderer.setXAxisMin(range[0]);
        mRenderer.setXAxisMax(range[1] + 1);
        mRenderer.setYAxisMin(range[2]);
        mRenderer.setYAxisMax(range[3]);
        // Zero automatic x labels means only the labels added in the loop below show; the y axis
        // asks for about 10 labels.
        mRenderer.setXLabels(0);
        mRenderer.setYLabels(10);

        // X 轴刻度标签，超过十个时按步长隔开显示
        for (int i = (int) range[0]; i < (int) Math.round(range[4]) + 1; i++) {
            // Labels run from (int) range[0] to round(range[4]). Above ten, only every step-th
            // value is written, where step is round(range[4]) / 10, and values above 31 get no
            // label at all. With range[0] = 1 and range[4] = 30 the step is 3, so 3, 6, … 30 show
            // and the rest are blank. With range[4] = 8 every value from 1 to 8 shows.
            int dynamicStep = 1;
            if ((int) Math.round(range[4]) > 10)
                dynamicStep = (int) Math.round(range[4]) / 10;
            if (i <= 31)
                mRenderer.addXTextLabel(i, (i % dynamicStep == 0 ? i : "") + "");
        }

        mRenderer.setShowGrid(true);
        mRenderer.setAntialiasing(true);
        mRenderer.setShowLegend(false);
        mRenderer.setApplyBackgroundColor(true);

        mRenderer.setBackgroundColor(getResources().getColor(R.color.report_chart_gray));

        mRenderer.setMarginsColor(getResources().getColor(R.color.report_chart_gray));

        // The dimensions are rounded to whole pixels because setMargins takes ints; the top margin
        // is 0.
        int left = Math.round(getResources().getDimension(R.dimen.report_chart_margin_left));
        int bottom = Math.round(getResources().getDimension(R.dimen.report_chart_margin_bottom));
        int right = Math.round(getResources().getDimension(R.dimen.report_chart_margin_right));
        // 上、左、下、右边距
        mRenderer.setMargins(new int[] { 0, left, bottom, right });
        // Panning and zooming are off on both axes, so the chart stays on the ranges set above.
        mRenderer.setPanEnabled(false, false);
        mRenderer.setZoomEnabled(false, false);

        XYSeriesRenderer r = new XYSeriesRenderer();
        r.setColor(getResources().getColor(R.color.report_chart_blue));
        r.setPointStyle(PointStyle.CIRCLE);
        r.setFillPoints(true);
        // Values are printed beside each point, in the report_chart_value text size.
        r.setDisplayChartValues(true);
        r.setDisplayChartValuesDistance(30);
        r.setChartValuesSpacing(10f);
        r.setChartValuesTextSize(getResources().getDimension(R.dimen.report_chart_value));

        r.setLineWidth(1f);
        mRenderer.addSeriesRenderer(r);
        // The finished chart view is added to the container that loadChart has just made visible.
        GraphicalView chartView = ChartFactory.getLineChartView(getActivity(), mDataset, mRenderer);
        container.addView(chartView);
    }

}
