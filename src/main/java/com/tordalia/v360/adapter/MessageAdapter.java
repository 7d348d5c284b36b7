/*
 * Shows the message list. Each row gets an icon looked up by message type, the time, an unread
 * marker and its text. Ticket messages of type 100 have their text assembled from several format
 * strings, using the car's plate from stored preferences, while all other types show their content
 * as is.
 */
package com.tordalia.v360.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordalia.v360.MyApplication;
import com.tordalia.v360.model.MessageItem;
import com.tordalia.v360.model.ReminderType;
import com.tordalia.v360.utils.AppUtils;
import com.tordalia.v360c.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
	private List<MessageItem> messages = new ArrayList<MessageItem>();
	private LayoutInflater inflater;
	Context context;
	/**
	 * Maps each ReminderType id to its icon. Type 100 is added last, so it overrides any
	 * ReminderType with the same id.
	 */
	private HashMap<Integer, Integer> iconMap = new HashMap<Integer, Integer>();

	public MessageAdapter(Context c) {
		context = c;
		inflater = LayoutInflater.from(c);
		for (ReminderType type : ReminderType.values()) {
			iconMap.put(type.getTypeId(), type.getIconRes());
		}
		iconMap.put(100,R.drawable.icon_car_ticket);
	}

	public List<MessageItem> getMessages() {
		return messages;
	}
    /**
     * Does not notify the list; callers must call notifyDataSetChanged themselves.
     */
    public void clearMessages(){
        messages.clear();
    }

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageItem m = messages.get(position);

		MessageViewHolder holder;
		if (convertView == null) {
			holder = new MessageViewHolder(this);
			convertView = inflater.inflate(R.layout.message_item_list, null);
			holder.iconView = (ImageView) convertView.findViewById(R.id.imageitem);
			holder.timeView = (TextView) convertView.findViewById(R.id.timeitem);
			holder.contentView = (TextView) convertView.findViewById(R.id.msgitem);
			holder.unreadView = (ImageView) convertView.findViewById(R.id.unread_img);

			convertView.setTag(holder);
		} else {
			holder = (MessageViewHolder) convertView.getTag();
		}
		// Unknown types clear the icon, so a recycled row never shows the previous row's image.
		if (iconMap.get(m.type) != null) {
			holder.iconView.setImageResource(iconMap.get(m.type));
		} else {
			holder.iconView.setImageDrawable(null);
		}
		holder.timeView.setText(m.time);
		
		if (m.status == 0 || m.status == 1) {
			holder.unreadView.setVisibility(View.VISIBLE);
		} else {
			holder.unreadView.setVisibility(View.GONE);
		}
		if (m.type == 100) {// 罚单消息显示罚款和扣分
			// There are four cases. Both values empty or "-" gives an empty string; one present
			// gives "(" plus that one formatted value and ")"; both present gives "(fines,points)"
			// from the two format strings. For example, fines present with points "-" uses only
			// ticket_note_fines.
			String pointsAndFines;
			if (AppUtils.isEmptyOrDash(m.fines) && AppUtils.isEmptyOrDash(m.points)) {
				pointsAndFines="";
			} else if (AppUtils.isEmptyOrDash(m.fines)) {// points
				pointsAndFines = "(" + String.format(context.getString(R.string.ticket_note_points), m.points) + ")";
			} else if (AppUtils.isEmptyOrDash(m.points)) {// fines
				pointsAndFines = "(" + String.format(context.getString(R.string.ticket_note_fines), m.fines) + ")";
			}else{
				pointsAndFines = "("+String.format(context.getString(R.string.ticket_note_fines), m.fines) +","+String.format(context.getString(R.string.ticket_note_points), m.points)+")";
			}

			// The plate, address, reason, bracketed penalty text and ticket number fill
			// ticket_note_one in that order, and non-empty content is appended through
			// ticket_note_two.
			String content = String.format(context.getString(R.string.ticket_note_one), MyApplication.getDataManager().lpno, m.address, m.reason, pointsAndFines,m.ticketNo);
			if (!AppUtils.isEmptyOrDash(m.content)) {
				content += String.format(context.getString(R.string.ticket_note_two), m.content);
			}
			holder.contentView.setText(content);
		} else {
			holder.contentView.setText(m.content);
		}
		return convertView;
	}
}
