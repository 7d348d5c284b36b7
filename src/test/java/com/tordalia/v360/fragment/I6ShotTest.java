package com.tordalia.v360.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.tordalia.v360.Servers;
import com.tordalia.v360.activity.*;
import com.tordalia.v360c.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class I6ShotTest {
	static void shot(View v, String name) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream("/tmp/i6-" + name + ".png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	static void shot(Activity a, String name) throws Exception {
		shot(a.getWindow().getDecorView(), name);
	}

	@Test
	public void shots() throws Exception {
		android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
		shadowOf((android.telephony.TelephonyManager) app.getSystemService(android.content.Context.TELEPHONY_SERVICE)).setDeviceId("861234567890123");
		HomeJobsTest.signInDemo();
		MainTabActivity main = HomeJobsTest.home();
		org.robolectric.shadows.ShadowAlarmManager alarms = shadowOf((android.app.AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE));
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		Robolectric.buildService(com.tordalia.v360.service.MessageService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		Thread.sleep(2000);
		shadowOf(Looper.getMainLooper()).idle();
		HomeJobsTest.tap(HomeJobsTest.hexagon(main).getMessageView());
		shot(main, "home-messages");
		HomeJobsTest.tap(HomeJobsTest.hexagon(main).getConditionView());
		HomeJobsTest.tap(HomeJobsTest.hexagon(main).getConditionView());
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		shot(main, "home");
		HomeJobsTest.tap(HomeJobsTest.hexagon(main).getConditionView());
		VehicleDiagnoseActivity d = Robolectric.buildActivity(VehicleDiagnoseActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		shot(d, "diagnose-start");
		d.findViewById(R.id.diagnose_start_button).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		shot(d, "diagnose-scan");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		shot(d, "diagnose-result");

		HomeJobsTest.tap(HomeJobsTest.hexagon(main).getFuelView());
		HomeJobsTest.tap(HomeJobsTest.hexagon(main).getFuelView());
		shot(main, "home-rotated");
		FuelConsumptionMoreActivity f = Robolectric.buildActivity(FuelConsumptionMoreActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		shot(f, "fuel-recent");
		f.findViewById(R.id.fuel_more_txt).performClick();
		FuelConsumptionMoreActivity m = Robolectric.buildActivity(FuelConsumptionMoreActivity.class, shadowOf(f).getNextStartedActivity()).setup().get();
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		shot(m, "fuel-more");
		shadowOf(m).clickMenuItem(R.string.choose_date);
		shadowOf(Looper.getMainLooper()).idle();
		shot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "fuel-chooser");
		ShadowDialog.getLatestDialog().dismiss();
		shadowOf(m).clickMenuItem(R.string.display_options_menu_chart);
		VehicleReportActivity r = Robolectric.buildActivity(VehicleReportActivity.class, shadowOf(m).getNextStartedActivity()).setup().get();
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		shot(r, "report");

		MyTicketActivity t = Robolectric.buildActivity(MyTicketActivity.class).setup().get();
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		shot(t, "tickets");
		MessageActivity ms = Robolectric.buildActivity(MessageActivity.class).setup().get();
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		shot(ms, "messages");
	}
}
