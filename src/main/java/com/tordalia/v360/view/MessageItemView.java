/*
 * One row in the message cell: an icon chosen by message type, a time and the message text.
 * HexagonMessageView adds the row to its container and then fills it through bindMessage.
 */
package com.tordalia.v360.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordalia.v360c.R;

class MessageItemView extends LinearLayout {
    private ImageView imageView;
    private TextView timeText;
    private TextView messageText;
    final HexagonMessageView parent;

    public MessageItemView(HexagonMessageView parent, Context context) {
        super(context);
        this.parent = parent;
        LayoutInflater.from(context).inflate(R.layout.hex_message_item, this);
        imageView = (ImageView) findViewById(R.id.hex_msg_imageView1);
        timeText = (TextView) findViewById(R.id.msg_time_text);
        messageText = (TextView) findViewById(R.id.msg_message_text);
    }

    /**
     * 根据消息类型获取图标
     * @param type
     * @return
     */
    public int getMessageIcon(int type) {
        // Types 1, 2, 8 and 17 map to their own icons. Every other value, including the 0 used
        // when msgType does not parse, gets hex_msg_yearcheck.
        return (type == 1) ? R.drawable.hex_msg_inspection // 年审图片
                : (type == 2) ? R.drawable.hex_msg_maintenance // 保养图片
                        : (type == 8) ? R.drawable.hex_msg_low // 低电压图片
                                : (type == 17) ? R.drawable.hex_msg_ignition // 非法启动图片
                                        : R.drawable.hex_msg_yearcheck;
    }
    
    public void bindMessage(int type, String time, String message) {
        imageView.setImageResource(getMessageIcon(type));
        timeText.setText(time);
        messageText.setText(message);
    }

}
