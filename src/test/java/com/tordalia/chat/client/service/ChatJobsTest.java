/*
 * Drives XMPPService under Robolectric against a loopback prosody. The server is started by
 * Servers, and an account is registered and signed in through LoginActivity by signIn.
 * startService then builds the XMPPService that the app asked Android to start. Tests wait on the
 * main looper through Servers.await until MyApplication reports the connection state. The tests
 * cover a normal login that loads the user's own card, the bound API before any connection, and
 * three failures: an unreachable server followed by a retry, a login from a second client with the
 * same resource, and a changed password.
 */
package com.tordalia.chat.client.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.tordalia.chat.client.aidl.IXMPPRosterService;
import com.tordalia.chat.client.conference.ChatMessageSender;
import com.tordalia.chat.client.config.ServerSettings;
import com.tordalia.chat.client.data.MyCardManager;
import com.tordalia.oxygen.util.PasswordEncoder;
import com.tordalia.v360.AppConfig;
import com.tordalia.v360.MyApplication;
import com.tordalia.v360.Servers;
import com.tordalia.v360.activity.LoginActivity;
import com.tordalia.v360.activity.MainTabActivity;
import com.tordalia.v360.net.PackagePostData;
import com.tordalia.v360c.R;

import backend.Backend;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collection;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/** J30: the chat service logs in with the saved account after a sign-in, against prosody on loopback. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

	@Test
	public void serviceLogsInAndLoadsOwnCard() throws Exception {
		// A fresh phone number so each run registers a new account.
		String phone = Servers.newPhone();
		signIn(phone);
		ServiceController<XMPPService> service = startService();
		// The service connects in the background; await runs the main looper until the application
		// flags it as connected.
		Servers.await(() -> MyApplication.getInstance().isConnected());
		// The chat user is the phone number on the dinaim domain.
		assertEquals(phone + "@dinaim", ChatMessageSender.getInstance().getCurrentUser());
		// The new account has no card on the server yet: a blank one is stored for the screens.
		Servers.await(() -> MyCardManager.getInstance().getCard(RuntimeEnvironment.getApplication()) != null);
		// the card's reply collector is not left on the connection
		Method collectors = Connection.class.getDeclaredMethod("getPacketCollectors");
		collectors.setAccessible(true);
		// An empty collection means every collector created while loading the card was cancelled.
		assertTrue(((Collection<?>) collectors.invoke(service.get().connection.xmpp)).isEmpty());
		service.destroy();
	}

	@Test
	public void accountInterfaceBeforeTheFirstConnectSaysNotLoggedIn() throws Exception {
		// Created but never started, so no connect attempt has been made.
		ServiceController<XMPPService> service = Robolectric.buildService(XMPPService.class).create();
		// The binder for this action is cast to the roster service interface.
		IXMPPRosterService api = (IXMPPRosterService) service.get().onBind(new Intent("com.tordalia.chat.client.aidl.IXMPPRosterService"));
		// With no connection yet, status is null.
		assertNull(api.getStatus());
		assertFalse(api.isOnline("<vCard xmlns=\"vcard-temp\"/>"));
		// Runs the posted main-thread work so the network-error toast is shown before it is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(service.get().getString(R.string.xmpp_neterror), ShadowToast.getTextOfLatestToast());
		service.destroy();
	}

	@Test
	public void stoppedServerConflictAndWrongPasswordAreReported() throws Exception {
		String phone = Servers.newPhone();
		LoginActivity login = signIn(phone);
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		// No chat server where the app looks: the screen says so and the service tries again later.
		String host = ServerSettings.getCustomServer();
		AppConfig.getCurrentProperties().put("chat_custom_server", "127.0.0.2");
		ServiceController<XMPPService> service;
		try {
			service = startService();
			Servers.await(() -> main.getString(R.string.xmpp_connect_fail).equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(MyApplication.getInstance().isConnected());
		} finally {
			// Restored in finally so the service's retry, and later tests, reach the real server
			// again.
			AppConfig.getCurrentProperties().put("chat_custom_server", host);
		}
		// Advances the main looper clock by 10 seconds so the retry the service scheduled after
		// the failure runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		Servers.await(() -> MyApplication.getInstance().isConnected());

		// The same account logs in on another device: this one gives way and its service stops.
		XMPPConnection other = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", 5222, "dinaim"));
		other.connect();
		// Logs in with the phone as both user name and password and with a fixed resource, so the
		// running service is replaced.
		other.login(phone, phone, "CheXingZhe");
		Servers.await(() -> main.getString(R.string.xmpp_conflict).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(MyApplication.getInstance().isConnected());
		// The service stops itself after the conflict instead of reconnecting.
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		service.destroy();

		// The other device changed the password: the next start fails to log in.
		other.getAccountManager().changePassword("elsewhere");
		other.disconnect();
		// Asks the application to start the service again; startService below consumes that
		// request.
		MyApplication.getInstance().startXmppService();
		service = startService();
		Servers.await(() -> main.getString(R.string.xmpp_connect_fail).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(MyApplication.getInstance().isConnected());
		service.destroy();
	}

	/** A user registered at the backend signs in through the login screen, as a user does. */
	public static LoginActivity signIn(String phone) throws Exception {
		Backend backend = Servers.start();
		// Requests a verification code for the phone; the backend stores it, and verCode reads it
		// back without an SMS.
		post(PackagePostData.getVerCodeString(phone, 0));
		// Registers with that code and the encoded form of the password that the login screen is
		// given below.
		post(PackagePostData.getRegisterString(phone, backend.verCode(phone), PasswordEncoder.encode("123456")));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.phone_edit)).setText(phone);
		((EditText) login.findViewById(R.id.pwd_edit)).setText("123456");
		login.findViewById(R.id.login_btn).performClick();
		// The login screen finishes only after a successful sign-in, which also queues the chat
		// service start.
		Servers.await(() -> login.isFinishing());
		return login;
	}

	/** What Android does with the service the app asked for. */
	public static ServiceController<XMPPService> startService() {
		Intent intent;
		do {
			// Takes started-service intents off the queue one by one, skipping those for other
			// services.
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (!XMPPService.class.getName().equals(intent.getComponent().getClassName()));
		// Builds the service with the app's own intent and runs onStartCommand with flags 0 and
		// start id 1, as Android would.
		return Robolectric.buildService(XMPPService.class, intent).create().startCommand(0, 1);
	}

	private static void post(String body) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL(MyApplication.baseUrl).openConnection();
		http.setDoOutput(true);
		try (OutputStream out = http.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		// The backend reports success with "result":0 in its JSON reply; any other reply fails the
		// test here.
		assertTrue(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"result\":0"));
	}
}
