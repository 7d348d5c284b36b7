/*
 * Account screen tests: registering with the SMS code, logging in, resetting the password, the
 * main tabs, and the refusals. Accounts are made directly at the backend with the same requests
 * the register page sends, or through the screens themselves. The Backend from Servers.start
 * supplies the codes, and Servers.receiveSms delivers them so the app fills them in. Screens the
 * app starts are opened with Servers.nextStarted and Servers.open. assertSignedIn checks what a
 * successful sign-in leaves behind: the saved session, the chat account, the queued XMPPService
 * start and the message-poll alarm. Waits use Servers.await so responses that arrive off the main
 * thread are seen.
 */
package com.tordalia.v360.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.github.kevinsawicki.http.HttpRequest;
import com.tordalia.chat.client.service.XMPPService;
import com.tordalia.v360.MyApplication;
import com.tordalia.v360.Servers;
import com.tordalia.v360.common.VehiclePrefs;
import com.tordalia.v360.net.PackagePostData;
import com.tordalia.v360.service.MessageService;
import com.tordalia.v360c.R;

import backend.Backend;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

/** Jobs J4–J7: register with the SMS code, log in, reset the password, the main tabs. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/** An account made the way the register page makes it. */
	private static String account(Backend backend, String password) {
		String phone = Servers.newPhone();
		// body() makes the request run and reads its reply; the code is then read from the backend
		// rather than from an SMS.
		HttpRequest.post(MyApplication.baseUrl).send(PackagePostData.getVerCodeString(phone, 0)).body();
		// The password is sent as given, so the login below must type the same string.
		HttpRequest.post(MyApplication.baseUrl).send(PackagePostData.getRegisterString(phone, backend.verCode(phone), password)).body();
		return phone;
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The login page, opened as the welcome page's login button opens it. */
	private static LoginActivity loginPage() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Runs pending setup work before the click, so the button's handler finds the page in
		// place.
		shadowOf(Looper.getMainLooper()).idle();
		login.findViewById(R.id.loginBtn).performClick();
		// One second of looper time lets the page scroll to the login form.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return login;
	}

	private static LoginActivity logIn(String phone, String password) throws Exception {
		LoginActivity login = loginPage();
		type(login, R.id.phone_edit, phone);
		type(login, R.id.pwd_edit, password);
		login.findViewById(R.id.login_btn).performClick();
		return login;
	}

	/** The session the app keeps after signing in: its phone, the chat account and the 2-minute message poll. */
	private static void assertSignedIn(String phone) {
		VehiclePrefs prefs = MyApplication.getDataManager();
		assertEquals(phone, prefs.phoneNum);
		// Both token and user id must be non-empty after a sign-in.
		assertFalse(prefs.token.isEmpty() || prefs.userId.isEmpty());
		Context app = RuntimeEnvironment.getApplication();
		assertEquals(phone + "@dinaim", VehiclePrefs.getDefaultPrefs(app).getString("account_jabberID", null));
		// Consumes the first queued service start, which must be the chat service.
		assertEquals(XMPPService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		ScheduledAlarm poll = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		// Two minutes, 120000 ms, is the repeat interval of the alarm for the message poll.
		assertEquals(2 * 60 * 1000, poll.getIntervalMs());
		// The alarm's PendingIntent must target MessageService.
		assertEquals(MessageService.class.getName(), shadowOf(poll.operation).getSavedIntent().getComponent().getClassName());
	}

	/** J4: phone, code by SMS (filled in from the SMS), password; the service rules page; then signed in on the main tabs. */
	@Test
	public void registerWithSmsCodeOpensMainTabs() throws Exception {
		Backend backend = Servers.start();
		// firstOpen 0 makes the splash start the login page directly, which the next line relies
		// on.
		VehiclePrefs.getDefaultPrefs(RuntimeEnvironment.getApplication()).edit().putInt("firstOpen", 0).commit();
		SplashActivitys splash = Robolectric.buildActivity(SplashActivitys.class).setup().get();
		LoginActivity login = Servers.open(Servers.nextStarted(splash));
		login.findViewById(R.id.registerBtn).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		String phone = Servers.newPhone();
		type(login, R.id.register_telephone_num_text, phone);
		login.findViewById(R.id.register_check_code_button).performClick();
		// Waits for both the SMS and the countdown, shown as button text ending in 秒, so
		// receiveSms happens mid-countdown.
		Servers.await(() -> backend.lastSms(phone) != null && text(login, R.id.register_check_code_button).endsWith("秒"));
		Servers.receiveSms(login, phone);
		assertEquals(backend.verCode(phone), text(login, R.id.register_check_code_text));
		// Receiving the code restores the button's normal label, so the countdown has ended.
		assertEquals("获取验证码", text(login, R.id.register_check_code_button));

		login.findViewById(R.id.register_service_rule_text).performClick();
		ServerRuleActivity rules = Servers.open(Servers.nextStarted(login));
		WebView page = (WebView) rules.findViewById(R.id.webView);
		// The rules page loads the terms from the backend's own port.
		assertEquals("http://127.0.0.1:" + backend.port() + "/pages/terms.html", shadowOf(page).getLastLoadedUrl());

		type(login, R.id.register_passwd_text, "secret1");
		login.findViewById(R.id.register_register_button).performClick();
		// Registering signs in at once; no separate login step is needed.
		assertEquals(MainTabActivity.class.getName(), Servers.nextStarted(login).getComponent().getClassName());
		assertTrue(login.isFinishing());
		assertSignedIn(phone);
	}

	/** J5: phone and password; the phone is kept for the next login. */
	@Test
	public void loginOpensMainTabsAndKeepsThePhone() throws Exception {
		String phone = account(Servers.start(), "secret1");
		LoginActivity login = logIn(phone, "secret1");
		assertEquals(MainTabActivity.class.getName(), Servers.nextStarted(login).getComponent().getClassName());
		assertTrue(login.isFinishing());
		assertSignedIn(phone);
		// A new login page shows the phone saved by the previous login.
		assertEquals(phone, text(loginPage(), R.id.phone_edit));
	}

	/** J6: "forgot" on the login page: a code by SMS and a new password, handed back to the login page, which then logs in. */
	@Test
	public void resetPasswordThenLogIn() throws Exception {
		Backend backend = Servers.start();
		String phone = account(backend, "oldpass1");
		LoginActivity login = loginPage();
		login.findViewById(R.id.forget_pass).performClick();
		// Kept so the reset page's result can be handed back to the login page under the same
		// intent.
		Intent resetIntent = Servers.nextStarted(login);
		ResetPasswordActivity reset = Servers.open(resetIntent);
		type(reset, R.id.reset_phone_edit, phone);
		reset.findViewById(R.id.reset_code_button).performClick();
		// The code exists only after the backend handled the request, which the SMS delivery then
		// reads.
		Servers.await(() -> backend.verCode(phone) != null);
		Servers.receiveSms(reset, phone);
		assertEquals(backend.verCode(phone), text(reset, R.id.reset_code_edit));
		type(reset, R.id.reset_pwd_edit, "newpass1");
		reset.findViewById(R.id.reset_submit_button).performClick();
		Servers.await(reset::isFinishing);
		// Robolectric does not deliver activity results, so the login page is given the reset
		// page's result by hand.
		shadowOf(login).receiveResult(resetIntent, shadowOf(reset).getResultCode(), shadowOf(reset).getResultIntent());
		assertEquals(phone, text(login, R.id.phone_edit));
		// The login page already holds the phone and the new password from the result, so only the
		// button is pressed.
		login.findViewById(R.id.login_btn).performClick();
		assertEquals(MainTabActivity.class.getName(), Servers.nextStarted(login).getComponent().getClassName());
	}

	/** J7: a saved session opens the main tabs; the tab named by EXTRA_CURRENT_TAB shows; a second back within 2 s exits. */
	@Test
	public void savedSessionOpensMainTabsAndDoubleBackExits() throws Exception {
		String phone = account(Servers.start(), "secret1");
		// Logging in once saves the session that the splash below reads.
		Servers.nextStarted(logIn(phone, "secret1"));
		VehiclePrefs.getDefaultPrefs(RuntimeEnvironment.getApplication()).edit().putInt("firstOpen", 0).commit();
		SplashActivitys splash = Robolectric.buildActivity(SplashActivitys.class).setup().get();
		Intent main = Servers.nextStarted(splash);
		assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
		// Tab index 1 asks for the second page of the pager.
		MainTabActivity tabs = Servers.open(main.putExtra(MainTabActivity.EXTRA_CURRENT_TAB, 1));
		ViewPager pager = (ViewPager) tabs.findViewById(R.id.main_tab_pager);
		assertEquals(1, pager.getCurrentItem());
		// Page index 2, the third page, is titled 我的.
		assertEquals("我的", pager.getAdapter().getPageTitle(2));
		// The first back only shows the toast and keeps the activity open; a second within 2 s
		// finishes it.
		tabs.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(tabs.isFinishing());
		tabs.onBackPressed();
		assertTrue(tabs.isFinishing());
	}

	/** A wrong password is refused with the server's note; the login page stays. */
	@Test
	public void wrongPasswordIsRefused() throws Exception {
		String phone = account(Servers.start(), "secret1");
		LoginActivity login = logIn(phone, "secret2");
		Servers.await(() -> ShadowToast.getLatestToast() != null);
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		// A refused login starts no screen.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}

	/** Register checks the fields it needs before asking, and the server refuses a wrong code (the code button comes back). */
	@Test
	public void registerRefusesMissingOrWrongCode() throws Exception {
		Backend backend = Servers.start();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		String phone = Servers.newPhone();
		type(login, R.id.register_telephone_num_text, phone);
		type(login, R.id.register_passwd_text, "secret1");
		// With no code typed, the page refuses with a toast before contacting the server.
		login.findViewById(R.id.register_register_button).performClick();
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		Button codeButton = (Button) login.findViewById(R.id.register_check_code_button);
		codeButton.performClick();
		Servers.await(() -> backend.verCode(phone) != null);
		// Picks a six-digit code that differs from the real one, whatever the real one is.
		String wrong = backend.verCode(phone).equals("000000") ? "111111" : "000000";
		type(login, R.id.register_check_code_text, wrong);
		login.findViewById(R.id.register_register_button).performClick();
		// The refusal arrives from the server, so it is awaited rather than checked at once.
		Servers.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("获取验证码", codeButton.getText().toString());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	/** Leaving the register page during the code countdown (to read the SMS) and coming back: the countdown goes on. */
	@Test
	public void codeCountdownGoesOnAfterThePageWasLeft() throws Exception {
		Backend backend = Servers.start();
		ActivityController<LoginActivity> page = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity login = page.get();
		String phone = Servers.newPhone();
		type(login, R.id.register_telephone_num_text, phone);
		login.findViewById(R.id.register_check_code_button).performClick();
		Servers.await(() -> backend.verCode(phone) != null && text(login, R.id.register_check_code_button).endsWith("秒"));
		// Leaves the page as when the user switches to read the SMS.
		page.pause().stop();
		// Lets some real time pass while stopped, so the countdown has moved on when the page
		// returns.
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		page.restart().resume();
		String left = text(login, R.id.register_check_code_button);
		// The label must keep changing after the return, which shows the countdown is still
		// running.
		Servers.await(() -> !left.equals(text(login, R.id.register_check_code_button)));
		// Still a countdown label, not the reset label, so the timer was not restarted or
		// cancelled.
		assertTrue(text(login, R.id.register_check_code_button).endsWith("秒"));
	}
}
