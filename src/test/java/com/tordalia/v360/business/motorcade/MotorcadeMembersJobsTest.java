/*
 * Drives one scenario through the motorcade screens under Robolectric: a creator helper binds a
 * device, creates a tour and grants membership to two users, the test user opens the tour from the
 * hall, and the member list, its call, locate and track buttons, the track screen across a rebuild
 * and the invite screen are then checked in turn. Each screen is reached by asserting on the
 * intent the previous one started and building it from that intent, so the steps depend on their
 * order. The Member type and the shared helpers come from MotorcadeJobsTest, whose teardown also
 * stops the service here.
 */
package com.tordalia.v360.business.motorcade;

import static com.tordalia.v360.business.motorcade.MotorcadeJobsTest.me;
import static com.tordalia.v360.business.motorcade.MotorcadeJobsTest.row;
import static com.tordalia.v360.business.motorcade.MotorcadeJobsTest.rooms;
import static com.tordalia.v360.business.motorcade.MotorcadeJobsTest.started;
import static com.tordalia.v360.business.motorcade.MotorcadeJobsTest.tap;
import static com.tordalia.v360.business.motorcade.MotorcadeJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.tordalia.v360.Servers;
import com.tordalia.v360.business.motorcade.MotorcadeJobsTest.Member;
import com.tordalia.v360.business.motorcade.card.TourManager;
import com.tordalia.v360.business.motorcade.ui.HallActivity;
import com.tordalia.v360.business.motorcade.ui.MemberActivity;
import com.tordalia.v360.business.motorcade.ui.TourActivity;
import com.tordalia.v360.business.motorcade.ui.TrackActivity;
import com.tordalia.v360.business.motorcade.ui.TrackMapFragment;
import com.tordalia.v360.business.motorcade.ui.creating.InviteActivity;
import com.tordalia.v360.map.MapItem;
import com.tordalia.v360c.R;

import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/**
 * J34: the tour's member list (the creator apart, online members first), calling, locating, the creator's recent
 * track and inviting. A test class of its own: the creator owns the car of the backend's data file that has trips.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MotorcadeMembersJobsTest {
	@After
	public void stopService() {
		// Reuses MotorcadeJobsTest's teardown through a new instance, so this class stops the
		// service after each test the same way that class does.
		new MotorcadeJobsTest().stopService();
	}

	@Test
	public void memberListCallsLocatesAndShowsTheCreatorsTrack() throws Exception {
		Member li = new Member("老李"), zhang = new Member("老张");
		// The id returned by bind is expected later as the USER_ID extra of the track screen,
		// which ties the shown track to this creator.
		String liId = li.bind("100000000002", "LFJ4N04P8Q5864485");
		// The hall is opened before the tour exists, which is why loadRooms is called again once
		// the memberships are granted.
		HallActivity hall = MotorcadeJobsTest.openHall();
		// The room name is "li" plus the creator's phone; the final await looks for exactly this
		// name in the invitee's tour list.
		MultiUserChat tour = li.createTour("li" + li.phone, "周末自驾", "{\"to\":\"十渡\"}");
		tour.grantMembership(zhang.phone + "@dinaim");
		tour.grantMembership(me + "@dinaim");
		hall.loadRooms();
		ListView rooms = rooms(hall, 1);
		// The row is found by the tour's natural name, so the click does not depend on where the
		// room sits in the list.
		rooms.performItemClick(row(rooms, "周末自驾"), 0, 0);
		TourActivity ride = Servers.open(started(TourActivity.class));
		// Opening the tour shows a first-use dialog; it is closed by tapping the view carrying its
		// OK string before anything else is done on the tour screen.
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ride.getString(R.string.motorcade_tour_first_use_ok));
		li.sendLocation(tour, 39.9075, 116.3912, liId);
		// Exactly one marker means the creator's position has arrived; the locate button relies on
		// it.
		Servers.await(() -> TourManager.getInstance().getMarkers().size() == 1);

		ride.onOptionsItemSelected(new RoboMenuItem(R.id.member));
		Intent list = started(MemberActivity.class);
		MemberActivity members = Servers.open(list);
		View screen = members.getWindow().getDecorView();
		assertEquals("老李", text(screen, R.id.nameView));
		ListView memberList = (ListView) members.findViewById(R.id.memberListView);
		// Two rows, not three: the creator appears in the header nameView checked just above, not
		// in the list.
		Servers.await(() -> memberList.getChildCount() == 2);
		// I am online and listed first; 老张 has sent no position.
		View first = memberList.getChildAt(0), second = memberList.getChildAt(1);
		assertEquals("老王 " + members.getString(R.string.motorcade_members_status_online),
				text(first, R.id.nameView) + " " + text(first, R.id.onLineStatusView));
		assertEquals("老张 " + members.getString(R.string.motorcade_members_status_offline),
				text(second, R.id.nameView) + " " + text(second, R.id.onLineStatusView));

		// Call, locate and the track act on the creator.
		members.findViewById(R.id.callBtn).performClick();
		// The started intent is picked by its tel scheme; the number dialled is the creator's
		// phone.
		assertEquals("tel:" + li.phone, started(i -> i.getData() != null && "tel".equals(i.getData().getScheme())).getDataString());
		members.findViewById(R.id.naviBtn).performClick();
		String geo = started(i -> i.getData() != null && "geo".equals(i.getData().getScheme())).getData().getSchemeSpecificPart();
		// Only prefixes are compared: 39.9075 and 116.3912 were sent, and any string that starts
		// with 39.907 and contains ,116.391 passes, whatever further digits the URI carries.
		assertTrue(geo, geo.startsWith("39.907") && geo.contains(",116.391"));
		members.findViewById(R.id.trackBtn).performClick();
		Intent track = started(TrackActivity.class);
		assertEquals(liId, track.getStringExtra("USER_ID"));
		TrackActivity trip = Servers.open(track);
		TrackMapFragment map = (TrackMapFragment) trip.getSupportFragmentManager().findFragmentById(android.R.id.content);
		// Both conditions are needed: the items are read only once the map is loaded and both ends
		// of the trip are on it.
		Servers.await(() -> map.isMapLoaded() && map.getMapItems().size() == 2);
		// the last trip of the car's data, from its start to where it parked, each end with its time and place
		MapItem start = null, end = null;
		for (MapItem item : map.getMapItems()) {
			// The item with ID start is the start and any other is taken as the end, which holds
			// only because exactly two items were awaited.
			if ("start".equals(item.ID()))
				start = item;
			else
				end = item;
		}
		assertEquals("18:05 西城区金融街购物中心", start.title());
		assertEquals("18:22 丰台区北京西站", end.title());
		// The expected end is the stored coordinate plus a fixed offset, compared within 0.001
		// degrees: 39.893615 + 0.0013 gives 39.894915.
		assertEquals(39.893615 + 0.0013, end.position().latitude, 0.001);
		assertEquals(116.315943 + 0.0062, end.position().longitude, 0.001);
		// Turned, the screen is made anew: its map shows the track again.
		TrackActivity turned = Robolectric.buildActivity(TrackActivity.class, track).setup().recreate().get();
		TrackMapFragment again = (TrackMapFragment) turned.getSupportFragmentManager().findFragmentById(android.R.id.content);
		Servers.await(() -> again.isMapLoaded() && again.getMapItems().size() == 2);

		// I did not create the tour, yet my invitation from the list's menu makes 老赵 a member too.
		Member zhao = new Member("老赵");
		members.onOptionsItemSelected(new RoboMenuItem(R.id.invite));
		InviteActivity inviting = Servers.open(started(InviteActivity.class));
		((ViewPager) inviting.findViewById(R.id.viewpager)).setCurrentItem(1);
		// Idling the main looper lets the page change settle before the phone field on that page
		// is filled.
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) inviting.findViewById(R.id.addPhoneNumberView)).setText(zhao.phone);
		// The typed number is added first and the invitation sent after, so the invite button acts
		// on a list that holds the number.
		inviting.findViewById(R.id.addBtn).performClick();
		inviting.findViewById(R.id.inviteBtn).performClick();
		// Success is seen from the invitee's side: their tour list must come to contain the room
		// created above.
		Servers.await(() -> zhao.tours().contains("\"roomName\":\"li" + li.phone + "\""));
	}
}
