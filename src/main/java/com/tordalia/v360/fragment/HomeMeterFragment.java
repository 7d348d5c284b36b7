/*
 * Shows a table of live vehicle data and refreshes it every 15 seconds. onCreateView builds the
 * list and its loading footer, and onActivityCreated wires the adapter and sends the first
 * request. Each reply reaches uiSuccess, which rebuilds every row, or uiError and uiFailure, which
 * switch the footer to an error image. onResume starts a fresh Timer and task, and onPause cancels
 * the task.
 */
package com.tordalia.v360.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.net.NetWorkHelp;
import com.tordalia.v360.MyApplication;
import com.tordalia.v360.adapter.ConditionDetailAdapter;
import com.tordalia.v360.adapter.ConditionDetailItem;
import com.tordalia.v360.base.BaseFragment;
import com.tordalia.v360.bean.RealTimeDetectHtmlBean;
import com.tordalia.v360.net.PackagePostData;
import com.tordalia.v360c.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class HomeMeterFragment extends BaseFragment {
    private View footerView;
    private ProgressBar progressBar;
    private TextView footerText;
    private ImageView footerImage;
    private Timer timer;
    private HomeMeterRefreshTask refreshTask;
    private boolean isLoading = false;

    private ConditionDetailAdapter adapter;
    private ListView listView;

    private Handler handler;

    /**
     * Runs from onActivityCreated, after onCreateView has set listView, so the list exists here.
     * The adapter starts empty, and rows appear only once uiSuccess fills it.
     */
    private void initAdapter() {
        handler = new HomeMeterHandler(this);
        netHelper = new NetWorkHelp(getActivity(), this);
        adapter = new ConditionDetailAdapter(getActivity());
        listView.setAdapter(adapter);
    }

    private void initData() {

    }

    /**
     * Used by both uiError and uiFailure. It swaps the footer's progress bar and text for the
     * error image, and the footer stays in place until a later success removes it.
     */
    private void showErrorFooter() {
        progressBar.setVisibility(View.GONE);
        footerText.setVisibility(View.GONE);
        footerImage.setVisibility(View.VISIBLE);
    }

    /**
     * Data row i lands at adapter row i + 1 because row 0 is the header. Column 1 is the left
     * text, and column 0 of a data row is read by none of the three fill methods.
     */
    public void fillRowText(ArrayList<String> metaText, int rowIndex) {
        adapter.setLeftText(rowIndex + 1, metaText.get(1).toString());
    }

    public void fillRowHtml(ArrayList<String> metaText, int rowIndex) {
        // Column 2 is parsed as HTML, so markup in the reply shows as styled text in the centre
        // cell.
        Spanned sp = Html.fromHtml(metaText.get(2).toString());
        adapter.setCenterText(rowIndex + 1, sp);
    }

    public void fillRowExtra(ArrayList<String> metaText, int rowIndex) {
        // Column 3 goes to the right cell as plain text, so each data row needs at least four
        // entries.
        adapter.setRightText(rowIndex + 1, metaText.get(3).toString());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initAdapter();
        initData();
        requestRealTimeData();
    }

    /**
     * Builds the post body from the stored token and vehicle id and sends it under the name
     * realTimeDetect. The reply is read as a RealTimeDetectHtmlBean in the ui callbacks below.
     */
    public void requestRealTimeData() {
        String postStr = PackagePostData.getVehicleRealDataString(
                MyApplication.getDataManager().token, MyApplication.getDataManager().vehicleId);
        netHelper.netPost("realTimeDetect", MyApplication.baseUrl, postStr, RealTimeDetectHtmlBean.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_meterview, container, false);
        listView = (ListView) findView(view, R.id.item_chart_listView);
        // The footer shows a progress bar and text while the first load runs. It is inflated
        // without a parent and attached to the list with addFooterView.
        footerView = inflater.inflate(R.layout.home_list_foot_view, null, false);
        progressBar = (ProgressBar) footerView.findViewById(R.id.data_progressBar);
        footerText = (TextView) footerView.findViewById(R.id.data_textView);
        footerImage = (ImageView) footerView.findViewById(R.id.data_imageView);
        listView.addFooterView(footerView);
        return view;
    }

    /**
     * Cancels only the task, which stops the periodic runs; the Timer itself is cancelled at the
     * next onResume before a new one replaces it.
     */
    public void cancelRefresh() {
        if (timer != null && refreshTask != null) {
            refreshTask.cancel();
        }
    }

    @Override
    public void onPause() {
        cancelRefresh();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A cancelled task cannot run again, so each resume makes a new timer and task. The first
        // run waits one period because onActivityCreated has just asked.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        refreshTask = new HomeMeterRefreshTask();
        refreshTask.fragment = this;
        timer.schedule(refreshTask, 1000 * 15, 1000 * 15);
    }

    @Override
    public void uiError(NetMessageInfo oinfo) {
        showErrorFooter();

        super.uiError(oinfo);
    }

    @Override
    public void uiFailure(NetMessageInfo oinfo) {
        showErrorFooter();
        super.uiFailure(oinfo);
    }

    @Override
    public void uiFinish(NetMessageInfo oinfo) {
        super.uiFinish(oinfo);
    }

    @Override
    public void uiSuccess(NetMessageInfo oinfo) {
        // Row 0 is the header taken from metaTitle, and row i + 1 comes from tableData entry i, so
        // three data rows give four items. metaTitle is read by index and needs at least two
        // entries.
        RealTimeDetectHtmlBean realTimeHtmlData = (RealTimeDetectHtmlBean) oinfo.responsebean;
        ArrayList<String> metaTitlesList = (ArrayList<String>) realTimeHtmlData.metaTitle;
        ArrayList<List<String>> metaDataList = (ArrayList<List<String>>) realTimeHtmlData.tableData;

        // 修改数据
        adapter.getItems().clear();
        // Items are rebuilt from scratch on every refresh, so the row count always follows the
        // latest reply.
        for (int i = 0; i < metaDataList.size() + 1; ++i) {
            ConditionDetailItem item = new ConditionDetailItem(adapter);
            adapter.getItems().add(item);
        }

        adapter.setLeftText(0, metaTitlesList.get(0).toString());
        Spanned sp = Html.fromHtml(metaTitlesList.get(1).toString());
        adapter.setCenterText(0, sp);
        // The right header cell is a fixed resource string, not a value from the reply.
        adapter.setRightText(0, getResources().getString(R.string.instruction));

        int listsize = metaDataList.size();
        for (int i = 0; i < listsize; ++i) {
            ArrayList<String> innerMetaTextList = (ArrayList<String>) metaDataList.get(i);
            fillRowText(innerMetaTextList, i);
            fillRowHtml(innerMetaTextList, i);
            fillRowExtra(innerMetaTextList, i);
        }
        // One notify after all cells are set redraws the list once, not once per cell.
        adapter.notifyDataSetChanged();

        // Removing the footer marks that data has arrived. On later successes the footer is no
        // longer attached, so ListView.removeFooterView just returns false.
        listView.removeFooterView(footerView);
        super.uiSuccess(oinfo);
    }

}
