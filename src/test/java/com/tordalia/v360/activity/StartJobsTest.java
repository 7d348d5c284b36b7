/*
 * Robolectric tests of the launch path: SplashActivitys asks the local backend for init values,
 * stores them, offers an optional or forced update, shows the first-run guide and then routes to
 * the login. Each test starts the backend with Servers.start and builds the splash through launch,
 * which marks the guide as seen unless a first run is wanted. The update tests set an offered
 * version on the backend and clear it again in finally, so later tests launch with no update
 * dialog. Intents the screens start are read in order with Servers.nextStarted, and asynchronous
 * results are polled with Servers.await.
 */
package com.tordalia.v360.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.tordalia.oxygen.widget.CustomDialog;
import com.tordalia.v360.AppRun;
import com.tordalia.v360.MyApplication;
import com.tordalia.v360.Servers;
import com.tordalia.v360.common.VehiclePrefs;
import com.tordalia.v360c.R;

import backend.Backend;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs J1–J3: the launcher asks init and routes on, the update offer, the first-run guide. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

	/**
	 * Writes firstOpen 0 to the default VehiclePrefs only when firstRun is false; on a first run
	 * the prefs are left alone, and the splash starts the guide instead of the login.
	 */
	private static SplashActivitys launch(boolean firstRun) {
		if (!firstRun) {
			VehiclePrefs.getDefaultPrefs(RuntimeEnvironment.getApplication()).edit().putInt("firstOpen", 0).commit();
		}
		// setup() runs create through resume, which is when the splash sends its init request.
		return Robolectric.buildActivity(SplashActivitys.class).setup().get();
	}

	/**
	 * Works only for explicit intents: an intent without a component gives null from getComponent,
	 * and this call then throws.
	 */
	private static String name(Intent intent) {
		return intent.getComponent().getClassName();
	}

	/** J1: the init values land in the prefs "initpre" (and the config the app reads); without a session the login comes next. */
	@Test
	public void launcherStoresInitValuesAndOpensLogin() throws Exception {
		// The backend's port builds the expected URLs below, because the init values point back at
		// that same local server.
		Backend backend = Servers.start();
		SplashActivitys splash = launch(false);
		// No session exists and the guide is marked as seen, so the login is the splash's next
		// activity and the splash finishes.
		assertEquals(LoginActivity.class.getName(), name(Servers.nextStarted(splash)));
		assertTrue(splash.isFinishing());
		SharedPreferences init = splash.getSharedPreferences("initpre", 0);
		String base = "http://127.0.0.1:" + backend.port();
		assertEquals(base + "/pages/terms.html", init.getString("termsUrl", null));
		assertEquals(base + "/files/Vehicle360PRO.apk", init.getString("filePath", null));
		// With no update offered, isForce is stored as the string "0", not as a number.
		assertEquals("0", init.getString("isForce", null));
		// The same init answer also fills the in-memory config that MyApplication exposes.
		assertEquals(base + "/pages/purchase.html", MyApplication.getAppConfig().purchaseUrl);
		assertTrue(MyApplication.getAppConfig().appShare.contains("车360"));
	}

	/** J2: a newer version offered: update now downloads the file and asks to install it, and the app goes on. */
	@Test
	public void optionalUpdateDownloadsAndAsksToInstall() throws Exception {
		Backend backend = Servers.start();
		// The arguments are the offered version, whether the update is forced, and the release
		// note shown in the dialog.
		backend.setUpdate("9.9.9", false, "修复若干问题");
		try {
			SplashActivitys splash = launch(false);
			Servers.await(() -> ShadowDialog.getLatestDialog() != null);
			CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
			StringBuilder shown = new StringBuilder();
			// AppRun.texts gathers the texts of every view under the dialog's decor view into
			// shown, so the version, the note and the later button can be checked together.
			AppRun.texts(dialog.getWindow().getDecorView(), shown);
			assertTrue(shown.toString(), shown.toString().contains("发现新版本 9.9.9") && shown.toString().contains("修复若干问题")
					&& shown.toString().contains("以后再说"));
			// Confirming closes the dialog; the login starts first, because the optional update
			// lets the app go on, and the install request comes second.
			dialog.getConfirmButton().performClick();
			assertFalse(dialog.isShowing());
			assertEquals(LoginActivity.class.getName(), name(Servers.nextStarted(splash)));
			Intent install = Servers.nextStarted(splash);
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			// Matching file lengths with the backend's stub APK shows that the whole file was
			// downloaded before the install was asked for.
			assertEquals(new File("stubs/data/backend/files/Vehicle360PRO.apk").length(), new File(install.getData().getPath()).length());
		} finally {
			backend.setUpdate(null, false, null);
		}
	}

	/** J2 on a device whose installer does not take the package: the user is told. */
	@Test
	public void updateThatNoInstallerTakesIsReported() throws Exception {
		Backend backend = Servers.start();
		backend.setUpdate("9.9.9", false, "修复若干问题");
		try {
			// With checkActivities on, Robolectric makes startActivity fail for intents that no
			// activity resolves, so the install request finds no taker and the screen must show
			// act_install_fail.
			shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
			SplashActivitys splash = launch(false);
			Servers.await(() -> ShadowDialog.getLatestDialog() != null);
			((CustomDialog) ShadowDialog.getLatestDialog()).getConfirmButton().performClick();
			Servers.await(() -> splash.getString(R.string.act_install_fail).equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			backend.setUpdate(null, false, null);
		}
	}

	/** A forced update leaves only updating (the button locks, nothing goes on) or leaving the app. */
	@Test
	public void forcedUpdateOnlyUpdatesOrExits() throws Exception {
		Backend backend = Servers.start();
		backend.setUpdate("9.9.9", true, "重要更新");
		try {
			SplashActivitys splash = launch(false);
			Servers.await(() -> ShadowDialog.getLatestDialog() != null);
			CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
			StringBuilder shown = new StringBuilder();
			AppRun.texts(dialog.getWindow().getDecorView(), shown);
			// A forced offer shows the exit button and lacks the button that postpones the update.
			assertTrue(shown.toString(), shown.toString().contains("退出") && !shown.toString().contains("以后再说"));
			dialog.getConfirmButton().performClick();
			// After the first click the confirm button stays disabled while the download runs.
			assertFalse(dialog.getConfirmButton().isEnabled());
			assertEquals("application/vnd.android.package-archive", Servers.nextStarted(splash).getType());
			// The dialog stays up and the splash neither finishes nor starts anything besides the
			// install request.
			assertTrue(dialog.isShowing());
			assertFalse(splash.isFinishing());
			assertNull(shadowOf(splash).getNextStartedActivity());
		} finally {
			backend.setUpdate(null, false, null);
		}
	}

	/** J3: the first start shows the guide; its pages offer the video that init gave and the shop, and "over" leads on to the login. */
	@Test
	public void firstRunGuideThenLogin() throws Exception {
		Backend backend = Servers.start();
		SplashActivitys splash = launch(true);
		// The guide is started for a result, which is handed back to the splash further down.
		Intent guideIntent = Servers.nextStarted(splash);
		MainHelpPagerActivity guide = Servers.open(guideIntent);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.help_pager);
		assertEquals(10, pager.getAdapter().getCount());
		guide.findViewById(R.id.btn_vedio).performClick();
		assertEquals("http://127.0.0.1:" + backend.port() + "/pages/video.html", Servers.nextStarted(guide).getDataString());
		// Jumping to the last page without animation and then idling the looper lets the pager
		// create that page's fragment.
		pager.setCurrentItem(9, false);
		shadowOf(Looper.getMainLooper()).idle();
		// For a page that already exists, instantiateItem returns its fragment rather than a new
		// one, which gives access to the last page's buttons.
		View last = ((Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, 9)).getView();
		assertEquals(View.VISIBLE, last.findViewById(R.id.btn_buymachine).getVisibility());
		last.findViewById(R.id.btn_buymachine).performClick();
		assertEquals(EquipmentPurchaseActivity.class.getName(), name(Servers.nextStarted(guide)));
		last.findViewById(R.id.btn_over).performClick();
		assertTrue(guide.isFinishing());
		// Robolectric does not pass the finished guide's result back on its own, so the splash is
		// given the guide's result code and intent here.
		shadowOf(splash).receiveResult(guideIntent, shadowOf(guide).getResultCode(), shadowOf(guide).getResultIntent());
		assertEquals(LoginActivity.class.getName(), name(Servers.nextStarted(splash)));
		// After the guide, firstOpen is 0 in the data manager, so the next launch skips the guide.
		assertEquals(0, MyApplication.getDataManager().firstOpen);
	}

	/** J3: the help pages that the pager restores when the screen is rebuilt (a rotation) show again. */
	@Test
	public void helpPagesComeBackWithARebuiltScreen() throws Exception {
		Servers.start();
		// isHelp true opens the pager as help pages; recreate tears the activity down and rebuilds
		// it from saved state, as a rotation does.
		ActivityController<MainHelpPagerActivity> help = Robolectric.buildActivity(MainHelpPagerActivity.class, new Intent().putExtra("isHelp", true)).setup();
		help.recreate();
		// Idling lets the restored fragments attach before the video button is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, help.get().findViewById(R.id.btn_vedio).getVisibility());
	}
}
