/*
 * Runs the message poll end to end. A demo sign-in schedules a repeating alarm, and poll fires
 * that alarm and runs the MessageService it names. The test then checks the posted notifications,
 * the home hexagon message cell and the unread state cached in HexagonPrefs. Alarms and
 * notifications are kept by Robolectric's system-service shadows, so their state builds up across
 * the whole test. Finally, showNotification is called directly to map each message type to its
 * sound resource.
 */
package com.tordalia.v360.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordalia.v360.MyApplication;
import com.tordalia.v360.Servers;
import com.tordalia.v360.activity.MainTabActivity;
import com.tordalia.v360.activity.MessageActivity;
import com.tordalia.v360.bean.MsgListBean;
import com.tordalia.v360.common.HexagonPrefs;
import com.tordalia.v360.fragment.HomeJobsTest;
import com.tordalia.v360.view.HexagonPropertyLayout;
import com.tordalia.v360c.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

/**
 * Job J15: after login the message poll runs every two minutes; new messages become
 * notifications with a sound by type, and a tap opens the message list.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagePollJobsTest {

	@Test
	public void pollNotifiesNewMessagesAndATapOpensTheList() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The telephony shadow reports a device id made of "86" followed by a new phone number
		// without its first digit.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("86" + Servers.newPhone().substring(1));
		HomeJobsTest.signInDemo();
		MainTabActivity main = HomeJobsTest.home();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// The poll alarm repeats every 120000 ms.
		assertEquals(2 * 60 * 1000, alarms.peekNextScheduledAlarm().getIntervalMs());
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		poll(alarms);
		// msgList: the demo vehicle's eight messages, latest first; only the first one sounds, by its type
		Servers.await(() -> shadowOf(manager).size() == 8);
		List<Notification> shown = shadowOf(manager).getAllNotifications();
		Notification sounding = null;
		// Fails if more than one notification carries a sound.
		for (Notification n : shown) {
			if (n.sound != null) {
				assertNull(sounding);
				sounding = n;
			}
		}
		assertEquals("设备断电，请检查设备是否插好", sounding.tickerText.toString());
		// The sound Uri ends in a raw resource id, which is resolved to its entry name.
		assertEquals("duandian", app.getResources().getResourceEntryName(Integer.parseInt(sounding.sound.getLastPathSegment())));
		// the home message cell shows the latest two and the unread count
		View cell = ((HexagonPropertyLayout) main.findViewById(R.id.hexagonlayout)).getMessageView();
		Servers.await(() -> "8".equals(((TextView) cell.findViewById(R.id.hex_msg_count_text)).getText().toString()));
		// The message container must end up with three child views.
		assertEquals(3, ((ViewGroup) cell.findViewById(R.id.hex_msg_layout_container)).getChildCount());

		// the next poll finds nothing new (still eight unread), so no more notifications
		poll(alarms);
		// The second poll caches an empty list while the unread count stays at 8, and no further
		// notifications are posted.
		Servers.await(() -> HexagonPrefs.getValue(app, "_hex_msg", MsgListBean.class) != null
				&& HexagonPrefs.getValue(app, "_hex_msg", MsgListBean.class).dataList.isEmpty());
		assertEquals(8, HexagonPrefs.getValue(app, "_hex_msg", MsgListBean.class).noReadCount);
		assertEquals(8, shadowOf(manager).size());

		// Sending the sounding notification's content intent and idling the main looper must start
		// the message list screen.
		sounding.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(MessageActivity.class.getName(), open.getComponent().getClassName());

		// the other types' sounds
		MessageService service = Robolectric.buildService(MessageService.class).create().get();
		String[][] sounds = { { "1", "guzhang" }, { "8", "didianya" }, { "2", "baoyang" }, { "17", "dianhuo" } };
		for (String[] type : sounds) {
			// With the sound flag true, the notification just posted is read under the id
			// MyApplication.activeCount.
			service.showNotification(true, type[0], "");
			String id = shadowOf(manager).getNotification(MyApplication.activeCount).sound.getLastPathSegment();
			assertEquals(type[1], app.getResources().getResourceEntryName(Integer.parseInt(id)));
		}
	}

	/** The alarm goes off: the system starts the service it names. */
	static void poll(ShadowAlarmManager alarms) {
		// Firing the alarm sends its pending intent, which Robolectric records as a started
		// service rather than running it.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// The service is built from that recorded intent, and onStartCommand is called with flags
		// 0 and startId 1.
		Robolectric.buildService(MessageService.class, start).create().startCommand(0, 1);
	}
}
