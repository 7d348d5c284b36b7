/*
 * Exercises the home dashboard against the backend that Servers starts: a new user is registered
 * through raw HTTP posts, logged in on the real login screen, and then the hexagon cells, the fuel
 * screens, the ticket list and the live data table are checked by waiting for the values the
 * backend's data yields. Static helpers such as post, register, logIn, home, started, text and tap
 * carry this path and are reachable from other classes. started asserts which screen was launched
 * last and builds it from that intent. Work that binds a device is undone in a finally block so
 * the binding does not outlast the test.
 */
package com.tordalia.v360.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.tordalia.oxygen.util.PasswordEncoder;
import com.tordalia.v360.MyApplication;
import com.tordalia.v360.Servers;
import com.tordalia.v360.activity.BindVehicleActivity;
import com.tordalia.v360.activity.FuelConsumptionMoreActivity;
import com.tordalia.v360.activity.LoginActivity;
import com.tordalia.v360.activity.MainTabActivity;
import com.tordalia.v360.activity.MyTicketActivity;
import com.tordalia.v360.activity.VechileDetailActivity;
import com.tordalia.v360.activity.VehicleDiagnoseActivity;
import com.tordalia.v360.activity.VehicleReportActivity;
import com.tordalia.v360.bean.VehRecentDaySumBean;
import com.tordalia.v360.common.HexagonPrefs;
import com.tordalia.v360.net.PackagePostData;
import com.tordalia.v360.utils.DateUtils;
import com.tordalia.v360.view.HexagonCell;
import com.tordalia.v360.view.HexagonPropertyLayout;
import com.tordalia.v360c.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

/**
 * Jobs J8, J11 and J12: the home dashboard with its cells, the fuel screens and the live data
 * table, against the replacement backend (the demo vehicle's five days, device 100000000002's one).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

	/**
	 * setDoOutput makes the request a POST; the body is written and its stream closed before the
	 * reply is read in full as UTF-8.
	 */
	static String post(String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(MyApplication.baseUrl).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Registers a new phone (password secret1) and returns it. */
	static String register() throws Exception {
		// The backend object is kept so the verification code it issued for the phone can be read
		// back, which means the code request must be posted before registering.
		backend.Backend server = Servers.start();
		String phone = Servers.newPhone();
		post(PackagePostData.getVerCodeString(phone, 0));
		post(PackagePostData.getRegisterString(phone, server.verCode(phone), PasswordEncoder.encode("secret1")));
		return phone;
	}

	/** Logs the phone in on the login screen, as the user does. */
	public static void logIn(String phone) throws Exception {
		// The login screen is built with its type extra, and the phone and the fixed password
		// secret1 are typed in as a user would.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("type", 2)).setup().get();
		((EditText) login.findViewById(R.id.phone_edit)).setText(phone);
		((EditText) login.findViewById(R.id.pwd_edit)).setText("secret1");
		login.findViewById(R.id.login_btn).performClick();
		// Login counts as finished only once the login screen has started MainTabActivity; await
		// polls until then.
		Servers.await(() -> MainTabActivity.class.getName().equals(next(login)));
	}

	/** A new user without a device: the app shows the demo vehicle. */
	public static void signInDemo() throws Exception {
		logIn(register());
	}

	/** The class of the screen started last. */
	static String next(android.app.Activity a) {
		// getNextStartedActivity takes the intent off the shadow's queue, so a second call sees
		// the one after it or null.
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	/** The home tab, once the vehicle's condition has arrived. */
	public static MainTabActivity home() throws Exception {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// Both the score tip and the ticket count must be non-empty, since each is filled by its
		// own reply.
		Servers.await(() -> text(main, R.id.hex_score_tip_text).length() > 0 && text(main, R.id.hex_msg_count_text).length() > 0);
		return main;
	}

	/** The screen that the app has just started, built as Android would build it. */
	public static <T extends android.app.Activity> ActivityController<T> started(Class<T> screen, android.app.Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails at once if the last started screen is another class, then builds the expected one
		// through its lifecycle up to resume with the same intent.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup();
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static HexagonPropertyLayout hexagon(MainTabActivity main) {
		return (HexagonPropertyLayout) main.findViewById(R.id.hexagonlayout);
	}

	/** Taps a cell and lets its move run to the end. */
	public static void tap(View cell) {
		cell.performClick();
		// Two seconds of main looper time let the cell's move finish, so positions and started
		// screens are read only after it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	@Test
	public void homeShowsTheDemoVehicleFiguresTipAndBindLink() throws Exception {
		signInDemo();
		MainTabActivity main = home();
		HexagonPropertyLayout hexagon = hexagon(main);
		// getDetectionResult: the demo vehicle's active code P0420 takes 10 off; no result was kept
		// yet, so the home screen asks for a check at once.
		Servers.await(() -> "90".equals(text(hexagon.getConditionView(), R.id.hex_condition_score_text)));
		assertEquals("发现1项异常，建议尽快检修", text(main, R.id.hex_score_tip_text));
		assertEquals("京N3F360", text(main, R.id.hex_lpnotext));
		// With no kept result the home screen has started the diagnose screen with check true;
		// reading it here also takes it off the queue.
		Intent check = shadowOf(main).getNextStartedActivity();
		assertEquals(VehicleDiagnoseActivity.class.getName(), check.getComponent().getClassName());
		assertTrue(check.getBooleanExtra("check", false));
		// vehRecentDaySum: the last day (yesterday) of the data file, 1.29 L at 7.5 yuan
		View fuel = hexagon.getFuelView();
		// 1.29 L at 7.5 yuan is 9.675, which the cell shows as ￥9.7.
		Servers.await(() -> "￥9.7".equals(text(fuel, R.id.hex_fuel_result_text)));
		assertEquals("1.29", text(fuel, R.id.hex_fuelcost_text));
		assertEquals("12.4", text(fuel, R.id.hex_fuelper_text));
		assertEquals("统计日期：" + DateUtils.getDateByDayOffset(-1), text(fuel, R.id.hex_fuel_time_txt));
		assertEquals("1", text(fuel, R.id.hex_fuel_fastturn_text));
		// vehicleRealData: the fuel level of the last report
		Servers.await(() -> "61.0%".equals(text(fuel, R.id.hex_fuel_pressure_txt)));
		// getTrafficTickets: eleven for the plate, two rows and the record date shown
		View tickets = hexagon.getEccView();
		Servers.await(() -> "11".equals(text(tickets, R.id.hex_msg_count_text)));
		assertEquals(3, ((android.view.ViewGroup) tickets.findViewById(R.id.hex_picc_layout_container)).getChildCount());
		// vehicleStatusData: parked
		Servers.await(() -> "0.0 KM/H".equals(text(hexagon.getPositionView(), R.id.hex_position_speed_text)));

		assertEquals(View.VISIBLE, main.findViewById(R.id.demo_vehicle_tip).getVisibility());
		main.findViewById(R.id.bind_vehicle).performClick();
		Intent bind = shadowOf(main).getNextStartedActivity();
		assertEquals(BindVehicleActivity.class.getName(), bind.getComponent().getClassName());
		// The bind link passes bind_status_type 1; 0 is only the default read when the extra is
		// missing.
		assertEquals(1, bind.getIntExtra("bind_status_type", 0));
	}

	@Test
	public void tappedCellsRotateAndTheOrderIsKept() throws Exception {
		signInDemo();
		ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
		HexagonPropertyLayout hexagon = hexagon(controller.get());
		HexagonCell[] cells = { hexagon.getConditionView(), hexagon.getFuelView(), hexagon.getPositionView(), hexagon.getEccView(),
				hexagon.getMessageView() };
		// the third cell comes to the front in two steps, every cell moving with it
		tap(hexagon.getPositionView());
		// Positions are listed in the fixed order condition, fuel, position, ecc, message; the
		// position cell is now at 0, the front, and the result matches each cell moving two places
		// round a ring of five.
		assertEquals("[3, 4, 0, 1, 2]", positions(cells));
		// a tap on the front cell opens its screen and moves nothing
		tap(hexagon.getPositionView());
		assertEquals("[3, 4, 0, 1, 2]", positions(cells));
		// A second tap on the front cell starts the location screen, read here by class name.
		assertEquals("com.tordalia.v360.activity.LocationActivity", next(controller.get()));
		// The first activity is taken to destroy before another is built, so the order seen next
		// comes from what was kept and not from the live views.
		controller.pause().stop().destroy();

		MainTabActivity again = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		HexagonPropertyLayout layout = hexagon(again);
		assertEquals("[3, 4, 0, 1, 2]", positions(new HexagonCell[] { layout.getConditionView(), layout.getFuelView(),
				layout.getPositionView(), layout.getEccView(), layout.getMessageView() }));
		// Only the front cell shows its large layout; the condition cell, moved to position 3,
		// hides it.
		assertEquals(View.VISIBLE, layout.getPositionView().findViewById(R.id.layout_large).getVisibility());
		assertEquals(View.GONE, layout.getConditionView().findViewById(R.id.layout_large).getVisibility());
	}

	static String positions(HexagonCell[] cells) {
		int[] p = new int[cells.length];
		for (int i = 0; i < cells.length; i++) {
			p[i] = cells[i].getPosition();
		}
		// Arrays.toString gives the bracketed, comma-separated form the asserts compare against.
		return Arrays.toString(p);
	}

	@Test
	public void cellsKeepTheirFiguresOnAServerErrorAndShowFreshOnesLater() throws Exception {
		String phone = register();
		logIn(phone);
		// A fuel reply with cost 22.5 and 8.1 per 100 km is stored under _hex_fuel before the home
		// tab opens, so the cell has kept figures to fall back on.
		VehRecentDaySumBean kept = new com.google.gson.Gson().fromJson("{\"result\":0,\"dataList\":[{\"time\":\"2000-01-01\",\"fuel\":3.0,"
				+ "\"fuelPHKM\":8.1,\"fuelCost\":22.5}]}", VehRecentDaySumBean.class);
		HexagonPrefs.putValue(MyApplication.getInstance(), "_hex_fuel", kept);
		// the session has ended on the server: every request of the home tab is refused
		post(PackagePostData.signout(MyApplication.getDataManager().token));
		MainTabActivity main = home();
		// The refused session shows the same message both as the score tip and as a toast.
		assertEquals("登录已失效，请重新登录", text(main, R.id.hex_score_tip_text));
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
		// The fuel cell keeps the stored 22.5 and 8.1 rather than being cleared by the failed
		// requests.
		assertEquals("￥22.5", text(hexagon(main).getFuelView(), R.id.hex_fuel_result_text));
		assertEquals("8.1", text(hexagon(main).getFuelView(), R.id.hex_fuelper_text));

		// Logging in again gives a valid session, so a newly built tab loads the backend's
		// figures, 9.7 as for the demo vehicle.
		logIn(phone);
		MainTabActivity fresh = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		View fuel = hexagon(fresh).getFuelView();
		Servers.await(() -> "￥9.7".equals(text(fuel, R.id.hex_fuel_result_text)));
		assertEquals("1.29", text(fuel, R.id.hex_fuelcost_text));
		// the fresh reply is kept for the next start
		assertEquals(9.7, HexagonPrefs.getValue(fresh, "_hex_fuel", VehRecentDaySumBean.class).dataList.get(0).fuelCost, 0);
	}

	@Test
	public void boundVehicleShowsItsOwnFiguresAndTheTicketError() throws Exception {
		String phone = register(), device = "100000000002";
		// Signing in over HTTP gives the token and userId the binding calls need, apart from the
		// app's own login done later.
		String signin = post(PackagePostData.signin(phone, PasswordEncoder.encode("secret1"), "", "1"));
		String token = JsonParser.parseString(signin).getAsJsonObject().get("token").getAsString();
		String userId = JsonParser.parseString(signin).getAsJsonObject().get("userId").getAsString();
		assertTrue(post(PackagePostData.getBindDeviceString(token, userId, device)).contains("\"result\":0"));
		// The vehicleId the backend reports for the device is needed both to bind it and to undo
		// the binding in finally.
		String vehicleId = JsonParser.parseString(post(PackagePostData.getVehicleInfoString(token, device, ""))).getAsJsonObject()
				.get("vehicleId").getAsString();
		// From the vehicle binding on, everything runs inside try so the unbinding in finally
		// follows even a failed assert.
		try {
			assertTrue(post(PackagePostData.getBindDeviceVehicleString(token, vehicleId, device)).contains("\"result\":0"));
			logIn(phone);
			MainTabActivity main = home();
			HexagonPropertyLayout hexagon = hexagon(main);
			assertEquals(View.GONE, main.findViewById(R.id.demo_vehicle_tip).getVisibility());
			assertEquals(View.GONE, main.findViewById(R.id.bind_vehicle).getVisibility());
			// no fault codes and normal readings: full score
			Servers.await(() -> "100".equals(text(hexagon.getConditionView(), R.id.hex_condition_score_text)));
			assertEquals("车况良好，未发现异常", text(main, R.id.hex_score_tip_text));
			// 9.8 and 13.1 differ from the demo vehicle's 9.7 and 12.4, showing the bound device's
			// own data is used.
			Servers.await(() -> "￥9.8".equals(text(hexagon.getFuelView(), R.id.hex_fuel_result_text)));
			assertEquals("13.1", text(hexagon.getFuelView(), R.id.hex_fuelper_text));
			// a vehicle without a plate has no tickets to ask for: the server's note shows in the cell
			Servers.await(() -> "请先完善车辆资料（车牌号）".equals(text(hexagon.getEccView(), R.id.hex_picc_error)));

			tap(hexagon.getEccView());
			// The first tap brings the ticket cell to the front and the second opens its screen,
			// as the rotation test shows for the position cell.
			tap(hexagon.getEccView());
			MyTicketActivity tickets = started(MyTicketActivity.class, main).get();
			Servers.await(() -> tickets.findViewById(R.id.immediately_go).getVisibility() == View.VISIBLE);
			assertEquals("违章查询失败，请完善车辆资料", ((TextView) tickets.findViewById(R.id.foot_load_more_button)).getText().toString());
			tickets.findViewById(R.id.immediately_go).performClick();
			assertEquals(VechileDetailActivity.class.getName(), next(tickets));
		} finally {
			// A new sign-in gives a token that works whatever state the app's session is left in
			// by the test.
			String t = JsonParser.parseString(post(PackagePostData.signin(phone, PasswordEncoder.encode("secret1"), "", "1"))).getAsJsonObject()
					.get("token").getAsString();
			// The vehicle binding is undone first and then the user, device and vehicle link, so
			// device 100000000002 is left as the backend first had it.
			post(PackagePostData.getUnbindDeviceVehicleString(t, vehicleId, device));
			post(PackagePostData.delUserDevVeh(t, userId, device, vehicleId));
		}
	}

	@Test
	public void fuelCellOpensRecentDaysThenTheAverageAndTheReport() throws Exception {
		signInDemo();
		MainTabActivity main = home();
		tap(hexagon(main).getFuelView());
		tap(hexagon(main).getFuelView());
		// peek leaves the intent queued, so started can still take it next.
		Intent open = shadowOf(main).peekNextStartedActivity();
		assertTrue(open.getBooleanExtra(FuelConsumptionMoreActivity.EXTRA_RECENT_DAYS, false));
		FuelConsumptionMoreActivity recent = started(FuelConsumptionMoreActivity.class, main).get();
		Servers.await(() -> recent.findViewById(R.id.fuel_table_data).getVisibility() == View.VISIBLE);
		// vehRecentDaySum: yesterday against the day before
		assertEquals(DateUtils.getDateByDayOffset(-1), text(recent, R.id.fuel_today));
		assertEquals(DateUtils.getDateByDayOffset(-2), text(recent, R.id.fuel_yesterday));
		assertEquals("12.4升", text(recent, R.id.today_hundred_kilometers));
		assertEquals("11.4升", text(recent, R.id.yesterday_hundred_kilometers));
		assertEquals("18.8公里/小时", text(recent, R.id.today_average_speed));
		assertEquals("1", text(recent, R.id.today_three_urgent_all));
		assertEquals("2", text(recent, R.id.yesterday_three_urgent_all));
		assertEquals(recent.getString(R.string.fuel_summary_4), text(recent, R.id.fuel_summary));

		recent.findViewById(R.id.fuel_more_txt).performClick();
		// The more link starts the same screen without EXTRA_RECENT_DAYS, which gives the average
		// view instead of the recent days.
		assertFalse(shadowOf(recent).peekNextStartedActivity().hasExtra(FuelConsumptionMoreActivity.EXTRA_RECENT_DAYS));
		FuelConsumptionMoreActivity average = started(FuelConsumptionMoreActivity.class, recent).get();
		Servers.await(() -> average.findViewById(R.id.fuel_table_data).getVisibility() == View.VISIBLE);
		// vehCompareDaySum: the daily average of the five days with driving (99.6 km, 11.31 L)
		assertEquals("历史平均", text(average, R.id.fuel_yesterday));
		assertEquals("11.4升", text(average, R.id.yesterday_hundred_kilometers));
		// 11.31 L over five days is 2.262 L, shown as 2.26; 11.31 L over 99.6 km is about 11.36 L
		// per 100 km, shown as 11.4 above.
		assertEquals(average.getString(R.string.yuan) + "17.0" + average.getString(R.string.or) + "2.26升",
				text(average, R.id.yesterday_fuel_consumption_amount));
		// The average view offers no further more link.
		assertEquals(View.GONE, average.findViewById(R.id.fuel_more_txt).getVisibility());

		shadowOf(average).clickMenuItem(R.string.choose_date);
		shadowOf(Looper.getMainLooper()).idle();
		android.app.Dialog chooser = ShadowDialog.getLatestDialog();
		assertTrue(chooser.isShowing());
		chooser.findViewById(R.id.dialog_button_month).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Choosing month hides the day picker inside the same dialog.
		assertEquals(View.GONE, chooser.findViewById(R.id.dialog_fragment_day).getVisibility());
		// button2 closes the chooser without leaving it showing.
		chooser.findViewById(R.id.button2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(chooser.isShowing());

		shadowOf(average).clickMenuItem(R.string.display_options_menu_chart);
		// The chart menu item starts the report screen.
		assertEquals(VehicleReportActivity.class.getName(), next(average));
	}

	/** The date chooser, open while its screen is rebuilt (a rotation), shows one report and still closes. */
	@Test
	public void dateChooserOutlivesARebuiltScreen() throws Exception {
		signInDemo();
		// The screen is built directly with no recent-days extra, so it opens in the average view.
		ActivityController<FuelConsumptionMoreActivity> average = Robolectric.buildActivity(FuelConsumptionMoreActivity.class).setup();
		shadowOf(average.get()).clickMenuItem(R.string.choose_date);
		shadowOf(Looper.getMainLooper()).idle();
		// The activity is rebuilt while the chooser is open; afterwards the dialog must still show
		// and hold one child in its fragment frame rather than one per build.
		average.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		android.app.Dialog chooser = ShadowDialog.getLatestDialog();
		assertTrue(chooser.isShowing());
		assertEquals(1, ((android.view.ViewGroup) chooser.findViewById(R.id.dialog_contianer_fragment_frame)).getChildCount());
		chooser.findViewById(R.id.button2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(chooser.isShowing());
	}

	@Test
	public void conditionCellOpensTheLiveDataTable() throws Exception {
		signInDemo();
		MainTabActivity main = home();
		tap(hexagon(main).getConditionView());
		// One tap opens the condition cell's screen, unlike the fuel and ticket cells, and the
		// check flag is absent or false.
		assertFalse(shadowOf(main).peekNextStartedActivity().getBooleanExtra("check", false));
		VehicleDiagnoseActivity diagnose = started(VehicleDiagnoseActivity.class, main).get();
		ListView table = (ListView) diagnose.findViewById(R.id.item_chart_listView);
		// realTimeDetect: a header and the fourteen readings of the last running report
		Servers.await(() -> table.getAdapter().getCount() == 15);
		// populateItems lays out the adapter's rows so getChildAt can reach the header and the
		// readings.
		shadowOf(table).populateItems();
		assertEquals("说明", text(table.getChildAt(0), R.id.cell_right_text));
		View rpm = table.getChildAt(1);
		assertEquals("发动机转速", text(rpm, R.id.cell_left_text));
		assertEquals("762 rpm", text(rpm, R.id.cell_center_text));
		rpm.findViewById(R.id.cell_right_button).performClick();
		// The right button of a reading row opens a dialog.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		diagnose.findViewById(R.id.diagnose_start_button).performClick();
		// Pressing start hides the meter holder.
		assertEquals(View.GONE, diagnose.findViewById(R.id.diagnose_meter_holder).getVisibility());
	}
}
