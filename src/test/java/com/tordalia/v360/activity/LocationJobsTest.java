/*
 * Checks the location screens for a freshly registered user: the live position with the distance
 * to the device's own fix, the per-day trip list with its track page and sharing, and the track
 * search with its range checks. Before each test a new phone number is registered with the backend
 * from Servers.start and logged in through LoginActivity. Every activity built with open is
 * recorded, so close can pause, stop and destroy it afterwards, which also ends the position
 * page's poll. Helpers find a fragment by class, find a map item by ID and drive the search
 * screen's date and time dialogs. Some tests feed hand-built replies to
 * VehicleRecordFragment.uiSuccess to check paging and column parsing without the server.
 */
package com.tordalia.v360.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.tordalia.oxygen.net.DnaHttpsClients;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.util.JsonUtils;
import com.tordalia.oxygen.util.PasswordEncoder;
import com.tordalia.v360.MyApplication;
import com.tordalia.v360.Servers;
import com.tordalia.v360.bean.VehicleSegmentDataBean;
import com.tordalia.v360.fragment.RealTimePosFragment;
import com.tordalia.v360.fragment.TrackFragment;
import com.tordalia.v360.fragment.VehicleRecordFragment;
import com.tordalia.v360.map.AMapFragment;
import com.tordalia.v360.map.MapItem;
import com.tordalia.v360.net.PackagePostData;
import com.tordalia.v360.utils.MapTrackUtils;
import com.tordalia.v360c.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** J16 live position, J17 trips by day and their track, J18 track search: the demo vehicle of a user without device. */
@RunWith(RobolectricTestRunner.class)
public class LocationJobsTest {
	/**
	 * Computed once when the class loads, in the yyyy-MM-dd form the date labels use.
	 */
	private static final String YESTERDAY = LocalDate.now().minusDays(1).toString();
	/**
	 * Controllers of every activity built through open, in build order, for close to tear down.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	/**
	 * setup runs the activity through create, start and resume before it is returned, so its views
	 * and fragments exist.
	 */
	private <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		opened.add(controller);
		return controller.get();
	}

	/** Stops the screens, and so the position page's 15 s poll. */
	@After
	public void close() {
		// Each opened screen is shut down; without this the position page would keep polling after
		// the test.
		for (ActivityController<?> controller : opened) {
			controller.pause().stop().destroy();
		}
	}

	@Before
	public void signIn() throws Exception {
		// Registration takes three requests in order: ask for a verification code, read that code
		// from the backend, then register with the encoded password. Only then can the login
		// screen sign in.
		backend.Backend server = Servers.start();
		String phone = Servers.newPhone();
		DnaHttpsClients.postResponse(MyApplication.baseUrl, PackagePostData.getVerCodeString(phone, 0));
		DnaHttpsClients.postResponse(MyApplication.baseUrl,
				PackagePostData.getRegisterString(phone, server.verCode(phone), PasswordEncoder.encode("secret6")));
		// The login screen is built with the extra type set to 2, and is filled with the new phone
		// number and password.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("type", 2)).setup().get();
		((EditText) login.findViewById(R.id.phone_edit)).setText(phone);
		((EditText) login.findViewById(R.id.pwd_edit)).setText("secret6");
		login.findViewById(R.id.login_btn).performClick();
		// A started activity after the click is taken as the sign-in having finished.
		Servers.await(() -> shadowOf(login).peekNextStartedActivity() != null);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
		// Returns the first fragment of the given class among the activity's support fragments, or
		// null. Fragments nested inside other fragments are not searched.
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return (T) f;
			}
		}
		return null;
	}

	private static MapItem item(AMapFragment f, String id) {
		// Linear search by ID. Null means the item was not drawn, which one test asserts.
		for (MapItem item : f.getMapItems()) {
			if (id.equals(item.ID())) {
				return item;
			}
		}
		return null;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private TrackActivity openTrack(Intent intent) throws Exception {
		// Fails early if the intent targets another screen.
		assertEquals(TrackActivity.class.getName(), intent.getComponent().getClassName());
		// Clearing toasts lets the wait below tell a toast raised by this track page from an older
		// one.
		ShadowToast.reset();
		TrackActivity track = open(TrackActivity.class, intent);
		// The page is ready when either the mileage is filled in or a toast reports that there is
		// no track.
		Servers.await(() -> !text(track.getWindow().getDecorView(), R.id.trackMileageView).isEmpty() || ShadowToast.getLatestToast() != null);
		// Runs main-looper tasks posted up to 200 ms ahead, so delayed map work is done before the
		// test reads the map.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		return track;
	}

	/** Taps the field, sets its dialog's date (or, with day -1, the time year:month) and confirms. */
	private static void pick(SearchVehicleTraceActivity search, int field, int year, int month, int day) {
		// Reset so that the toast read after each pick can only come from that pick.
		ShadowToast.reset();
		search.findViewById(field).performClick();
		android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// With day below 0, year and month carry hour and minute instead; pick(search, field, 10,
		// 0, -1) sets 10:00. The date month is 0-based, like Calendar.MONTH and
		// DatePicker.updateDate.
		if (day >= 0) {
			((DatePicker) dialog.findViewById(R.id.oxygen_date)).updateDate(year, month, day);
		} else {
			((TimePicker) dialog.findViewById(R.id.oxygen_time)).setHour(year);
			((TimePicker) dialog.findViewById(R.id.oxygen_time)).setMinute(month);
		}
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idle so the dialog's confirm callback and any toast it raises have run before the caller
		// checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void pickDay(SearchVehicleTraceActivity search, int field, int daysAgo) {
		// A negative daysAgo gives a future day: -1 is tomorrow.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -daysAgo);
		pick(search, field, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	}

	private LocationActivity openRecords() throws Exception {
		// Built without an intent. Tab 1 is the trip records, and a count above one means at least
		// one trip besides the footer row.
		LocationActivity location = open(LocationActivity.class, null);
		ViewGroup tabs = (ViewGroup) ((ViewGroup) location.findViewById(R.id.location_indicator)).getChildAt(0);
		tabs.getChildAt(1).performClick();
		ListView list = (ListView) location.findViewById(R.id.home_listView);
		Servers.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		return location;
	}

	@Test
	public void positionPageShowsCarAndMyPositionWithTheDistance() throws Exception {
		// Opened by the home position cell (HomeJobsTest taps it).
		LocationActivity location = open(LocationActivity.class, null);
		View root = location.getWindow().getDecorView();
		RealTimePosFragment pos = fragment(location, RealTimePosFragment.class);
		Servers.await(() -> item(pos, "currentCar") != null);

		// The data file's last report: parked at 望京SOHO, 12.2 V, 60 ℃.
		LatLng car = MapTrackUtils.convertLatLng(new LatLng(39.995280, 116.474634));
		// The marker and camera are compared with the converted coordinate, to within 1e-6
		// degrees.
		assertEquals(car.latitude, item(pos, "currentCar").getMarker().getPosition().latitude, 1e-6);
		assertEquals(car.longitude, pos.getMap().getCameraPosition().target.longitude, 1e-6);
		assertEquals("12.2", text(root, R.id.voltage));
		assertEquals("60", text(root, R.id.coolant));
		assertEquals("0", text(root, R.id.speed));
		// The distance stays hidden until the device reports its own position.
		assertEquals(View.GONE, root.findViewById(R.id.location_distance).getVisibility());

		// My own fix at Tiananmen, about 12 km away.
		Location me = new Location(LocationManager.GPS_PROVIDER);
		me.setLatitude(39.9075);
		me.setLongitude(116.3912);
		me.setTime(System.currentTimeMillis());
		// The simulated fix reaches the screen's location listener, and idling lets it update the
		// distance.
		shadowOf((LocationManager) location.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(me);
		shadowOf(Looper.getMainLooper()).idle();
		// The pattern accepts 11.x or 12.x km, and the message argument shows the actual text if
		// it fails.
		assertTrue(text(root, R.id.location_distance), text(root, R.id.location_distance).matches("车辆距您1[12]\\.\\d公里"));
		root.findViewById(R.id.myPos_Btn).performClick();
		assertEquals(pos.getMyLocation(), pos.getMap().getCameraPosition().target);
		root.findViewById(R.id.carPos_btn).performClick();
		assertEquals(car.latitude, pos.getMap().getCameraPosition().target.latitude, 1e-6);
	}

	@Test
	public void tripOfADayOpensItsTrackWithTotalsAndSharesIt() throws Exception {
		LocationActivity location = openRecords();
		View root = location.getWindow().getDecorView();
		ListView list = (ListView) location.findViewById(R.id.home_listView);
		assertEquals(YESTERDAY, text(root, R.id.date));
		// The list shows newest first, and the first row is the later of yesterday's two trips.
		assertEquals(2 + 1, list.getAdapter().getCount()); // two trips and the footer
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(" 15:30", text(row, R.id.item_start_time_text));
		assertEquals("朝阳区蓝色港湾", text(row, R.id.item_start_address));
		assertEquals("朝阳区望京SOHO", text(row, R.id.item_end_address));

		shadowOf(list).performItemClick(0);
		// getNextStartedActivity consumes the intent that the row click started.
		TrackActivity track = openTrack(shadowOf(location).getNextStartedActivity());
		View panel = track.getWindow().getDecorView();
		assertEquals("5.2", text(panel, R.id.trackMileageView));
		// The track page and the list row must show the same mileage and duration for the trip.
		assertEquals(text(row, R.id.item_kilometre_text), text(panel, R.id.trackMileageView));
		assertEquals(text(row, R.id.item_time_text), text(panel, R.id.trackTimeView));
		TrackFragment map = fragment(track, TrackFragment.class);
		// A one-way trip ends more than 1000 m from where it started.
		assertTrue(AMapUtils.calculateLineDistance(item(map, "start").position(), item(map, "end").position()) > 1000);

		assertTrue(track.shareEnabled);
		// Menu.FIRST is the share item; clickMenuItem returns true only if the item was handled.
		assertTrue(shadowOf(track).clickMenuItem(Menu.FIRST));
		shadowOf(Looper.getMainLooper()).idle();
		Intent chooser = shadowOf(track).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the send intent, whose stream points to the saved picture; a non-empty
		// file shows the map was written.
		Uri picture = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(new File(picture.getPath()).length() > 0);
	}

	@Test
	public void searchedTimeRangeOpensTheTrackOfItsTrips() throws Exception {
		LocationActivity location = open(LocationActivity.class, null);
		// On the location screen, Menu.FIRST opens the track search.
		assertTrue(shadowOf(location).clickMenuItem(Menu.FIRST));
		Intent trace = shadowOf(location).getNextStartedActivity();
		SearchVehicleTraceActivity search = open(SearchVehicleTraceActivity.class, trace);
		pickDay(search, R.id.trace_start_date, 1);
		pick(search, R.id.trace_start_time, 10, 0, -1);
		pickDay(search, R.id.trace_end_date, 1);
		pick(search, R.id.trace_end_time, 16, 0, -1);
		// buildDateTimeText and buildEndDateTimeText(true) render yyyy-MM-dd HH:mm:ss.
		assertEquals(YESTERDAY + " 10:00:00", search.buildDateTimeText(true));
		assertEquals(YESTERDAY + " 16:00:00", search.buildEndDateTimeText(true));

		search.findViewById(R.id.trace_search_button).performClick();
		TrackActivity track = openTrack(shadowOf(search).getNextStartedActivity());
		// Both trips of yesterday: 望京SOHO to 蓝色港湾 and back, 5.2 km each.
		assertEquals("10.4", text(track.getWindow().getDecorView(), R.id.trackMileageView));
		TrackFragment map = fragment(track, TrackFragment.class);
		// The range covers an outward trip and its return, so the start and end points are less
		// than 100 m apart.
		assertTrue(AMapUtils.calculateLineDistance(item(map, "start").position(), item(map, "end").position()) < 100);
	}

	@Test
	public void tripsSplitAtEngineOffAndLongGapsDayByDay() throws Exception {
		LocationActivity location = openRecords();
		View root = location.getWindow().getDecorView();
		ListView list = (ListView) location.findViewById(R.id.home_listView);
		// Despite their ids, the buttons step one day here: two steps back from yesterday reach
		// three days ago, and one step forward returns to two days ago.
		root.findViewById(R.id.preMonth).performClick();
		root.findViewById(R.id.preMonth).performClick();
		assertEquals(LocalDate.now().minusDays(3).toString(), text(root, R.id.date));
		// 02:35-02:40 and 03:10-03:15 parked in between, then 14:10 after a gap in the reports.
		assertEquals(3 + 1, list.getAdapter().getCount());
		// Trips are listed newest first.
		String[] starts = { " 14:10", " 03:10", " 02:35" };
		for (int i = 0; i < 3; i++) {
			assertEquals(starts[i], text(list.getAdapter().getView(i, null, list), R.id.item_start_time_text));
		}
		// The middle trip ends at 03:15, where the engine went off, instead of running on into the
		// next one.
		assertEquals(" 03:15", text(list.getAdapter().getView(1, null, list), R.id.item_end_time_text));
		root.findViewById(R.id.nextMonth).performClick();
		assertEquals(LocalDate.now().minusDays(2).toString(), text(root, R.id.date));
		assertEquals(2 + 1, list.getAdapter().getCount());
	}

	@Test
	public void searchRefusesFutureLongAndReversedRangesAndADayWithoutTripsShowsNoTrack() throws Exception {
		// Built without an intent, so start and end default to today.
		SearchVehicleTraceActivity search = open(SearchVehicleTraceActivity.class, null);
		// Tomorrow is refused with the date_out toast, and the start stays today at 00:00:00.
		pickDay(search, R.id.trace_start_date, -1);
		assertEquals(search.getString(R.string.date_out), ShadowToast.getTextOfLatestToast());
		assertEquals(LocalDate.now() + " 00:00:00", search.buildDateTimeText(true));

		// Start 00:30 is accepted, and an end of 00:10 before it is refused with warn_time. The
		// end is saved to show that later refusals leave it unchanged.
		pick(search, R.id.trace_start_time, 0, 30, -1);
		pick(search, R.id.trace_end_time, 0, 10, -1);
		assertEquals(search.getString(R.string.warn_time), ShadowToast.getTextOfLatestToast());
		String end = search.buildEndDateTimeText(true);
		// Yesterday 00:30 to today 00:40 is refused as too long, with warn_over_time.
		pickDay(search, R.id.trace_start_date, 1);
		pick(search, R.id.trace_end_time, 0, 40, -1);
		assertEquals(search.getString(R.string.warn_over_time), ShadowToast.getTextOfLatestToast());
		// Start three days ago is accepted, but an end four days ago would come before the start
		// and is refused.
		pickDay(search, R.id.trace_start_date, 3);
		pickDay(search, R.id.trace_end_date, 4);
		assertEquals(search.getString(R.string.warn_time), ShadowToast.getTextOfLatestToast());
		// An end yesterday against a start three days ago is too long. After all these refusals
		// the end is still the value saved above.
		pickDay(search, R.id.trace_end_date, 1);
		assertEquals(search.getString(R.string.warn_over_time), ShadowToast.getTextOfLatestToast());
		assertEquals(end, search.buildEndDateTimeText(true));

		// Today (00:30 to now) has no reports: the server says so and no track is drawn or shared.
		pickDay(search, R.id.trace_start_date, 0);
		search.findViewById(R.id.trace_search_button).performClick();
		TrackActivity track = openTrack(shadowOf(search).getNextStartedActivity());
		// With no track, the page shows the server's toast, draws no start marker and keeps
		// sharing off.
		assertEquals("该时间段内没有行车轨迹", ShadowToast.getTextOfLatestToast());
		assertNull(item(fragment(track, TrackFragment.class), "start"));
		assertFalse(track.shareEnabled);
	}

	/** A trip page as the server sends it, two pages in all, with only the start times. */
	private static NetMessageInfo tripPage(int pageNo, String... starts) {
		// The thread name vehicleSegmentData makes uiSuccess handle the reply as a trip list. Each
		// start time becomes a one-column row: tripPage(0, "a", "b") gives dataList [['a'],['b']],
		// and the reply always claims two pages.
		NetMessageInfo info = new NetMessageInfo();
		info.threadName = "vehicleSegmentData";
		info.responsebean = JsonUtils.fromJson("{'result':0,'pageNo':" + pageNo + ",'pages':2,'metaData':['startTime'],'dataList':[['"
				+ String.join("'],['", starts) + "']]}", VehicleSegmentDataBean.class);
		return info;
	}

	@Test
	public void dayThatGoesOnInTheNextPageShowsAllItsTrips() throws Exception {
		MyApplication.getDataManager().vehicleId = ""; // the server lists nothing: the pages come from tripPage
		LocationActivity location = open(LocationActivity.class, null);
		View root = location.getWindow().getDecorView();
		((ViewGroup) ((ViewGroup) location.findViewById(R.id.location_indicator)).getChildAt(0)).getChildAt(1).performClick();
		Servers.await(() -> fragment(location, VehicleRecordFragment.class) != null && !text(root, R.id.date).isEmpty());
		VehicleRecordFragment records = fragment(location, VehicleRecordFragment.class);
		// Page 0 ends with two trips on the same day, so that day may go on into page 1.
		records.uiSuccess(tripPage(0, "2014-01-15 18:00:00", "2014-01-15 12:00:00"));
		// back: the day shown is the last one loaded, so the next page is asked for
		location.findViewById(R.id.preMonth).performClick();
		// Page 1 adds a third trip, and the shown day then holds all three plus the footer row.
		records.uiSuccess(tripPage(1, "2014-01-15 08:00:00"));
		assertEquals("2014-01-15", text(root, R.id.date));
		assertEquals(3 + 1, ((ListView) location.findViewById(R.id.home_listView)).getAdapter().getCount());
	}

	@Test
	public void tripReplyWithoutAColumnStillListsTheTrip() throws Exception {
		LocationActivity location = openRecords();
		VehicleRecordFragment records = fragment(location, VehicleRecordFragment.class);
		NetMessageInfo info = new NetMessageInfo();
		info.threadName = "vehicleSegmentData";
		// The metaData names the columns of each row. This reply has no end address and no
		// sharp-turn column, yet the trip must still be listed.
		info.responsebean = JsonUtils.fromJson("{'result':0,'pageNo':0,'pages':1,"
				+ "'metaData':['startTime','endTime','startAddr','mile','runDuration','fuel','hAccelerateTimes'],"
				+ "'dataList':[['2014-01-15 08:00:00','2014-01-15 08:30:00','天安门','12.5','00:30:00','1.1','2']]}",
				VehicleSegmentDataBean.class);
		records.uiSuccess(info);
		// Five steps back end on the injected trip's day.
		for (int i = 0; i < 5; i++) {
			location.findViewById(R.id.preMonth).performClick();
		}
		ListView list = (ListView) location.findViewById(R.id.home_listView);
		assertEquals("2014-01-15", text(location.getWindow().getDecorView(), R.id.date));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("天安门", text(row, R.id.item_start_address));
		// A column missing from the reply shows as empty text for the address and as 0 for the
		// sharp-turn count.
		assertEquals("", text(row, R.id.item_end_address));
		assertEquals("0", text(row, R.id.item_sharp_turn_text));
	}
}
