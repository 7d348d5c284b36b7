/*
 * Robolectric tests of the password, vehicle details, hardware, push settings and web screens.
 * Each test signs in against the local backend through the MineJobsTest helpers, drives the
 * screens by clicks and dialogs, and checks both the UI and the backend's records through stored
 * and call. The static helpers here read a view's text, join a table's rows, pick a day in the
 * date picker and click a view by its text; pickDay and changePassword are shared by several
 * tests. Checks that follow a server request poll with Servers.await. Checks on local validation
 * read the toast right after the click.
 */
package com.tordalia.v360.activity;

import static com.tordalia.v360.fragment.MineJobsTest.boundUser;
import static com.tordalia.v360.fragment.MineJobsTest.call;
import static com.tordalia.v360.fragment.MineJobsTest.init;
import static com.tordalia.v360.fragment.MineJobsTest.mineTab;
import static com.tordalia.v360.fragment.MineJobsTest.next;
import static com.tordalia.v360.fragment.MineJobsTest.signIn;
import static com.tordalia.v360.fragment.MineJobsTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.tordalia.v360.MyApplication;
import com.tordalia.v360.Servers;
import com.tordalia.v360.base.BaseWebActivity;
import com.tordalia.v360.net.PackagePostData;
import com.tordalia.v360.utils.DateUtils;
import com.tordalia.v360c.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Jobs J23 (password), J24 (vehicle details), J25 (hardware), J27 (push settings), J29 (web screens) and their rules. */
@RunWith(RobolectricTestRunner.class)
public class VehicleJobsTest {

	/**
	 * The view with that id must be a TextView; anything else makes the cast fail.
	 */
	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The texts of the rows of a details table. */
	static String rows(View table) {
		// Every child of the table must be a TextView. Each text is followed by a newline, so rows
		// "A" and "B" give "A\nB\n", and an empty table gives "".
		StringBuilder all = new StringBuilder();
		for (int i = 0; i < ((ViewGroup) table).getChildCount(); i++) {
			all.append(((TextView) ((ViewGroup) table).getChildAt(i)).getText()).append('\n');
		}
		return all.toString();
	}

	/** Picks the day offset days from today in the date picker on screen and confirms it. */
	static void pickDay(int offset) {
		// The date picker must be the latest alert dialog at the time of the call.
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// Calendar.add rolls over month and year ends, so an offset of -1 on the first day of a
		// month gives the last day of the month before.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, offset);
		((DatePicker) picker.findViewById(R.id.oxygen_date)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		// Confirming the picker is what the screen validates, so a refused day never reaches the
		// field.
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the screen's handling of the chosen day, such as a toast or a reopened
		// picker, before the caller checks it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void changePassword(ChangePasswordActivity screen, String old, String now) {
		// The toasts are reset first, so the latest toast text belongs to this attempt only and is
		// null until one is shown.
		ShadowToast.reset();
		((EditText) screen.findViewById(R.id.change_old_pwd_edit)).setText(old);
		((EditText) screen.findViewById(R.id.change_new_pwd_edit)).setText(now);
		screen.findViewById(R.id.change_submit_button).performClick();
	}

	@Test
	public void changePasswordKeepsTheNewOne() throws Exception {
		// signIn returns the phone of the account it made; the old password used below is
		// "secret1".
		String phone = signIn();
		ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		changePassword(screen, "secret1", "secret2");
		Servers.await(screen::isFinishing);
		assertEquals("secret2", stored("users", phone, "password"));
		assertEquals("secret2", MyApplication.getDataManager().passWord);
		// A fresh sign-in call with the new password returning result 0 shows the server accepts
		// it, not just that the screen closed.
		assertEquals(0, call(PackagePostData.signin(phone, "secret2", "", "0")).getInt("result"));
	}

	@Test
	public void changePasswordRules() throws Exception {
		String phone = signIn();
		ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		// An empty old password and a five-character new one are refused on the screen itself, so
		// their toasts are read without waiting.
		changePassword(screen, "", "secret2");
		assertEquals(screen.getString(R.string.input_password), ShadowToast.getTextOfLatestToast());
		changePassword(screen, "secret1", "12345");
		assertEquals(screen.getString(R.string.less_word_passwd), ShadowToast.getTextOfLatestToast());
		// A wrong old password is refused by the server, so the answer arrives later and is
		// awaited.
		changePassword(screen, "secret9", "secret2");
		Servers.await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		// The refused attempts left the stored password unchanged and kept the screen open.
		assertEquals("secret1", stored("users", phone, "password"));
	}

	@Test
	public void vehicleDetailsEditSavesAndUnbindSignsOut() throws Exception {
		// boundUser links the given device id and VIN to a new account and returns its phone.
		String phone = boundUser("100000000005", "LFMD6EWW2Z1139124");
		String vehicleId = MyApplication.getDataManager().vehicleId;
		MainTabActivity main = mineTab();
		main.findViewById(R.id.menu_vehicle).performClick();
		Intent detailIntent = shadowOf(main).getNextStartedActivity();
		// The controller is kept so that the details screen can be paused and resumed around the
		// edit screen.
		ActivityController<VechileDetailActivity> details = Robolectric.buildActivity(VechileDetailActivity.class, detailIntent).setup();
		assertTrue(rows(details.get().findViewById(R.id.vehicle_detail_table)).contains("京B00005"));

		details.get().findViewById(R.id.vehicle_detail_edit).performClick();
		// Pausing here, then resuming after the save, matches leaving and coming back, and the
		// resumed screen shows the new plate.
		details.pause();
		VechileDetailEditActivity edit = next(details.get(), VechileDetailEditActivity.class);
		((EditText) edit.findViewById(R.id.edit_lpno)).setText("京B36005");
		((EditText) edit.findViewById(R.id.edit_total_mile)).setText("8000");
		edit.findViewById(R.id.edit_audit_time).performClick();
		pickDay(200);
		// The expected date comes from DateUtils with the same offset, so it is formatted the same
		// way as the field.
		String audit = DateUtils.getDateByDayOffset(200);
		assertEquals(audit, text(edit.getWindow().getDecorView(), R.id.edit_audit_time));
		edit.findViewById(R.id.edit_save_button).performClick();
		Servers.await(edit::isFinishing);
		// The plate and audit date changed, while brand, series and VIN keep their stored values
		// "1", "101" and the bound VIN.
		assertEquals(Arrays.asList("京B36005", audit, "1", "101", "LFMD6EWW2Z1139124"), Arrays.asList(stored("vehicles", vehicleId, "lpno"),
				stored("vehicles", vehicleId, "auditTime"), stored("vehicles", vehicleId, "brandId"), stored("vehicles", vehicleId, "seriesId"),
				stored("vehicles", vehicleId, "vin")));
		// The mileage is read back through the vehicle info call, not through the stored record.
		assertEquals("8000", call(PackagePostData.getVehicleInfo(MyApplication.getDataManager().token, vehicleId)).getString("totalMile"));
		details.resume();
		assertTrue(rows(details.get().findViewById(R.id.vehicle_detail_table)).contains("京B36005"));

		details.get().findViewById(R.id.vehicle_detail_unbind).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(confirm.isShowing());
		// The dialog shown must be the activity's own confirmDialog field.
		assertTrue(confirm == details.get().confirmDialog);
		// The confirm button is found by its text, since the dialog's buttons are matched by text
		// rather than by id.
		clickText(confirm.getWindow().getDecorView(), details.get().getString(R.string.ok));
		// Unbinding leads to the login, started from the main screen, after the server answers.
		Servers.await(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// The user loses the vehicle but keeps the device id.
		assertNull(stored("users", phone, "vehicleId"));
		assertEquals("100000000005", stored("users", phone, "deviceId"));
	}

	/** Clicks the view that shows the text. */
	static boolean clickText(View view, String text) {
		// The whole text must equal the given string. A match with no click listener gets false
		// from performClick, so the search goes on past it.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view.performClick();
		}
		// The condition re-checks for a ViewGroup, so plain views end the loop at once; children
		// are searched depth first, in order.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (clickText(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		// False when no view in the tree showed the text and took the click.
		return false;
	}

	@Test
	public void auditDateBeforeTodayIsRefused() throws Exception {
		// An account from signIn has only the demo vehicle, whose details can be edited for this
		// test.
		signIn();
		MainTabActivity main = mineTab();
		main.findViewById(R.id.menu_vehicle).performClick();
		VechileDetailActivity details = next(main, VechileDetailActivity.class);
		details.findViewById(R.id.vehicle_detail_edit).performClick();
		VechileDetailEditActivity edit = next(details, VechileDetailEditActivity.class);
		String before = text(edit.getWindow().getDecorView(), R.id.edit_audit_time);
		edit.findViewById(R.id.edit_audit_time).performClick();
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		// Yesterday is refused with set_nianshen_error; the field keeps its old text and a new
		// picker dialog is open again.
		pickDay(-1);
		assertEquals(edit.getString(R.string.set_nianshen_error), ShadowToast.getTextOfLatestToast());
		assertEquals(before, text(edit.getWindow().getDecorView(), R.id.edit_audit_time));
		assertNotSame(first, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// Today is accepted, so only days before today are refused.
		pickDay(0);
		assertEquals(DateUtils.getToday(), text(edit.getWindow().getDecorView(), R.id.edit_audit_time));
	}

	@Test
	public void demoAccountIsRefusedChanges() throws Exception {
		// An account made only by signIn is on the demo vehicle, which every change below must
		// refuse.
		signIn();
		MainTabActivity main = mineTab();
		String demoPlate = MyApplication.getDataManager().lpno;
		main.findViewById(R.id.menu_vehicle).performClick();
		VechileDetailActivity details = next(main, VechileDetailActivity.class);
		details.findViewById(R.id.vehicle_detail_unbind).performClick();
		assertEquals(details.getString(R.string.demo_vehicle_tip), ShadowToast.getTextOfLatestToast());
		// Unbinding the demo vehicle shows the tip instead of the confirm dialog.
		assertFalse(details.confirmDialog.isShowing());
		details.findViewById(R.id.vehicle_detail_edit).performClick();
		VechileDetailEditActivity edit = next(details, VechileDetailEditActivity.class);
		((EditText) edit.findViewById(R.id.edit_lpno)).setText("京B99999");
		// Reset so the toast read after saving is the one from the save.
		ShadowToast.reset();
		edit.findViewById(R.id.edit_save_button).performClick();
		assertEquals(details.getString(R.string.demo_vehicle_tip), ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());

		main.findViewById(R.id.menu_info).performClick();
		MessageSettingActivity settings = next(main, MessageSettingActivity.class);
		ListView list = (ListView) settings.findViewById(R.id.listView1);
		// The six notice rows load asynchronously, so their count is awaited before a toggle is
		// clicked.
		Servers.await(() -> list.getChildCount() == 6);
		list.getChildAt(0).findViewById(R.id.my_toogle).performClick();
		assertEquals(settings.getString(R.string.no_modify_demo), ShadowToast.getTextOfLatestToast());

		String token = MyApplication.getDataManager().token;
		String demo = MyApplication.getDataManager().vehicleId;
		// The backend refuses as well, with its own note, when asked directly to change the demo
		// vehicle.
		assertEquals("示例车辆的信息不能修改", call(PackagePostData.modifyVehicleAuditTime(token, demo, "2099-01-01")).getString("note"));
		assertEquals(demoPlate, stored("vehicles", demo, "lpno"));
		// Nothing changed: the plate is as before and the list of notice types turned off is still
		// empty.
		assertEquals("[]", stored("users", MyApplication.getDataManager().phoneNum, "msgOffTypes").toString());
	}

	@Test
	public void hardwareUnbindsTheDeviceAndBindsItAgain() throws Exception {
		String phone = boundUser("100000000006", "LFEQ9AQZ7R1178962");
		String vehicleId = MyApplication.getDataManager().vehicleId;
		MainTabActivity main = mineTab();
		main.findViewById(R.id.menu_hardware).performClick();
		HardWareInfoActivity hardware = next(main, HardWareInfoActivity.class);
		// Both the device id in the table and the button's unbind text confirm the bound state
		// before the click.
		assertTrue(rows(hardware.findViewById(R.id.hardware_table)).contains("100000000006"));
		assertEquals(hardware.getString(R.string.act_unbind_device), text(hardware.getWindow().getDecorView(), R.id.hardware_action_button));
		hardware.findViewById(R.id.hardware_action_button).performClick();
		Servers.await(() -> hardware.getString(R.string.act_unbind_success).equals(ShadowToast.getTextOfLatestToast()));
		// Unbinding clears the link on both sides, on the user and on the device record.
		assertNull(stored("users", phone, "deviceId"));
		assertNull(stored("devices", "100000000006", "userId"));
		assertEquals(View.VISIBLE, hardware.findViewById(R.id.hardware_relogin_button).getVisibility());

		// Once unbound, the same button starts the bind screen instead.
		hardware.findViewById(R.id.hardware_action_button).performClick();
		Intent request = shadowOf(hardware).getNextStartedActivity();
		// A bind_from_type of 1 marks the request as coming from this screen; a missing extra
		// reads as 0 and fails the check.
		assertEquals(1, request.getIntExtra("bind_from_type", 0));
		BindVehicleActivity bind = Robolectric.buildActivity(BindVehicleActivity.class, request).setup().get();
		((EditText) bind.findViewById(R.id.frist_deviceId)).setText("100000000006");
		bind.findViewById(R.id.first_finish_button).performClick();
		// Both the screen closing and the vehicle record showing the device are awaited, because
		// the bind is saved by the server.
		Servers.await(() -> bind.isFinishing() && "100000000006".equals(stored("vehicles", vehicleId, "deviceId")));
		assertEquals("100000000006", stored("users", phone, "deviceId"));
		// The bind screen's result code is passed back with no data, and the refreshed table shows
		// the device again.
		shadowOf(hardware).receiveResult(request, shadowOf(bind).getResultCode(), null);
		assertTrue(rows(hardware.findViewById(R.id.hardware_table)).contains("100000000006"));
		hardware.findViewById(R.id.hardware_relogin_button).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(hardware).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pushSettingsAskForMileageAndAuditDateTheFirstTime() throws Exception {
		String phone = boundUser("100000000007", "LFLU4CNC8M3433156");
		String vehicleId = MyApplication.getDataManager().vehicleId;
		MainTabActivity main = mineTab();
		main.findViewById(R.id.menu_info).performClick();
		MessageSettingActivity settings = next(main, MessageSettingActivity.class);
		ListView list = (ListView) settings.findViewById(R.id.listView1);
		Servers.await(() -> list.getChildCount() == 6);
		// showing the rows asks for nothing; turning a type on does
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(settings.mileDialog);
		assertNull(settings.timeDialog);
		ToggleButton maintain = list.getChildAt(2).findViewById(R.id.my_toogle);
		assertTrue(maintain.isChecked());
		// Turning the third row's type off stores [2] on the user; turning it back on empties the
		// list.
		maintain.performClick();
		Servers.await(() -> "[2]".equals(stored("users", phone, "msgOffTypes").toString()));
		maintain.performClick();
		Servers.await(() -> "[]".equals(stored("users", phone, "msgOffTypes").toString()));
		// Turning the type on opens the mileage dialog, and idling lets it show before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog mileage = settings.mileDialog;
		assertTrue(mileage.isShowing());
		((EditText) mileage.findViewById(R.id.setting_edit)).setText("12000");
		mileage.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Servers.await(() -> "12000".equals(MyApplication.getDataManager().totalMile));
		assertEquals("12000", stored("vehicles", vehicleId, "totalMile"));

		ToggleButton audit = list.getChildAt(4).findViewById(R.id.my_toogle);
		// Two clicks turn the audit row's type off and then on again, which opens the date dialog.
		audit.performClick();
		audit.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(settings.timeDialog.isShowing());
		settings.inputText.performClick();
		// Three days back is refused inside the date dialog, and its input stays empty.
		pickDay(-3);
		assertEquals(settings.getString(R.string.set_nianshen_error), ShadowToast.getTextOfLatestToast());
		assertEquals("", settings.inputText.getText().toString());
		pickDay(30);
		// Only the date dialog's own positive button sends the chosen day to the server.
		settings.timeDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Servers.await(() -> DateUtils.getDateByDayOffset(30).equals(MyApplication.getDataManager().auditTime));
		assertEquals(DateUtils.getDateByDayOffset(30), stored("vehicles", vehicleId, "auditTime"));
	}

	@Test
	public void webScreensShowTheServedPages() throws Exception {
		init();
		// Each row holds the screen class, the URL from the app config and the expected page
		// title; two screens share the terms URL.
		Object[][] screens = { { ServiceTermsActivity.class, MyApplication.getAppConfig().termsUrl, "服务条款" },
				{ ServerRuleActivity.class, MyApplication.getAppConfig().termsUrl, "服务条款" },
				{ RecomSoftwareActivity.class, MyApplication.getAppConfig().recommendUrl, "精品推荐" },
				{ HotRecommendActivity.class, MyApplication.getAppConfig().hotrecommendUrl, "热门推荐" },
				{ EquipmentPurchaseActivity.class, MyApplication.getAppConfig().purchaseUrl, "设备购买" } };
		// web and page keep the last screen, the purchase page, after the loop, and that page is
		// searched for a product link.
		WebView web = null;
		String page = null;
		for (Object[] screen : screens) {
			@SuppressWarnings("unchecked")
			BaseWebActivity activity = Robolectric.buildActivity((Class<BaseWebActivity>) screen[0]).setup().get();
			web = (WebView) activity.findViewById(R.id.webView);
			assertEquals(screen[1], shadowOf(web).getLastLoadedUrl());
			// The served page is fetched again directly and decoded as UTF-8 to check its title.
			try (InputStream in = new URL((String) screen[1]).openStream()) {
				page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
			assertTrue(page.contains("<title>" + screen[2] + "</title>"));
		}
		Matcher product = Pattern.compile("href=\"(item://(\\d+))\"").matcher(page);
		assertTrue(product.find());
		// The WebViewClient must claim the item link and start a browser intent whose data ends
		// with id= and the link's digits.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, product.group(1)));
		Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue(browser.getDataString().endsWith("id=" + product.group(2)));
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// The About screen's version text contains the version held by AppConfig.
		assertTrue(text(about.getWindow().getDecorView(), R.id.about_version).contains(com.tordalia.v360.AppConfig.appVersion));
	}
}
