package com.tordalia.v360.business.motorcade.card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.tordalia.chat.client.conference.ChatMessageSender;
import com.tordalia.chat.client.session.LocationMessage;
import com.tordalia.chat.client.recorder.JidUtils;
import com.tordalia.chat.client.service.MessageHandler;
import com.tordalia.oxygen.net.NetWorkHelp;
import com.tordalia.oxygen.util.JsonUtils;
import com.tordalia.v360.AppConfig;
import com.tordalia.v360.bean.GetDriveTourList;
import com.tordalia.v360.bean.GetDriveTourMember;
import com.tordalia.v360.bean.TourDescBean;
import com.tordalia.v360.business.event.MembersLoadedEvent;
import com.tordalia.v360.business.event.MotorcadeListHolder;
import com.tordalia.v360.business.motorcade.MemberMarker;
import com.tordalia.v360.business.motorcade.ui.TourActivity;
import com.tordalia.v360.business.motorcade.ui.TrackActivity;
import com.tordalia.v360.business.motorcade.ui.creating.NameSetActivity;
import com.tordalia.v360.net.PackagePostData;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide holder of the active tour and its live member positions. It converts room
 * descriptions to and from TourInfo, starts the tour screens, and runs the room create, update,
 * subscribe, unsubscribe and leave tasks, each on a fresh thread. As a chat message handler it
 * turns each location stanza into a MemberMarker, replacing any equal one, and posts the list on
 * the EventBus. startTourActivity must set currentTour before the calls that read it. setCallback
 * both sets the listener and registers the handler.
 */
public class TourManager implements MessageHandler {

	/**
	 * Read by package tasks on their own threads; LeaveRoomTask sets it to null.
	 */
	TourInfo currentTour;
	/**
	 * Tour handed to NameSetActivity by the two startNameSet methods and read back through
	 * getEditingTour.
	 */
	private TourInfo editingTour;

	private TourListener callback;
	/**
	 * An incoming marker equal to a stored one replaces it at the end of the list.
	 */
	List<MemberMarker> markers = new ArrayList<MemberMarker>();

	/**
	 * Cleared together with the markers when the room is left.
	 */
	List<String> jids = new ArrayList<String>();
	/**
	 * Null until the member request succeeds; while it is null, fetchMembers asks again, and
	 * LeaveRoomTask resets it.
	 */
	List<GetDriveTourMember.MemberInfo> members;

	private static TourManager instance;
	
	/**
	 * Created lazily on the first call, without locking.
	 */
	public static TourManager getInstance() {
		if(instance == null) {
			instance = new TourManager();
		}
		return instance;
	}

	void runAsync(final Runnable runnable) {
		// Each call starts a new thread, so separate tasks run in no fixed order relative to each
		// other.
		new Thread(runnable).start();
	}

	/**
	 * Returns null when the room has no description, so callers must handle null. The creator JID
	 * and card come from the room, not from the description.
	 */
	public static TourInfo fromRoomInfo(GetDriveTourList.RoomInfo room) {
		TourInfo tour = null;
		if(!TextUtils.isEmpty(room.getRoomDescription())) {
			tour = parseTour(room.getRoomName(), room.getRoomNaturalName(), room.getRoomDescription());
			tour.setCreatorJid(room.getCreatorJid());
			tour.setCreatorCard(room.getCreatorCard());
		}
		return tour;
	}

	private static TourInfo parseTour(String roomName, String naturalName, String desc) {
		TourInfo tour = new TourInfo();
		tour.setRoomName(roomName);
		tour.setNaturalName(naturalName);
		if(!TextUtils.isEmpty(desc)) {
			TourDescBean tourDesc = JsonUtils.fromJson(desc, TourDescBean.class);
			tour.setTo(tourDesc.getTo());
			tour.setMeet(tourDesc.getMeet());
			tour.setNote(tourDesc.getNote());
			try {
				// A missing or empty time leaves time null; text that is not in the 24-hour
				// year-month-day hour:minute pattern is logged and also leaves time null.
				if ( tourDesc.getTime() != null && !"".equals(tourDesc.getTime())){
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					tour.setTime(sdf.parse(tourDesc.getTime()));
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// A point is kept only when both coordinates are above zero, so 0 means unset and
			// negative coordinates are dropped too. Meet coordinates go into toLatLng and "to"
			// coordinates into meetLatLng, matching the reverse mapping in toDesc.
			if(tourDesc.getMeetlat()>0 && tourDesc.getMeetlng()>0){
				tour.setToLatLng(new LatLng(tourDesc.getMeetlat(), tourDesc.getMeetlng()));
			}
			if(tourDesc.getTolat()>0 && tourDesc.getTolng()>0){
				tour.setMeetLatLng(new LatLng(tourDesc.getTolat(), tourDesc.getTolng()));
			}
		}
		
		return tour;
	}

	/**
	 * Null time, points and note are left unset. The crossed point mapping undoes the one in
	 * parseTour, so parsing and then rebuilding keeps each value in its own JSON field.
	 */
	final TourDescBean toDesc(TourInfo tour) {
		TourDescBean desc = new TourDescBean();
		desc.setMeet(tour.getMeet());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		if(tour.getTime() != null) {
			desc.setTime(sdf.format(tour.getTime()));
		}
		desc.setTo(tour.getTo());
		if(tour.getToLatLng() != null){
			desc.setMeetlat(tour.getToLatLng().latitude);
			desc.setMeetlng(tour.getToLatLng().longitude);
		}
		if(tour.getMeetLatLng() != null){
			desc.setTolat(tour.getMeetLatLng().latitude);
			desc.setTolng(tour.getMeetLatLng().longitude);
		}
		if(tour.getNote() != null) {
			desc.setNote(tour.getNote());
		}
		return desc;
	}

	/**
	 * Posts the marker list in a MotorcadeListHolder for TourEventListener subscribers.
	 */
	private void notifyMarkersChanged() {
		MotorcadeListHolder holder = new MotorcadeListHolder();
		holder.setMotorcadeList(markers);
		EventBus.getDefault().post(holder);
	}
	
	public TourInfo getCurrentTour() {
		return currentTour;
	}
	
	/**
	 * Maps a room nickname to a bare JID. An occupant found in the room has its resource cut, so
	 * "u@host/phone" gives "u@host". A JID without '/', or with '/' at index 0, comes back whole.
	 * An unknown occupant is expanded by JidUtils.toFullJid. Needs currentTour.
	 */
	public String resolveNickname(String nickname) {
		ChatMessageSender conference = ChatMessageSender.getInstance();
		String fullJid = conference.getOccupantJid(currentTour.getRoomName(), nickname);
		if(fullJid != null) {
			// drop the resource part
			int position = fullJid.indexOf("/");
			if(position > 0) {
				return fullJid.substring(0, position);
			}
		}
		else {
			return JidUtils.toFullJid(nickname);
		}
		return fullJid;
	}

	@Override
	public boolean handleMessage(org.jivesoftware.smack.packet.Message stanza) {

		// Returns true without handling stanzas that lack a location extension, arrive with no
		// listener or current tour, or are of error type; returns false once a location is
		// handled.
		if(stanza.getExtension(LocationMessage.ELEMENT, LocationMessage.NAMESPACE) == null
				|| callback == null
				|| currentTour == null
				|| stanza.getType() == org.jivesoftware.smack.packet.Message.Type.error) {
			return true;
		}

		LocationMessage location = (LocationMessage) stanza.getExtension(LocationMessage.ELEMENT, LocationMessage.NAMESPACE);
		double lat = location.getLatitude();
		double lon = location.getLongitude();
		String memberId = resolveNickname(stanza.getFrom());
		MemberMarker member = MemberMarker.create(memberId, lat, lon, location.getCard(), location.getNote());
		// Removing an equal marker first keeps one entry per member, moved to the end with its new
		// position.
		if(markers.contains(member)) {
			markers.remove(member);
		}
		markers.add(member);
		// The listener hears about the single marker first; EventBus subscribers then get the
		// whole list.
		callback.onMarkerAdded(member);
		notifyMarkersChanged();
		return false;
	}

	public void startNameSetForResult(Activity activity, TourInfo tour) {
		// Both name-set launches store the tour in editingTour first; MODE 0 goes with the
		// for-result launch and MODE 1 with the plain one.
		editingTour = tour;
		Intent intent = new Intent(activity, NameSetActivity.class);
		intent.putExtra("MODE", 0);
		activity.startActivityForResult(intent, 0);
	}

	public void startNameSet(Activity activity, TourInfo tour) {
		editingTour = tour;
		Intent intent = new Intent(activity, NameSetActivity.class);
		intent.putExtra("MODE", 1);
		activity.startActivity(intent);
	}

	public void leaveRoom() {
		runAsync(new LeaveRoomTask(this));
	}

	public void startTourActivity(Activity activity, TourInfo tour) {
    // Must run before subscribeRoom, fetchMembers, resolveNickname and location handling, all of
    // which read currentTour.
    this.currentTour = tour;
		Intent intent = new Intent(activity, TourActivity.class);
		activity.startActivityForResult(intent, 0);
	}

	/**
	 * Requests the current tour's members from the chat service only while none are cached. When
	 * they are cached it posts MembersLoadedEvent at once; otherwise TourMembersCallback stores
	 * them and posts the same event.
	 */
	public void fetchMembers(Context context) {
		if(members == null) {
			NetWorkHelp netWorkHelp = new NetWorkHelp(context,  new TourMembersCallback(this));
			netWorkHelp.netPost("GET_DRIVE_TOUR_MEMBER", AppConfig.getProperty("CHAT_SERVICE_URL"), PackagePostData.getDriveTourMember(currentTour.getJid()),
					GetDriveTourMember.class);
		}
		else {
		  EventBus.getDefault().post(new MembersLoadedEvent());
		}
	}
	
	public void openTrack(Context context, String userid) {
		Intent intent = new Intent(context, TrackActivity.class);
		intent.putExtra("USER_ID", userid);
		context.startActivity(intent);
	}

	public void createRoom(TourInfo tour) {
		runAsync(new CreateRoomTask(this, tour));
	}

	public void updateRoom(TourInfo tour) {
		runAsync(new UpdateRoomTask(this, tour));
	}
	
	public void updateRoomDesc(TourInfo tour) {
		runAsync(new UpdateRoomDescTask(this, tour));
	}
	
	public void subscribeRoom() {
		runAsync(new SubscribeRoomTask(this));
	}

	public void unsubscribeRoom(String jid, Runnable callback) {
		// A non-null callback runs on the worker thread after the unsubscribe call returns.
		runAsync(new UnsubscribeRoomTask(this, jid, callback));
	}

	public void setEditingTour(TourInfo tour) {
		this.editingTour = tour;
	}

	public TourInfo getEditingTour() {
		return editingTour;
	}

	public void setCallback(TourListener callback) {
		this.callback = callback;
		// Location stanzas are processed only once a listener is set, because handleMessage
		// returns early without one.
		ChatMessageSender.getInstance().addMessageHandler(this);
	}

	public void onTourEvent(TourEventListener callback) {
	}
	

	/**
	 * Posts the current marker list right away, so subscribers can draw it without waiting for a
	 * new location.
	 */
	public void onTourEventSync(TourEventListener callback) {
		notifyMarkersChanged();
	}

  public List<com.tordalia.v360.bean.GetDriveTourMember.MemberInfo> getMembers() {
	  return members;
  }

	/**
	 * Returns the marker whose ID equals the tour creator's JID, or null when there is none or no
	 * current tour. IDs come from resolveNickname, so both must be in the same JID form.
	 */
	public MemberMarker findCurrentMarker() {
		if(!markers.isEmpty() && currentTour != null) {
			for(MemberMarker memberMarker : markers) {
				if(memberMarker.ID().equals(currentTour.getCreatorJid())) {
					return memberMarker;
				}
			}
		}
		return null;
	}

	public List<MemberMarker> getMarkers() {
	  // Returns the live list that handleMessage changes.
	  return markers;
  }
}
