/*
 * List adapter for the hall's tour rooms, bound to a RoomInfo list set by setRooms. Each bind
 * converts the room to a TourInfo and fills in the name, creator nickname, start time and creator
 * avatar. It picks the right-hand button by comparing the stored account JID with the room's
 * creator: the owner gets an edit button, and everyone else gets an info button. The current
 * user's JID is read once from the default shared preferences at construction, so a later account
 * change is not seen until a new adapter is built.
 */
package com.tordalia.v360.business.motorcade.ui;

import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordalia.chat.client.config.AccountSettings;
import com.tordalia.chat.client.iqprovider.Card;
import com.tordalia.v360.bean.GetDriveTourList.RoomInfo;
import com.tordalia.v360.business.motorcade.card.TourInfo;
import com.tordalia.v360.business.motorcade.card.TourManager;
import com.tordalia.v360c.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

class RoomListAdapter extends BaseAdapter {
    private List<RoomInfo> rooms = new ArrayList<RoomInfo>();
    private String myJid;
    final HallActivity hallActivity;

    RoomListAdapter(HallActivity hallActivity) {
        this.hallActivity = hallActivity;
        AccountSettings accountSettings = new AccountSettings(PreferenceManager.getDefaultSharedPreferences(hallActivity));
        myJid = accountSettings.getJid();
    }

    public RoomInfo getRoom(int position) {
        return rooms.get(position);
    }

    public void setRooms(List<RoomInfo> rooms) {
        // The list is held as passed, not copied; getRoom positions, which HallItemClickListener
        // relies on, refer to this list.
        this.rooms = rooms;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rooms.size();
    }

    @Override
    public Object getItem(int position) {
        return getRoom(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Rows are inflated without a parent, and holders are created only for new rows;
            // recycled rows reuse the holder in their tag.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.motorcade_hall_list_litem, null);
            RoomViewHolder roomViewHolder = new RoomViewHolder();
            roomViewHolder.nameView = (TextView) view.findViewById(R.id.nameView);
            roomViewHolder.sponsorView = (TextView) view.findViewById(R.id.sponsorView);
            roomViewHolder.timeView = (TextView) view.findViewById(R.id.timeView);
            roomViewHolder.avatarView = (ImageView) view.findViewById(R.id.avaterView);
            roomViewHolder.rightButton = (ImageView) view.findViewById(R.id.rightBtn);
            view.setTag(roomViewHolder);
        }
        RoomViewHolder holder = (RoomViewHolder) view.getTag();
        RoomInfo roomInfo = rooms.get(position);
        // The conversion runs on every bind, and the TourInfo built here is the one handed to the
        // button's listener.
        TourInfo tour = TourManager.fromRoomInfo(roomInfo);
        Card creatorCard = tour.getCreatorCard();
        holder.nameView.setText(tour.getNaturalName());
        // A missing creator card clears the sponsor text rather than leaving a recycled row's old
        // name in place.
        holder.sponsorView.setText(creatorCard != null ? creatorCard.getNickName() : null);
        // Both JIDs pass through stripDomain so they are compared in the same form. The listener is
        // replaced on every bind, so a recycled row never keeps the other action.
        if (hallActivity.stripDomain(myJid).equals(hallActivity.stripDomain(roomInfo.getCreatorJid()))) {
            holder.rightButton.setImageResource(R.drawable.motorcade_hall_list_item_edit_btn);
            holder.rightButton.setOnClickListener(new RoomEditClickListener(this, tour));
        }
        else {
            holder.rightButton.setImageResource(R.drawable.motorcade_hall_list_item_info_btn);
            holder.rightButton.setOnClickListener(new RoomInfoClickListener(this, tour));
        }
        // The time is cleared when absent, for the same recycled-row reason; otherwise it is
        // formatted with the hall's shared date format.
        if (tour.getTime() != null) {
            holder.timeView.setText(HallActivity.dateFormat.format(tour.getTime()));
        }
        else {
            holder.timeView.setText(null);
        }
        // Without an avatar the empty address shows the default head, so a recycled row drops the
        // previous creator's.
        String avatarUrl = creatorCard != null && creatorCard.getAvatar() != null ? creatorCard.getAvatar().url : null;
        ImageLoader.getInstance().displayImage(avatarUrl, holder.avatarView,
                ImageOptions.createRoundHeadOptions(R.drawable.v360_user_head_default));
        return view;
    }
}
