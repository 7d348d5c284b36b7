/*
 * Shows the message cell: up to MAX_ITEMS recent messages as MessageItemView rows, a "more" line
 * when the list reaches that limit, and an unread count. The constructor inflates the layout and
 * replays the list cached under "_hex_msg", or shows the empty state if nothing is cached. It then
 * sets the count from MyApplication.launchCount. setUnreadCount writes that static field as well
 * as the text, so the count is shared with any other code that reads the field.
 */
package com.tordalia.v360.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordalia.v360.MyApplication;
import com.tordalia.v360.bean.MsgListBean;
import com.tordalia.v360.bean.MsgListBean.Message;
import com.tordalia.v360.common.HexagonPrefs;
import com.tordalia.v360.utils.AppUtils;
import com.tordalia.v360c.R;

import java.util.List;

public class HexagonMessageView extends HexagonCell {
    public static String TAG = "HexagonMessage";
    public static int MAX_ITEMS = 2;
    Context context;
    TextView countText;
    LinearLayout container;
    TextView errorText;
    View emptyLayout;

    public HexagonMessageView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.hex_security, this);
        this.context = context;
        frontView = findViewById(R.id.layout_large);
        backView = findViewById(R.id.layout_small);
        countText = (TextView) findViewById(R.id.hex_msg_count_text);
        container = (LinearLayout) findViewById(R.id.hex_msg_layout_container);
        errorText = (TextView) findViewById(R.id.hex_msg_error);
        emptyLayout = findViewById(R.id.empty_layout);

        loadCachedMessages();
    }

    /**
     * 加载缓存消息
     */
    private void loadCachedMessages() {
        MsgListBean bean = HexagonPrefs.getValue(getContext(), "_hex_msg", MsgListBean.class);
        if (bean != null) {
           bindMessages(bean);
        }else{
            showEmptyState(R.string.no_unread_data_msg);
        }
        // Runs after either branch, so it overwrites the "0" that showEmptyState writes.
        setUnreadCount(MyApplication.launchCount);
    }

    public void bindMessages(MsgListBean bean) {
        List<Message> dataList = bean.dataList;
        if (dataList != null && !dataList.isEmpty()) {
            emptyLayout.setVisibility(View.GONE);
            container.setVisibility(View.VISIBLE);
            container.removeAllViews();
            // Caps the number of rows: 5 messages give 2 rows, and 1 message gives 1.
            int count = dataList.size() >= MAX_ITEMS ? MAX_ITEMS : dataList.size();
            for (int i = 0; i < count; i++) {
                MessageItemView itemView = new MessageItemView(this, getContext());
                container.addView(itemView);
                Message data = dataList.get(i);
                // A null entry still leaves an empty row in the container, because the row is
                // added before this check.
                if (data != null) {
                    int type = 0;
                    try {
                        // msgType is a string. A value that is not an integer prints the stack
                        // trace and keeps type 0, which maps to the default icon.
                        type = Integer.parseInt(data.msgType);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    itemView.bindMessage(type, data.time, data.msg);
                }
            }
            // The test uses >=, so a list of exactly MAX_ITEMS messages also gets the more line.
            if (dataList.size() >= MAX_ITEMS) {
                // 剩余部分信息
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                TextView more = new TextView(getContext());
                more.setText(R.string.get_more);
                more.setTextColor(getResources().getColor(R.color.of_gray_light));
                more.setGravity(Gravity.RIGHT);
                // Margins are converted from dp so the spacing matches across screen densities.
                lp.topMargin = AppUtils.dpToPx(getContext(), 5f);
                lp.rightMargin = AppUtils.dpToPx(getContext(), 20f);
                container.addView(more, lp);
            }
        }else{
            //显示信息为空 
            showEmptyState(R.string.no_unread_data_msg);
        }
    }

    public void setUnreadCount(int count) {
        MyApplication.launchCount = count;
        countText.setText(count + "");
    }
    
    /**
     * 显示消息列表空无数据状态
     * @param errorId
     */
    public void showEmptyState(int errorId){
        emptyLayout.setVisibility(View.VISIBLE);
        container.setVisibility(View.GONE);
        this.errorText.setText(errorId);
        // Also resets the visible count to 0, and the constructor sets it again afterwards.
        countText.setText("0");
    }
}
