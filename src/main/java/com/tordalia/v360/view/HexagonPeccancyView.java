/*
 * Shows the traffic-violation cell: up to MAX_ITEMS violations as PeccancyItemView rows, a footer
 * with the record time, and the total record count. The constructor inflates the layout and
 * replays the tickets cached under "_hex_picc". If none are stored, it shows the empty state with
 * blank text. applyTickets rebuilds the list from a fresh bean, and showTicketError switches back
 * to the empty state.
 */
package com.tordalia.v360.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordalia.v360.bean.GetTrafficTicketsBean;
import com.tordalia.v360.common.HexagonPrefs;
import com.tordalia.v360.utils.AppUtils;
import com.tordalia.v360c.R;

import java.util.ArrayList;

public class HexagonPeccancyView extends HexagonCell {
    public static String TAG = "HexagonPeccancy";
    TextView countText;
    LinearLayout container;
    public static int MAX_ITEMS = 2;
    TextView errorText;
    View emptyLayout;

    public HexagonPeccancyView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.hex_pecc, this);
        frontView = findViewById(R.id.layout_large);
        backView = findViewById(R.id.layout_small);
        container = (LinearLayout) findViewById(R.id.hex_picc_layout_container);
        errorText = (TextView) findViewById(R.id.hex_picc_error);
        countText = (TextView) findViewById(R.id.hex_msg_count_text);
        emptyLayout = findViewById(R.id.empty_layout);
        loadCachedTickets();
    }

    /**
     * 加载缓存的违章数据
     */
    private void loadCachedTickets() {
        GetTrafficTicketsBean bean = HexagonPrefs.getValue(getContext(), "_hex_picc", GetTrafficTicketsBean.class);
        if (bean != null) {
            applyTickets(bean);
        }else{
            // An empty message is passed, so the empty layout shows with no error text.
            showTicketError("");
        }
    }

    public void applyTickets(GetTrafficTicketsBean bean) {
        ArrayList<GetTrafficTicketsBean.Date> dataList = bean.dataList;
        // dataList must be non-null. An empty list changes nothing, so the previous list or error
        // state stays on screen.
        if (!dataList.isEmpty()) {
            emptyLayout.setVisibility(View.GONE);
            container.setVisibility(View.VISIBLE);
            container.removeAllViews();
            int itemcount = dataList.size() >= MAX_ITEMS ? MAX_ITEMS : dataList.size();
            for (int i = 0; i < itemcount; i++) {
                PeccancyItemView itemView = new PeccancyItemView(this, getContext());
                container.addView(itemView);
                GetTrafficTicketsBean.Date data = dataList.get(i);
                // Rows are numbered from 1 and the fine gets a yuan sign, so the first ticket with
                // fines of 200 shows "1" and "￥200".
                itemView.bindItem("" + (i + 1), data.address, data.reason, "￥" + data.fines);
            }
            // The footer is added after the rows on every call, so it always sits last.
            TextView text = new TextView(getContext());
            text.setTextColor(Color.GRAY);
            text.setTextSize(11f);
            text.setGravity(Gravity.CENTER);
            // 剩余部分信息
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.topMargin = AppUtils.dpToPx(getContext(), 10f);
            lp.rightMargin = AppUtils.dpToPx(getContext(), 10f);
            container.addView(text, lp);
            // 更新时间
            String timeText = getContext().getString(R.string.picc_recode_time, bean.recodetime);
            // With MAX_ITEMS or more tickets, the footer joins the raw recodetime with the
            // get_more text. With fewer, it uses the formatted picc_recode_time string.
            if (dataList.size() >= MAX_ITEMS) {
                text.setText(bean.recodetime + getContext().getString(R.string.get_more));
            } else {
                text.setText(timeText);
            }
            // records comes from the bean, not from dataList.size(), so it can differ from the
            // number of rows shown.
            countText.setText(String.valueOf(bean.records));
        }
    }

    /**
     * 显示违章页面
     * 
     * @param text
     *            数据为空时，显示文字信息
     */
    public void showTicketError(String text) {
        container.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        errorText.setText(text);
        countText.setText("0");
    }
}
