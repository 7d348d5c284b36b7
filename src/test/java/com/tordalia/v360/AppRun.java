/*
 * Runs the app from its launcher, printing and saving each screen it reaches. It goes from the
 * splash, past the help pager if one is shown, to the login page, and with credentials from system
 * properties on to the main tabs. open, click and show each idle the main looper before inspecting
 * views. show counts screenshots in shots and remembers the last printed toast in toast, so each
 * toast is printed only once. Registration runs only when the login attempt starts no new screen.
 * After the main tabs open, the XMPPService intents the app queued are built and started, and the
 * final connection state is printed.
 */
package com.tordalia.v360;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tordalia.chat.client.service.XMPPService;
import com.tordalia.v360.activity.MainHelpPagerActivity;
import com.tordalia.v360.activity.MainTabActivity;
import com.tordalia.v360.activity.SplashActivitys;
import com.tordalia.v360c.R;

import backend.Backend;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start (mvn -B test -Dtest=AppRun): starts the servers of stubs/ and runs the app from its launcher under
 * Robolectric, printing what each screen it reaches shows (the texts of the visible views) and saving it as
 * target/app-run/N-Screen.png. The backend keeps its store in target/app-run/backend, so accounts stay from run to run.
 * With -Dphone=... -Dpassword=... it logs in on the login page and shows the main tabs; a phone that the backend does
 * not know is registered first, with the check code from its SMS.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRun {
	private static final File OUT = new File("target/app-run");
	private int shots;
	/**
	 * Compared by identity with the latest toast, so a toast already printed is not printed again
	 * on later screens.
	 */
	private Object toast;

	@Test
	public void run() throws Exception {
		// An explicit -Dbackend.dir wins; otherwise the store goes under target/app-run so
		// accounts persist between runs.
		if (System.getProperty("backend.dir") == null) {
			System.setProperty("backend.dir", new File(OUT, "backend").getPath());
		}
		Backend backend = Servers.start();
		SplashActivitys splash = Robolectric.buildActivity(SplashActivitys.class).setup().get();
		show(splash);
		Intent next = Servers.nextStarted(splash);
		// The help pager appears only on some launches; finishing it hands its result back to the
		// splash, which then starts the next screen.
		if (next.getComponent().getClassName().equals(MainHelpPagerActivity.class.getName())) {
			Activity guide = open(next);
			guide.findViewById(R.id.btn_over).performClick();
			// Robolectric does not deliver activity results itself, so the guide's result is
			// passed to the splash by hand.
			shadowOf(splash).receiveResult(next, shadowOf(guide).getResultCode(), shadowOf(guide).getResultIntent());
			next = Servers.nextStarted(splash);
		}
		Activity login = open(next);
		String phone = System.getProperty("phone");
		String password = System.getProperty("password");
		// Stops after the first page without credentials, or when a saved session already went
		// straight to the main tabs.
		if (phone == null || password == null || next.getComponent().getClassName().equals(MainTabActivity.class.getName())) {
			return;
		}
		// Opens the login form from the welcome page, then the fields are filled in.
		click(login, R.id.loginBtn);
		((EditText) login.findViewById(R.id.phone_edit)).setText(phone);
		((EditText) login.findViewById(R.id.pwd_edit)).setText(password);
		show(login);
		click(login, R.id.login_btn);
		// Either the login succeeded and started a screen, or the server answered with a toast.
		Servers.await(() -> shadowOf(login).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
		// No screen started: the phone is treated as unknown and is registered with the code from
		// its SMS.
		if (shadowOf(login).peekNextStartedActivity() == null) {
			click(login, R.id.registerBtn);
			((EditText) login.findViewById(R.id.register_telephone_num_text)).setText(phone);
			click(login, R.id.register_check_code_button);
			// Waits until the backend has sent the code, because receiveSms reads that SMS.
			Servers.await(() -> backend.lastSms(phone) != null);
			Servers.receiveSms(login, phone);
			((EditText) login.findViewById(R.id.register_passwd_text)).setText(password);
			show(login);
			click(login, R.id.register_register_button);
			Servers.await(() -> shadowOf(login).peekNextStartedActivity() != null);
		}
		open(Servers.nextStarted(login));
		// The host runs the services the app started: the chat service logs in with the saved account.
		Intent started;
		// Drains every queued service start; only XMPPService is run, and the others are dropped.
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (started.getComponent().getClassName().equals(XMPPService.class.getName())) {
				Robolectric.buildService(XMPPService.class, started).create().startCommand(0, 1);
				try {
					// A timeout in await is caught so the run ends normally and reports the state
					// below.
					Servers.await(() -> MyApplication.getInstance().isConnected());
				} catch (AssertionError e) {
					// printed below as not connected
				}
			}
		}
		System.out.println("chat connected: " + MyApplication.getInstance().isConnected());
	}

	private Activity open(Intent intent) throws Exception {
		Activity activity = Servers.open(intent);
		show(activity);
		return activity;
	}

	/** Clicks a view, then lets the app's page scrolls and answers settle. */
	private static void click(Activity activity, int id) throws Exception {
		activity.findViewById(id).performClick();
		// Four rounds advance the looper clock by 2 seconds in total; the short sleeps give
		// background threads real time to answer.
		for (int i = 0; i < 4; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			Thread.sleep(50);
		}
	}

	/** Prints the texts of the views on screen (and of a dialog or toast on top) and saves a screenshot. */
	private void show(Activity activity) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		// Pre-increment numbers screenshots from 1 in the order they were taken.
		File png = new File(OUT, ++shots + "-" + activity.getClass().getSimpleName() + ".png");
		System.out.println("== screen " + activity.getClass().getSimpleName() + " (" + png + ")");
		StringBuilder out = new StringBuilder();
		texts(root, out);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			texts(dialog.getWindow().getDecorView(), out.append("  [dialog]\n"));
		}
		// Only a toast newer than the last printed one is added.
		if (ShadowToast.getLatestToast() != toast) {
			toast = ShadowToast.getLatestToast();
			out.append("  [toast] ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		}
		System.out.print(out);
		OUT.mkdirs();
		// The bitmap has the decor view's laid-out size; a zero size would make createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream file = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
		}
	}

	/** The texts (for an empty field its hint, for a picture button its description) of the views on screen, one a line. */
	public static void texts(View view, StringBuilder out) {
		// Returning here also skips all children of a hidden or off-screen view.
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			if (text.getText().length() > 0) {
				// as drawn: a password field shows dots
				CharSequence shown = text.getTransformationMethod() == null ? text.getText() : text.getTransformationMethod()
						.getTransformation(text.getText(), text);
				out.append("  ").append(shown).append('\n');
			} else if (text.getHint() != null) {
				out.append("  (").append(text.getHint()).append(")\n");
			}
		} else if (view.isClickable() && view.getContentDescription() != null) {
			out.append("  [").append(view.getContentDescription()).append("]\n");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
