/*
 * List adapter for a tour's members that pairs each member with a live map marker ("tenant") by
 * username and shows them as online or offline. setMembers stores the member list and pulls the
 * markers from TourManager. setTenants then moves every member who has a marker, plus the current
 * user, to the front in their original order, and refreshes the list. findTenant resolves a row to
 * its marker, with a synthetic "me" marker for the current user. getView uses that result to
 * choose colors, status text and avatar style.
 */
package com.tordalia.v360.business.motorcade.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordalia.chat.client.data.MyCardManager;
import com.tordalia.chat.client.conference.ChatMessageSender;
import com.tordalia.v360.bean.GetDriveTourMember;
import com.tordalia.v360.business.motorcade.MemberMarker;
import com.tordalia.v360.business.motorcade.card.TourManager;
import com.tordalia.v360c.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class MemberListAdapter extends BaseAdapter {
    private int blackColor;
    private int grayColor;
    private Context context;
    /**
     * Replaced by setMembers and then reordered in place by setTenants, so the list object passed
     * in is itself modified.
     */
    private List<GetDriveTourMember.MemberInfo> members = new ArrayList<GetDriveTourMember.MemberInfo>();
    private List<MemberMarker> tenants = new ArrayList<MemberMarker>();

    MemberListAdapter(Context context) {
        this.context = context;
        blackColor = context.getResources().getColor(R.color.black);
        grayColor = context.getResources().getColor(R.color.gray);
    }

    /**
     * Matches when the username part of the current user's ID equals the member's username.
     */
    private boolean isSelf(GetDriveTourMember.MemberInfo member) {
        return MemberActivity.stripDomain(ChatMessageSender.getInstance().getCurrentUser()).equals(member.getUserName());
    }

    MemberMarker findTenant(int position) {
        // Scans tenants in order; the first marker whose ID, stripped of its domain, equals the
        // member's username wins, and null means offline.
        GetDriveTourMember.MemberInfo member = members.get(position);
        if (!isSelf(member))
            for (MemberMarker tenant : tenants) {
                if (MemberActivity.stripDomain(tenant.ID()).equals(member.getUserName()))
                    return tenant;
            }
        else {
            // The current user gets a fresh marker at 0,0 built from their own card, so self
            // always counts as online even without a tenant.
            return MemberMarker.create("me", 0, 0, MyCardManager.getInstance().getCard(context), null);
        }
        return null;
    }

    public GetDriveTourMember.MemberInfo getMember(int position) {
        return members.get(position);
    }

    public void setMembers(List<GetDriveTourMember.MemberInfo> members) {
        this.members = members;
        // Each member update also re-reads TourManager's markers, so the online-first order is
        // recomputed.
        setTenants(TourManager.getInstance().getMarkers());
    }

    public void setTenants(List<MemberMarker> tenants) {
        this.tenants = tenants;
        // Usernames of all markers; contains scans this list, so each member costs one pass over
        // it.
        List<String> jids = new ArrayList<String>();
        for (MemberMarker tenant : tenants)
            jids.add(MemberActivity.stripDomain(tenant.ID()));
        Iterator<GetDriveTourMember.MemberInfo> iterator = members.iterator();
        List<GetDriveTourMember.MemberInfo> onlines = new ArrayList<GetDriveTourMember.MemberInfo>();
        while (iterator.hasNext()) {
            GetDriveTourMember.MemberInfo member = iterator.next();
            // Example: members A, B, C, with a marker only for C and B being self, end in the
            // order B, C, A.
            if (jids.contains(member.getUserName()) || isSelf(member)) {
                iterator.remove();
                onlines.add(member);
            }
        }
        // Online members go back in at index 0 and keep their relative order from the original
        // list.
        members.addAll(0, onlines);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        return getMember(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.motorcade_member_list_litem, null);
            MemberViewHolder viewHolder = new MemberViewHolder();
            viewHolder.nameView = (TextView) view.findViewById(R.id.nameView);
            viewHolder.avatarView = (ImageView) view.findViewById(R.id.avaterView);
            viewHolder.statusView = (TextView) view.findViewById(R.id.onLineStatusView);
            view.setTag(viewHolder);
        }
        MemberViewHolder holder = (MemberViewHolder) view.getTag();
        GetDriveTourMember.MemberInfo member = members.get(position);
        holder.nameView.setText(member.getCard().getNickName());
        // findTenant runs on every bind and rescans tenants; a non-null result shows the row in
        // black, as online, with a round avatar.
        if (findTenant(position) != null) {
            holder.nameView.setTextColor(blackColor);
            holder.statusView.setTextColor(blackColor);
            holder.statusView.setText(R.string.motorcade_members_status_online);
            ImageLoader.getInstance().displayImage(member.getAvaterUrl(), holder.avatarView,
                    ImageOptions.createRoundHeadOptions(R.drawable.v360_user_head_default_small));
        }
        else {
            // Offline rows are gray, with the square, disabled-style avatar and its default image.
            holder.nameView.setTextColor(grayColor);
            holder.statusView.setTextColor(grayColor);
            holder.statusView.setText(R.string.motorcade_members_status_offline);
            ImageLoader.getInstance().displayImage(member.getAvaterUrl(), holder.avatarView,
                    ImageOptions.createSquareHeadOptions(R.drawable.v360_user_head_default_small_disable));
        }
        return view;
    }
}
