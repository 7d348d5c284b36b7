/*
 * Checks that TourManager writes a TourInfo into a description bean whose JSON carries the meeting
 * point, destination and time, and that fromRoomInfo reads such JSON back into a TourInfo. read
 * wraps any description string in a RoomInfo with a fixed name and creator card, so only the JSON
 * varies between cases, and the test ends with a bare description and an empty one.
 */
package com.tordalia.v360.business.motorcade.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.amap.api.maps.model.LatLng;
import com.tordalia.oxygen.util.JsonUtils;
import com.tordalia.v360.bean.GetDriveTourList;
import com.tordalia.v360.bean.TourDescBean;

import java.text.SimpleDateFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The tour's details as the room description JSON that every member's app reads back. */
@RunWith(RobolectricTestRunner.class)
public class TourDescTest {

	/**
	 * Room name u_1 is fixed here, which is why the jid read back is u_1 plus the conference
	 * domain.
	 */
	private static TourInfo read(String json) {
		GetDriveTourList.RoomInfo room = new GetDriveTourList.RoomInfo();
		room.setRoomName("u_1");
		room.setRoomNaturalName("周末自驾");
		room.setRoomDescription(json);
		room.setCreatorVCard("<vCard xmlns=\"vcard-temp\"><NICKNAME>老李</NICKNAME></vCard>");
		return TourManager.fromRoomInfo(room);
	}

	@Test
	public void detailsRoundTripWithMeetingPointAndDestinationInTheirFields() throws Exception {
		TourInfo tour = new TourInfo();
		tour.setTo("十渡");
		tour.setMeet("望京SOHO");
		// the create screen keeps the meeting point as toLatLng and the destination as meetLatLng
		tour.setToLatLng(new LatLng(39.99, 116.47));
		tour.setMeetLatLng(new LatLng(39.63, 115.58));
		tour.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2030-05-01 08:30:45"));
		tour.setNote("带好水");
		String json = JsonUtils.toJson(TourManager.getInstance().toDesc(tour)).toString();
		TourDescBean desc = JsonUtils.fromJson(json, TourDescBean.class);
		// 39.99 was set through setToLatLng and 115.58 through setMeetLatLng, so these asserts pin
		// where each point lands in the bean.
		assertEquals(39.99, desc.getMeetlat(), 0);
		assertEquals(115.58, desc.getTolng(), 0);
		// Seconds are dropped: 08:30:45 is written as 2030-05-01 08:30.
		assertEquals("2030-05-01 08:30", desc.getTime());

		TourInfo back = read(json);
		assertEquals("u_1@conference.dinaim", back.getJid());
		// After reading back the points sit in the fields they were set in: meetLatLng has
		// latitude 39.63 and toLatLng longitude 116.47.
		assertEquals(39.63, back.getMeetLatLng().latitude, 0);
		assertEquals(116.47, back.getToLatLng().longitude, 0);
		assertEquals("2030-05-01 08:30", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(back.getTime()));
		assertEquals("带好水", back.getNote());
		// No points picked and no time: nothing is made up.
		TourInfo bare = read("{\"to\":\"十渡\"}");
		assertNull(bare.getMeetLatLng());
		assertNull(bare.getToLatLng());
		assertNull(bare.getTime());
		// An empty description gives no TourInfo at all rather than one with empty fields.
		assertNull(read(""));
	}
}
