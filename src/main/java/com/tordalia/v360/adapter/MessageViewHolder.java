/*
 * Holds one message row's four views so that getView can reuse them after the first inflation.
 */
package com.tordalia.v360.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class MessageViewHolder {
    final MessageAdapter adapter;
    ImageView iconView;
    TextView timeView;
    TextView contentView;
    ImageView unreadView;
    
    MessageViewHolder(MessageAdapter outter){
        adapter=outter;
    }
}
