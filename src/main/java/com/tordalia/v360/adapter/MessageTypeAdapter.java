/*
 * Shows one row per ReminderType constant, with its icon, title and a toggle that is checked when
 * the constant's code is "1". Each toggle stores its row position in its tag.
 * MessageTypeClickListener passes that position to typeToggleListener. MessageTypeCheckListener
 * writes the new state back into the enum and may call the baoyang or nainshen listener. All three
 * listeners start null and are set through the setters.
 */
package com.tordalia.v360.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.tordalia.v360.model.ReminderType;
import com.tordalia.v360c.R;

public class MessageTypeAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Taken once from values(), so a position is the index in declaration order.
     */
    private ReminderType[] types = ReminderType.values();

    /**
     * MessageTypeClickListener calls this without a null check, so it must be set before any
     * toggle is tapped.
     */
    OnTypeToggleListener typeToggleListener;
    OnBaoyangListener baoyangListener = null;
    OnNainshenListener nainshenListener = null;

    public MessageTypeAdapter(Context context) {
        typeToggleListener = null;
        inflater = LayoutInflater.from(context);
    }

    public ReminderType getType(int position) {
        return types[position];
    }

    public void setTypeToggleListener(OnTypeToggleListener typeToggleListener) {
        this.typeToggleListener = typeToggleListener;
    }


    public void setBaoyangListener(OnBaoyangListener baoyangListener) {
        this.baoyangListener = baoyangListener;
    }
    public void setNainshenListener(OnNainshenListener nainshenListener) {
        this.nainshenListener = nainshenListener;
    }
    @Override
    public int getCount() {
        return types.length;
    }

    @Override
    public Object getItem(int position) {
        return getType(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        MessageTypeViewHolder viewHolder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.messagetypeitem, null);
            viewHolder = new MessageTypeViewHolder(this);
            viewHolder.icon = (ImageView) view.findViewById(R.id.imageicon);
            viewHolder.title = (TextView) view.findViewById(R.id.msgtype_title);
            viewHolder.toggle = (ToggleButton) view.findViewById(R.id.my_toogle);
            // Both listeners read the row position from the toggle's tag when an event fires, so a
            // recycled row keeps its click listener.
            viewHolder.toggle.setOnClickListener(new MessageTypeClickListener(this));
            viewHolder.toggle.setOnCheckedChangeListener(new MessageTypeCheckListener(this));
            view.setTag(viewHolder);
        } else {
            viewHolder = (MessageTypeViewHolder) view.getTag();
        }

        ReminderType type = getType(position);
        // Icon and title are set on every bind, since a recycled row may have shown another type.
        viewHolder.icon.setImageResource(type.getIconRes());
        viewHolder.title.setText(type.getMsgRes());

        // Only an exact "1" checks the toggle; "0", null or any other code leaves it unchecked.
        boolean isChecked = "1".equals(type.getCode());
        // The check listener is off while the row shows its type's state, so only a tap fires it;
        // it then reads this tag to find the type.
        viewHolder.toggle.setTag(Integer.valueOf(position));
        viewHolder.toggle.setOnCheckedChangeListener(null);
        viewHolder.toggle.setChecked(isChecked);
        viewHolder.toggle.setOnCheckedChangeListener(new MessageTypeCheckListener(this));

        return view;
    }

    /**
     * Rows are not clickable as list items; input goes through each row's toggle.
     */
    public boolean isEnabled(int position) {
        return false;
    }

}
