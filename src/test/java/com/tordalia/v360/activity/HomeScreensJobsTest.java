/*
 * Drives the home screen's diagnosis, monthly report, ticket and message screens under Robolectric
 * against a backend with a demo vehicle, after HomeJobsTest.signInDemo has signed in. Each screen
 * is reached either by tapping a home cell or by building the activity directly. A screen started
 * from another activity is built from that activity's next started intent through
 * HomeJobsTest.started, and every network reply is waited for by polling a condition with
 * Servers.await. The static arrays hold the demo vehicle's per-day figures, and monthSum and round
 * turn them into the exact strings the report must print, so the expected totals follow the
 * current date.
 */
package com.tordalia.v360.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.tordalia.v360.Servers;
import com.tordalia.v360.fragment.HomeJobsTest;
import com.tordalia.v360.fragment.MyTicketFragment;
import com.tordalia.v360.view.HexCircleProgressView;
import com.tordalia.v360.view.HexagonPropertyLayout;
import com.tordalia.v360c.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;

/**
 * Jobs J9, J10, J13 and J14: the screens behind the home cells (diagnosis, monthly report, tickets,
 * messages), against the replacement backend's demo vehicle.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensJobsTest {
	/** The demo vehicle's days with driving, from 5 days ago to yesterday (data file samples.csv). */
	static final double[] MILE = { 28.2, 20.8, 21.8, 18.4, 10.4 }, COST = { 23.6, 18.5, 17.3, 15.7, 9.7 }, FUEL = { 3.15, 2.46, 2.31, 2.10, 1.29 };

	/**
	 * Reads the text of the view with that id under v; a missing id gives a NullPointerException
	 * and a view that is not a TextView a ClassCastException.
	 */
	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * The hexagon layout on the main tab is the parent of the home cells that the tests tap.
	 */
	static HexagonPropertyLayout hexagon(android.app.Activity main) {
		return (HexagonPropertyLayout) main.findViewById(R.id.hexagonlayout);
	}

	/**
	 * populateItems makes the shadow build the adapter's rows as child views, so getChildAt on the
	 * returned list gives real row views to read text from.
	 */
	static ListView list(android.app.Activity a, int id) {
		ListView list = (ListView) a.findViewById(id);
		shadowOf(list).populateItems();
		return list;
	}

	@Test
	public void scoreRunsTheCheckAndShowsTheFaults() throws Exception {
		HomeJobsTest.signInDemo();
		MainTabActivity main = HomeJobsTest.home();
		ViewGroup layout = hexagon(main);
		// Keeps the last HexCircleProgressView among the layout's children as the score cell; if
		// there is none, score stays null and the click below throws.
		View score = null;
		for (int i = 0; i < layout.getChildCount(); i++) {
			score = layout.getChildAt(i) instanceof HexCircleProgressView ? layout.getChildAt(i) : score;
		}
		score.performClick();
		// The score cell starts the diagnosis with the boolean extra check set, and the assertions
		// below expect the scan already running with its start button hidden.
		assertTrue(shadowOf(main).peekNextStartedActivity().getBooleanExtra("check", false));
		VehicleDiagnoseActivity diagnose = HomeJobsTest.started(VehicleDiagnoseActivity.class, main).get();
		assertEquals(View.VISIBLE, diagnose.findViewById(R.id.diagnose_scan_layout).getVisibility());
		assertEquals(View.GONE, diagnose.findViewById(R.id.diagnose_start_button).getVisibility());
		assertTrue(list(diagnose, R.id.diagnose_scanning_list).getCount() > 10);
		// the ten-second scan, then getDetectionResult
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		// The result list fills only after the detection reply is handled, so the test polls for
		// its single fault row rather than asserting right after idling.
		Servers.await(() -> list(diagnose, R.id.diagnose_result_list).getCount() == 1);
		assertEquals("90", text(diagnose.getWindow().getDecorView(), R.id.diagnose_score));
		assertEquals("发现1项异常，建议尽快检修", text(diagnose.getWindow().getDecorView(), R.id.diagnose_note));
		assertEquals(View.GONE, diagnose.findViewById(R.id.diagnose_scan_layout).getVisibility());
		View fault = list(diagnose, R.id.diagnose_result_list).getChildAt(0);
		assertEquals("排放系统", text(fault, R.id.faultSummaryView));
		assertEquals("P0420", text(fault, R.id.faultCodeView));
		assertEquals("三元催化器效率低于阈值（第1列）", text(fault, R.id.faultDetailView));
	}

	/** The sum over the days of that month. */
	static double monthSum(double[] values, LocalDate month) {
		// Index i is the day 5 - i days before today, so index 0 is five days ago and index 4 is
		// yesterday. Only days in the given year and month are added; if today is the 3rd, indices
		// 3 and 4 fall in this month and indices 0 to 2 in the previous one.
		double sum = 0;
		for (int i = 0; i < 5; i++) {
			LocalDate day = LocalDate.now().minusDays(5 - i);
			sum += day.getYear() == month.getYear() && day.getMonth() == month.getMonth() ? values[i] : 0;
		}
		return sum;
	}

	/** As the report shows a figure: rounded half up to 0.1. */
	static String round(double x) {
		// new BigDecimal(double) keeps the exact binary value, so a sum like 15.7 + 9.7 rounds
		// half up to 25.4. Going back through doubleValue and String.valueOf gives forms like
		// 25.4, and a month without driving gives 0.0.
		return String.valueOf(new BigDecimal(x).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue());
	}

	@Test
	public void reportShowsMonthTotalsAndMovesByMonth() throws Exception {
		HomeJobsTest.signInDemo();
		// The report opens from the fuel consumption screen's chart menu item, so that screen is
		// built first with EXTRA_RECENT_DAYS.
		FuelConsumptionMoreActivity fuel = Robolectric.buildActivity(FuelConsumptionMoreActivity.class,
				new Intent().putExtra(FuelConsumptionMoreActivity.EXTRA_RECENT_DAYS, true)).setup().get();
		shadowOf(fuel).clickMenuItem(R.string.display_options_menu_chart);
		VehicleReportActivity report = HomeJobsTest.started(VehicleReportActivity.class, fuel).get();
		LocalDate now = LocalDate.now(), previous = now.minusMonths(1);
		TextView date = (TextView) report.findViewById(R.id.date), totals = (TextView) report.findViewById(R.id.statistics);
		// The first seven characters of an ISO date are yyyy-MM, the form the date label shows.
		assertEquals(now.toString().substring(0, 7), date.getText().toString());
		Servers.await(() -> ("本月总油费：" + round(monthSum(COST, now)) + "元").equals(totals.getText().toString()));

		// Moving past the current month is refused with a toast, and the label keeps the current
		// month.
		report.findViewById(R.id.nextMonth).performClick();
		assertEquals("不能查看本月以后的报告", ShadowToast.getTextOfLatestToast());
		assertEquals(now.toString().substring(0, 7), date.getText().toString());

		report.findViewById(R.id.preMonth).performClick();
		assertEquals(previous.toString().substring(0, 7), date.getText().toString());
		Servers.await(() -> ("本月总油费：" + round(monthSum(COST, previous)) + "元").equals(totals.getText().toString()));

		// the picker goes back to this month; the tabs show its mileage and fuel per 100 km
		date.performClick();
		// The picker's month takes 1 to 12, matching getMonthValue, and confirming it reloads the
		// chosen month.
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		((NumberPicker) picker.findViewById(R.id.oxygen_month)).setValue(now.getMonthValue());
		((NumberPicker) picker.findViewById(R.id.oxygen_year)).setValue(now.getYear());
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the dialog's callback and whatever it posts to the main looper before the
		// label is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(now.toString().substring(0, 7), date.getText().toString());
		Servers.await(() -> ("本月总油费：" + round(monthSum(COST, now)) + "元").equals(totals.getText().toString()));
		ViewPager pager = (ViewPager) report.findViewById(R.id.viewpager);
		// The tab switch is asserted without waiting, because the month's figures are already
		// loaded when the totals line changes.
		pager.setCurrentItem(1);
		assertEquals("本月总里程：" + round(monthSum(MILE, now)) + "公里", totals.getText().toString());
		pager.setCurrentItem(2);
		double mile = monthSum(MILE, now);
		// The average is fuel times 100 over mileage, and 0 when the month has no mileage, which
		// keeps the expected value finite. With only yesterday in the month: 1.29 * 100 / 10.4 =
		// 12.40..., shown as 12.4.
		assertEquals("本月平均油耗：" + round(mile == 0 ? 0 : monthSum(FUEL, now) * 100 / mile) + "升/百公里", totals.getText().toString());
	}

	@Test
	public void ticketListPagesToItsEnd() throws Exception {
		HomeJobsTest.signInDemo();
		MainTabActivity main = HomeJobsTest.home();
		// the ticket cell comes to the front in two steps; there a tap opens the list
		HomeJobsTest.tap(hexagon(main).getEccView());
		HomeJobsTest.tap(hexagon(main).getEccView());
		// The second tap must have started MyTicketActivity, which is built from that intent.
		MyTicketActivity tickets = HomeJobsTest.started(MyTicketActivity.class, main).get();
		// the page kept by the home tab shows at once, then the fresh page 0
		assertEquals(10, tickets.adapter.getCount());
		// responded is set once the page 0 reply is handled; the count stays 10, so the fresh page
		// replaces the kept one instead of being appended.
		Servers.await(() -> tickets.responded);
		assertEquals(10, tickets.adapter.getCount());
		// Child 1 is expected to hold the newest ticket, which is dated three days ago.
		View first = list(tickets, R.id.msg_list).getChildAt(1);
		assertEquals(LocalDate.now().minusDays(3) + " 08:42", text(first, R.id.timeitem));
		assertEquals("车辆京N3F360于北四环中路鸟巢段因机动车违反禁令标志指示被处罚(罚款100元,扣3分)，决定书编号：1101051234567801。",
				text(first, R.id.msgitem));
		// scrolling to the end asks for the next page, the last one
		ListView list = list(tickets, R.id.msg_list);
		// Selecting the last row loads the next page. It adds one ticket, and canLoad is true
		// again once the reply is handled.
		list.setSelection(list.getCount() - 1);
		Servers.await(() -> tickets.adapter.getCount() == 11 && tickets.canLoad);
		assertEquals("已加载全部数据", text(tickets.getWindow().getDecorView(), R.id.foot_load_more_button));
		// Scrolling away and back to the end after the last page adds nothing: the count stays 11
		// and canLoad stays true.
		list.setSelection(0);
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(tickets.canLoad);
		assertEquals(11, tickets.adapter.getCount());
		// the footer's button asks for the page after the last one, so no page is added twice
		tickets.findViewById(R.id.foot_load_more_button).performClick();
		// The button's reply adds no rows, so the count is still 11 after it has been handled.
		Servers.await(() -> tickets.canLoad);
		assertEquals(11, tickets.adapter.getCount());
	}

	/** The ticket list as a fragment: its footer button asks for the page after the last one shown. */
	@Test
	public void ticketFragmentButtonAsksForThePageAfterTheShownOne() throws Exception {
		HomeJobsTest.signInDemo();
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// commitNow attaches the fragment at once, so its views exist for the lookups below.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MyTicketFragment()).commitNow();
		ListView list = (ListView) host.findViewById(R.id.msg_list);
		View root = host.getWindow().getDecorView();
		// A ListView with a footer wraps its adapter, so the count is ten tickets plus the footer
		// row.
		Servers.await(() -> list.getAdapter().getCount() == 10 + 1);
		root.findViewById(R.id.foot_load_more_button).performClick();
		// Once the footer shows that all data is loaded, the list holds eleven tickets plus the
		// footer.
		Servers.await(() -> "已加载全部数据".equals(text(root, R.id.foot_load_more_button)));
		assertEquals(11 + 1, list.getAdapter().getCount());
	}

	@Test
	public void messageListShowsTheVehicleMessagesAndMarksThemRead() throws Exception {
		HomeJobsTest.signInDemo();
		MainTabActivity main = HomeJobsTest.home();
		HomeJobsTest.tap(hexagon(main).getMessageView());
		HomeJobsTest.tap(hexagon(main).getMessageView());
		// The intent is only peeked, not consumed, so the second MessageActivity can be built
		// later from the same intent.
		Intent open = shadowOf(main).peekNextStartedActivity();
		ActivityController<MessageActivity> controller = HomeJobsTest.started(MessageActivity.class, main);
		MessageActivity messages = controller.get();
		Servers.await(() -> messages.responded);
		// msgListPage: the demo vehicle's eight messages fit on one page, all unread so far
		assertEquals(8, messages.adapter.getCount());
		// The whole list fits on one page, so the footer already shows the all-loaded text.
		assertEquals("已加载全部数据", text(messages.getWindow().getDecorView(), R.id.foot_load_more_button));
		View first = list(messages, R.id.msg_list).getChildAt(1);
		assertEquals(LocalDateTime.now().toLocalDate().minusDays(1) + " 16:14:56", text(first, R.id.timeitem));
		assertEquals("设备断电，请检查设备是否插好", text(first, R.id.msgitem));
		// getCreatedFromResId confirms that the row's icon was built from this exact drawable
		// resource.
		assertEquals(R.drawable.icon_car_outtage, shadowOf(((android.widget.ImageView) first.findViewById(R.id.imageitem)).getDrawable())
				.getCreatedFromResId());
		assertEquals(View.VISIBLE, first.findViewById(R.id.unread_img).getVisibility());
		// Pausing, stopping and destroying the screen runs its leaving path, and the home cell's
		// count is read right after.
		controller.pause().stop().destroy();
		// leaving the list clears the home cell's messages
		assertEquals("0", text(hexagon(main).getMessageView(), R.id.hex_msg_count_text));

		// The reopened list reads the read state back from the server, so the first row no longer
		// has its unread marker.
		MessageActivity again = Robolectric.buildActivity(MessageActivity.class, open).setup().get();
		Servers.await(() -> again.responded);
		assertEquals(View.GONE, list(again, R.id.msg_list).getChildAt(1).findViewById(R.id.unread_img).getVisibility());
	}
}
