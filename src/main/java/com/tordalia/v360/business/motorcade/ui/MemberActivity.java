/*
 * Shows the current tour's creator and its member list. onCreate binds the views and runs
 * initViews. For the creator, initViews hides the button bar; for anyone else it wires the chat,
 * locate and call buttons. It then shows the creator's name and avatar and asks TourManager to
 * fetch members. Results arrive as MembersLoadedEvent, which copies TourManager's members into the
 * adapter, and as MotorcadeListHolder, which passes the markers to the adapter's setTenants. The
 * activity hands itself to TourManager.onTourEventSync in onStart and to onTourEvent in onStop.
 * The invite menu item records the current tour as the editing tour before opening InviteActivity.
 */
package com.tordalia.v360.business.motorcade.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalia.chat.client.conference.ChatMessageSender;
import com.tordalia.chat.client.model.ConnectionState;
import com.tordalia.chat.client.model.StateHolder;
import com.tordalia.v360.ActivityStack;
import com.tordalia.v360.base.BaseABSActivity;
import com.tordalia.v360.business.event.MembersLoadedEvent;
import com.tordalia.v360.business.event.MotorcadeListHolder;
import com.tordalia.v360.business.motorcade.MemberMarker;
import com.tordalia.v360.business.motorcade.card.TourEventListener;
import com.tordalia.v360.business.motorcade.card.TourInfo;
import com.tordalia.v360.business.motorcade.card.TourManager;
import com.tordalia.v360.business.motorcade.ui.creating.InviteActivity;
import com.tordalia.v360c.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MemberActivity extends BaseABSActivity implements TourEventListener {

	@Override
	protected void onStart() {
		super.onStart();
		TourManager.getInstance().onTourEventSync(this);
	}

	private void initViews() {
		TourInfo tour = TourManager.getInstance().getCurrentTour();
		// startsWith counts the user as creator whenever their jid begins with the creator jid,
		// e.g. "bob@host/phone" with creator "bob@host"; in that case the creator sees no button
		// bar.
		if (ChatMessageSender.getInstance().getUserJid().startsWith(tour.getCreatorJid()))
			findView(R.id.buttonBar).setVisibility(View.GONE);
		else {
			trackButton.setOnClickListener(new ChatClickListener(this));
			naviButton.setOnClickListener(new LocateMemberClickListener(this));
			callButton.setOnClickListener(new CallMemberClickListener(this));
		}
		nameView.setText(tour.getCreatorCard().getNickName());
		// The avatar is requested only when the creator's card has one; otherwise no image load
		// starts.
		if (tour.getCreatorCard().getAvatar() != null) {
			ImageLoader.getInstance().displayImage(tour.getCreatorCard().getAvatar().url, avatarView, ImageOptions.createRoundHeadOptions(R.drawable.v360_user_head_default_big));
		}
		memberList.setOnItemClickListener(new MemberItemClickListener(this));
		// Runs after the item listener is set, so the list is ready for the members that
		// fetchMembers reports.
		TourManager.getInstance().fetchMembers(this);
	}

	/**
	 * 去除域名，例如 user@host 则 user；不含@则原样返回
	 */
	static String stripDomain(String jid) {
		return jid.contains("@") ? jid.substring(0, jid.indexOf("@")) : jid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.motorcade_member);
		memberList = (ListView) findView(R.id.memberListView);
		memberAdapter = new MemberListAdapter(this);
		memberList.setAdapter(memberAdapter);

		avatarView = (ImageView) findView(R.id.avaterView);
		nameView = (TextView) findView(R.id.nameView);
		naviButton = findView(R.id.naviBtn);
		callButton = findView(R.id.callBtn);
		trackButton = findView(R.id.trackBtn);
		// Must come after every view field above is assigned, since initViews sets listeners and
		// text on them.
		initViews();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.motorcade_member_menu, menu);
		return true;
	}

	public void onEvent(StateHolder holder) {
		if (holder.state.equals(ConnectionState.NetConficted))
			ActivityStack.openMainTab(this);
	}

	public void onEventMainThread(MembersLoadedEvent event) {
		memberAdapter.setMembers(TourManager.getInstance().getMembers());
	}

	@Override
	public void onEventMainThread(MotorcadeListHolder holder) {
		// Copies the markers into a fresh list, so the adapter gets its own list rather than the
		// holder's collection.
		List<MemberMarker> members = new ArrayList<MemberMarker>();
		members.addAll(holder.getMotorcadeList());

		memberAdapter.setTenants(members);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		case R.id.invite:
			// The current tour is stored as the editing tour first, so it is in place before
			// InviteActivity starts.
			TourManager.getInstance().setEditingTour(TourManager.getInstance().getCurrentTour());
			startActivity(new Intent(this, InviteActivity.class));
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);

		}
		return result;
	}

	@Override
	protected void onStop() {
		super.onStop();
		TourManager.getInstance().onTourEvent(this);
	}

	private ImageView avatarView;
	private TextView nameView;

	private View naviButton;
	private View callButton;
	private View trackButton;

	MemberListAdapter memberAdapter;
	private ListView memberList;
}
