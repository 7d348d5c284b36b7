/*
 * Drives the Mine tab, the device-and-vehicle bind wizard and the feedback screen as Robolectric
 * activities against a backend that Servers starts, then checks the results both on screen and in
 * the backend's private store, which stored reads by reflection. The helpers build on one another:
 * register creates an account over HTTP, signIn logs it in through the login screen, and
 * boundUser, mineTab, next, scan and pick work from that signed-in state. Robolectric keeps one
 * list of started screens for the whole app, so drain runs after each helper that starts screens,
 * leaving later getNextStartedActivity calls to see only the test's own intents. Network work is
 * asynchronous, so Servers.await conditions come before most assertions.
 */
package com.tordalia.v360.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tordalia.chat.client.data.MyCardManager;
import com.tordalia.chat.client.iqprovider.Card;
import com.tordalia.v360.MyApplication;
import com.tordalia.v360.Servers;
import com.tordalia.v360.activity.AboutActivity;
import com.tordalia.v360.activity.BindVehicleActivity;
import com.tordalia.v360.activity.EquipmentPurchaseActivity;
import com.tordalia.v360.activity.HardWareInfoActivity;
import com.tordalia.v360.activity.LoginActivity;
import com.tordalia.v360.activity.MainHelpPagerActivity;
import com.tordalia.v360.activity.MainTabActivity;
import com.tordalia.v360.activity.MessageSettingActivity;
import com.tordalia.v360.activity.MineInfoSettingActivity;
import com.tordalia.v360.activity.RecomSoftwareActivity;
import com.tordalia.v360.activity.ServiceTermsActivity;
import com.tordalia.v360.activity.SplashActivitys;
import com.tordalia.v360.activity.UserFeedbackActivity;
import com.tordalia.v360.activity.VechileDetailActivity;
import com.tordalia.v360.net.PackagePostData;
import com.tordalia.v360.widget.DropDownBox;
import com.tordalia.v360c.R;
import com.google.zxing.client.android.CaptureActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/** Jobs J21 (Mine tab), J26 (bind wizard) and J28 (feedback), and the rules of binding. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

	/**
	 * Posts the body as UTF-8 to the one backend URL and parses the whole reply as a single JSON
	 * object. setDoOutput must be set before getOutputStream, and the output stream is closed
	 * before the reply is read. An HTTP error status makes getInputStream throw, so a refused
	 * request surfaces as an exception rather than as a reply.
	 */
	public static JSONObject call(String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(MyApplication.baseUrl).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** A value of the backend's store by field names and map keys, e.g. stored("users", phone, "token"). */
	public static Object stored(Object... path) throws Exception {
		// The walk starts from the running backend's private field store, whatever its type.
		Object o = field(Servers.start(), "store");
		for (Object key : path) {
			// Each key either indexes a Map or names a declared field of the current object, so
			// stored("users", phone, "token") reads the users map, then that phone's entry, then
			// its token field. If a null is reached before the last key, the next field lookup
			// throws NullPointerException.
			o = o instanceof Map ? ((Map<?, ?>) o).get(key) : field(o, (String) key);
		}
		return o;
	}

	private static Object field(Object o, String name) throws Exception {
		// getDeclaredField sees only the object's own class and not its superclasses, so inherited
		// fields cannot be reached; setAccessible allows private fields to be read.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** Registers a new phone (password secret1) and signs in through the login screen. */
	public static String signIn() throws Exception {
		String phone = register();
		signIn(phone);
		return phone;
	}

	static String register() throws Exception {
		backend.Backend server = Servers.start();
		String phone = Servers.newPhone();
		// Asks for a verification code (type 0), then takes the issued code straight from the
		// backend through verCode, so no message has to be received.
		call(PackagePostData.getVerCodeString(phone, 0));
		call(PackagePostData.getRegisterString(phone, server.verCode(phone), "secret1"));
		return phone;
	}

	static void signIn(String phone) throws Exception {
		// The login screen opens with extra type 2, and the credentials are typed and submitted
		// the way a user would enter them.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("type", 2)).setup().get();
		((EditText) login.findViewById(R.id.phone_edit)).setText(phone);
		((EditText) login.findViewById(R.id.pwd_edit)).setText("secret1");
		login.findViewById(R.id.login_btn).performClick();
		// Login replies asynchronously; waiting for a non-empty token ensures the session exists
		// before later steps read it.
		Servers.await(() -> !MyApplication.getDataManager().token.isEmpty());
		drain(login);
	}

	/** Forgets the screens started so far (Robolectric keeps one list for the whole app). */
	public static void drain(Activity activity) {
		// Each call removes one recorded intent, and the loop ends at the first null.
		while (shadowOf(activity).getNextStartedActivity() != null) {
			// dropped
		}
	}

	/**
	 * A new user whose device and vehicle (typed VIN, plate 京B + the device's last five digits,
	 * no mileage or audit date) are bound through the backend, signed in through the login screen.
	 */
	public static String boundUser(String deviceId, String vin) throws Exception {
		String phone = register();
		// Signs in over HTTP instead of through the screen, to get the token and userId that the
		// binding calls need.
		JSONObject in = call(PackagePostData.signin(phone, "secret1", "", "0"));
		String token = in.getString("token");
		call(PackagePostData.getBindDeviceString(token, in.getString("userId"), deviceId));
		String vehicleId = call(PackagePostData.getVehicleInfoString(token, "", vin)).getString("vehicleId");
		// The plate and engine code are built from the device id's tail: for "100000000003",
		// substring(7) is "00003", so the engine code becomes "EN00003". A result of 0 is taken as
		// accepted, so bad vehicle data fails here rather than later.
		assertEquals(0, call(PackagePostData.modifyVehicleInfo(token, vehicleId, "京B" + deviceId.substring(7), vin, "EN" + deviceId.substring(7), "1",
				"大众", "101", "速腾", "1.6", "1", "93", "", "", "", "")).getInt("result"));
		call(PackagePostData.getBindDeviceVehicleString(token, vehicleId, deviceId));
		// A second sign-in through the UI lets the app load the binding that was just made.
		signIn(phone);
		return phone;
	}

	/** The main tabs on the Mine tab, once the home tab has loaded the vehicle. */
	public static MainTabActivity mineTab() throws Exception {
		// Tab index 2 is the Mine tab. The wait for a non-empty vin ensures that the vehicle has
		// been loaded.
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, new Intent().putExtra(MainTabActivity.EXTRA_CURRENT_TAB, 2)).setup().get();
		Servers.await(() -> !MyApplication.getDataManager().vin.isEmpty());
		drain(main);
		return main;
	}

	/** Starts the screen that the activity has just asked for. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		// Takes the next recorded intent; if no screen was started this is null and the next line
		// throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// The activity is built from that same intent, so the activity receives every extra that
		// the caller put on it.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Runs the launcher until init has stored its values. */
	public static void init() throws Exception {
		Servers.start();
		SplashActivitys splash = Robolectric.buildActivity(SplashActivitys.class).setup().get();
		// A non-empty termsUrl marks the point at which the splash init has stored the app config.
		Servers.await(() -> !MyApplication.getAppConfig().termsUrl.isEmpty());
		drain(splash);
	}

	@Test
	public void mineTabOpensEveryScreenSharesAndLogsOut() throws Exception {
		// init runs first so that the config values, such as appShare, are loaded before the menu
		// is used.
		init();
		String phone = signIn();
		String token = MyApplication.getDataManager().token;
		// A locally saved card supplies the nickname that the Mine header shows in setting_name.
		Card card = new Card();
		card.setNickName("老王");
		MyCardManager.getInstance().saveCard(MyApplication.getInstance(), card);
		MainTabActivity main = mineTab();
		assertEquals(phone, text(main, R.id.setting_phone));
		assertEquals("老王", text(main, R.id.setting_name));
		Object[][] menu = { { R.id.menu_mine, MineInfoSettingActivity.class }, { R.id.menu_vehicle, VechileDetailActivity.class },
				{ R.id.menu_hardware, HardWareInfoActivity.class }, { R.id.menu_info, MessageSettingActivity.class },
				{ R.id.menu_shop, EquipmentPurchaseActivity.class }, { R.id.menu_feedback, UserFeedbackActivity.class },
				{ R.id.menu_serviceterms, ServiceTermsActivity.class }, { R.id.menu_recommendapps, RecomSoftwareActivity.class },
				{ R.id.menu_help, MainHelpPagerActivity.class }, { R.id.menu_about, AboutActivity.class } };
		// Each menu click must start exactly its paired screen, and popping the intent leaves the
		// list clear for the next entry.
		for (Object[] entry : menu) {
			main.findViewById((Integer) entry[0]).performClick();
			assertEquals(((Class<?>) entry[1]).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		main.findViewById(R.id.menu_share).performClick();
		// Share starts a chooser whose wrapped intent, held in EXTRA_INTENT, carries the
		// configured share text.
		Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(MyApplication.getAppConfig().appShare, share.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("/files/"));

		// Logout must open the login screen, clear the saved password and drop the token on the
		// backend.
		main.findViewById(R.id.txt_logout).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals("", MyApplication.getDataManager().passWord);
		Servers.await(() -> stored("users", phone, "token") == null);
		// The old token is now refused, with result 1.
		assertEquals(1, call(PackagePostData.getMsgPushSetting(token, "")).getInt("result"));
	}

	/** Types the code into the scanner stand-in that the host has just started and hands its result back. */
	static void scan(Activity host, String code) {
		Intent request = shadowOf(host).getNextStartedActivity();
		// The capture screen is built from the host's own request intent, so the result it sets
		// matches that request.
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, request).setup().get();
		// The screen's form is the first child of the content root: index 0 is the code field and
		// index 1 is the confirm button.
		ViewGroup form = (ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) form.getChildAt(0)).setText(code);
		form.getChildAt(1).performClick();
		// Hands the capture result to the host's onActivityResult. Idling the main looper then
		// runs any work posted in response.
		shadowOf(host).receiveResult(request, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks an entry of a drop-down box as a tap on its list does. */
	static void pick(Activity activity, int id, int position) {
		DropDownBox box = activity.findViewById(id);
		// Opens the box first, then calls onItemClick directly with a null parent and view,
		// passing the position as both the position and the id.
		box.performClick();
		box.onItemClick(null, null, position, position);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void bindWizardBindsAScannedDeviceAndItsVehicle() throws Exception {
		String phone = signIn();
		MainTabActivity main = mineTab();
		main.findViewById(R.id.menu_hardware).performClick();
		HardWareInfoActivity hardware = next(main, HardWareInfoActivity.class);
		hardware.findViewById(R.id.hardware_action_button).performClick();
		BindVehicleActivity bind = next(hardware, BindVehicleActivity.class);
		bind.findViewById(R.id.first_scancle_button).performClick();
		// Scanning the device code fills the step-one device field.
		scan(bind, "100000000004");
		assertEquals("100000000004", text(bind, R.id.frist_deviceId));
		bind.findViewById(R.id.first_finish_button).performClick();
		// Step one checks the id with the backend; the step-two button exists only after that
		// check passes.
		Servers.await(() -> bind.findViewById(R.id.bind_second_finish_button) != null);
		// The step-two fragment is kept so that its timer can still be read after the step is
		// replaced.
		Fragment second = bind.getSupportFragmentManager().findFragmentById(R.id.bind_vehicel_contianer);
		bind.findViewById(R.id.bind_second_finish_button).performClick();
		// Step three's drop-downs need both its view and the downloaded dictionary before an entry
		// can be picked.
		Servers.await(() -> bind.findViewById(R.id.third_finish_button) != null && !MyApplication.getDataManager().dictionaryData.isEmpty());
		// the second step's view is gone, and its poll timer with it
		Timer poll = (Timer) field(second, "timer");
		// Timer.schedule throws IllegalStateException on a cancelled timer, which proves that
		// leaving step two cancelled its poll.
		assertThrows(IllegalStateException.class, () -> poll.schedule(new TimerTask() { public void run() { } }, 0));
		assertEquals("LGBH52E05E7360004", text(bind, R.id.third_vin_text));
		bind.findViewById(R.id.third_vin_image).performClick();
		scan(bind, "LGBH52E05E7360004");
		// Scanning the VIN makes the app look up the vehicle and save its vehicleId in the default
		// preferences, and that id is kept for comparison.
		Servers.await(() -> !PreferenceManager.getDefaultSharedPreferences(bind).getString("vehicleId", "").isEmpty());
		String scanned = PreferenceManager.getDefaultSharedPreferences(bind).getString("vehicleId", "");
		((EditText) bind.findViewById(R.id.third_license_plate_number_text)).setText("京A36004");
		((EditText) bind.findViewById(R.id.third_engee_code_text)).setText("EN36004");
		// Picking brand entry 1 refills the series box with that brand's first series.
		pick(bind, R.id.third_brand_text, 1);
		assertEquals("卡罗拉", text(bind, R.id.third_car_type_text));
		pick(bind, R.id.third_engee_discharge_text, 2);
		pick(bind, R.id.third_transmission_types_text, 4);
		pick(bind, R.id.third_fuel_types_text, 3);
		bind.findViewById(R.id.third_finish_button).performClick();
		// Finishing posts the vehicle data and then returns to the main tabs.
		Servers.await(() -> shadowOf(bind).peekNextStartedActivity() != null);
		assertEquals(MainTabActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
		// The backend user's vehicleId, the app's vehicleId and the scanned id must all agree, and
		// deviceStatus "1" must mark the device as bound.
		String vehicleId = (String) stored("users", phone, "vehicleId");
		assertEquals(vehicleId, MyApplication.getDataManager().vehicleId);
		assertEquals(scanned, vehicleId);
		assertEquals("1", MyApplication.getDataManager().deviceStatus);
		assertEquals("100000000004", stored("vehicles", vehicleId, "deviceId"));
		// The stored row holds the typed plate, the picked brand and series codes with their
		// names, and the displacement, transmission and fuel picks; for example, fuel entry 3 is
		// stored as 97.
		assertEquals("京A36004 2 丰田 201 卡罗拉 1.8 4 97", stored("vehicles", vehicleId, "lpno") + " " + stored("vehicles", vehicleId, "brandId") + " "
				+ stored("vehicles", vehicleId, "brandName") + " " + stored("vehicles", vehicleId, "seriesId") + " " + stored("vehicles", vehicleId, "seriesName")
				+ " " + stored("vehicles", vehicleId, "displacement") + " " + stored("vehicles", vehicleId, "transmissionType") + " "
				+ stored("vehicles", vehicleId, "fuelType"));
	}

	/** The vehicle step on its own: it starts from the stored vehicle with its series, and a scanned VIN refills it from that vehicle. */
	@Test
	public void vehicleStepStartsFromTheStoredVehicleAndAScannedVinRefillsIt() throws Exception {
		// The bound vehicle carries the series data set by boundUser.
		boundUser("100000000003", "LFGA3NNX3W1393367");
		mineTab();
		String token = MyApplication.getDataManager().token;
		// A second vehicle with full data is created but left unbound, to be scanned later.
		String other = call(PackagePostData.getVehicleInfoString(token, "", "LFPH4ABC5E1360013")).getString("vehicleId");
		call(PackagePostData.modifyVehicleInfo(token, other, "京C36013", "LFPH4ABC5E1360013", "EN36013", "2", "丰田", "201", "卡罗拉", "1.8", "4", "97", "", "", "", ""));
		// bind_status_type 2 opens the wizard directly at the vehicle step.
		Intent open = new Intent().putExtra("bind_status_type", 2);
		// The first instance only triggers the dictionary download. The second is built after the
		// dictionary is cached, so its drop-downs fill at creation.
		Robolectric.buildActivity(BindVehicleActivity.class, open).setup();
		Servers.await(() -> !MyApplication.getDataManager().dictionaryData.isEmpty());
		BindVehicleActivity bind = Robolectric.buildActivity(BindVehicleActivity.class, open).setup().get();
		assertEquals("速腾", text(bind, R.id.third_car_type_text));
		// The series and displacement boxes list the stored brand's entries, so position 2 gives
		// the series shown below.
		pick(bind, R.id.third_car_type_text, 2);
		pick(bind, R.id.third_engee_discharge_text, 1);
		assertEquals("帕萨特 2.0T", text(bind, R.id.third_car_type_text) + " " + text(bind, R.id.third_engee_discharge_text));

		bind.findViewById(R.id.third_vin_image).performClick();
		// Scanning the other vehicle's VIN loads that vehicle and replaces the plate, engine code,
		// brand, series and displacement.
		scan(bind, "LFPH4ABC5E1360013");
		Servers.await(() -> "京C36013".equals(text(bind, R.id.third_license_plate_number_text)));
		assertEquals("EN36013 丰田 卡罗拉 1.8", text(bind, R.id.third_engee_code_text) + " " + text(bind, R.id.third_brand_text) + " "
				+ text(bind, R.id.third_car_type_text) + " " + text(bind, R.id.third_engee_discharge_text));
	}

	@Test
	public void bindStepOneRefusesAnEmptyUnknownOrDemoDeviceId() throws Exception {
		signIn();
		// bind_status_type 1 opens the wizard at the device step.
		BindVehicleActivity bind = Robolectric.buildActivity(BindVehicleActivity.class, new Intent().putExtra("bind_status_type", 1)).setup().get();
		// An empty id is refused locally with a toast.
		bind.findViewById(R.id.first_finish_button).performClick();
		assertEquals(bind.getString(R.string.input_device_id), ShadowToast.getTextOfLatestToast());
		for (String id : new String[] { "100000000099", "100000000001" }) {
			// Resetting the toasts makes the wait below see only this attempt's message.
			ShadowToast.reset();
			((EditText) bind.findViewById(R.id.frist_deviceId)).setText(id);
			bind.findViewById(R.id.first_finish_button).performClick();
			Servers.await(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals("设备号不存在，请核对后重新输入", ShadowToast.getTextOfLatestToast());
		}
		// The wizard stays on step one, and no device id is recorded.
		assertNull(bind.findViewById(R.id.bind_second_finish_button));
		assertEquals("", MyApplication.getDataManager().deviceId);
	}

	@Test
	public void vehicleDataTakesOnlyDictionaryCodes() throws Exception {
		String phone = register();
		// Signs in over HTTP only; this test uses no screen.
		String token = call(PackagePostData.signin(phone, "secret1", "", "0")).getString("token");
		JSONObject brand = call(PackagePostData.getVehicleDictionary("")).getJSONArray("dataList").getJSONObject(1);
		String brandId = brand.getString("brandId"), seriesId = brand.getJSONArray("seriesList").getJSONObject(0).getString("seriesId");
		String vehicleId = call(PackagePostData.getVehicleInfoString(token, "", "LDC93A2B5E1360008")).getString("vehicleId");
		// Each row gives a brand, series, transmission and fuel value and breaks one of them: a
		// brand name instead of its code, another brand's series, a transmission label instead of
		// a code, or a fuel code the backend refuses.
		String[][] wrong = { { "丰田", seriesId, "0", "93" }, { brandId, "101", "0", "93" }, { brandId, seriesId, "自动(AT)", "93" }, { brandId, seriesId, "0", "95" } };
		for (String[] codes : wrong) {
			JSONObject reply = call(PackagePostData.modifyVehicleInfo(token, vehicleId, "京C36008", "LDC93A2B5E1360008", "", codes[0], "丰田", codes[1],
					"卡罗拉", "1.6", codes[2], codes[3], "", "", "", ""));
			assertEquals("车型数据有误，请从列表中重新选择", reply.getString("note"));
			// After each refusal the store still has no plate; a null plate counts as empty.
			assertEquals("", stored("vehicles", vehicleId, "lpno") == null ? "" : stored("vehicles", vehicleId, "lpno"));
		}
		// The same call with the dictionary's codes is accepted with result 0, and only then is
		// the plate stored.
		assertEquals(0, call(PackagePostData.modifyVehicleInfo(token, vehicleId, "京C36008", "LDC93A2B5E1360008", "", brandId, "丰田", seriesId, "卡罗拉", "1.6",
				"4", "97", "", "", "", "")).getInt("result"));
		assertEquals("京C36008", stored("vehicles", vehicleId, "lpno"));
	}

	@Test
	public void feedbackIsStoredWithTheUserAndThePlate() throws Exception {
		String phone = signIn();
		MainTabActivity main = mineTab();
		main.findViewById(R.id.menu_feedback).performClick();
		UserFeedbackActivity feedback = next(main, UserFeedbackActivity.class);
		// Submitting an empty text is refused locally with a toast.
		feedback.findViewById(R.id.feedback_btn).performClick();
		assertEquals(feedback.getString(R.string.no_data_feedback), ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.feedback_edit)).setText("希望行程能按周汇总");
		feedback.findViewById(R.id.feedback_btn).performClick();
		Servers.await(() -> feedback.getString(R.string.submit_success_feedback).equals(ShadowToast.getTextOfLatestToast()));
		// Feedback entries are appended to a list in the store, so the last entry is this
		// submission.
		List<?> all = (List<?>) stored("feedback");
		Map<?, ?> last = (Map<?, ?>) all.get(all.size() - 1);
		assertEquals(phone, last.get("phone"));
		assertEquals("希望行程能按周汇总", last.get("content"));
		// The entry's userName holds the app's userId, and its lpno holds the signed-in user's
		// plate.
		assertEquals(MyApplication.getDataManager().userId, last.get("userName"));
		assertEquals(MyApplication.getDataManager().lpno, last.get("lpno"));
		assertFalse(MyApplication.getDataManager().lpno.isEmpty());
	}
}
