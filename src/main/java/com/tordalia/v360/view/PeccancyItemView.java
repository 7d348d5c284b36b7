/*
 * One row in the violation cell, holding a number, address, reason and fine as ready-made strings
 * that HexagonPeccancyView formats and passes to bindItem.
 */
package com.tordalia.v360.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordalia.v360c.R;

class PeccancyItemView extends LinearLayout {
    final HexagonPeccancyView parent;
    private TextView flagText;
    private TextView addressText;
    private TextView reasonText;
    private TextView fineText;

    public PeccancyItemView(HexagonPeccancyView parent, Context context) {
        super(context);
        this.parent = parent;
        LayoutInflater.from(context).inflate(R.layout.hex_picc_listitem, this);
        flagText = (TextView) findViewById(R.id.picc_flag_text);
        addressText = (TextView) findViewById(R.id.picc_address_text);
        reasonText = (TextView) findViewById(R.id.picc_reason_text);
        fineText = (TextView) findViewById(R.id.picc_fine_text);
    }

    /**
     * 绑定违章数据
     * 
     * @param num
     *            条目
     * @param address
     *            地址
     * @param reason
     *            原因
     * @param fine
     *            罚金
     */
    public void bindItem(String num, String address, String reason, String fine) {
        // Values are set as given. Formatting such as the numbering and the currency sign is done
        // by the caller.
        flagText.setText(num);
        addressText.setText(address);
        reasonText.setText(reason);
        fineText.setText(fine);
    }
}
