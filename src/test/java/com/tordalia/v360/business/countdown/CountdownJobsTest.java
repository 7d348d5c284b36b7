/*
 * Drives the parking countdown end to end under Robolectric. Each screen is built with an
 * ActivityController and fed clicks, a location fix, and camera and map results. CountdownService
 * is then started by hand from the intent the screen queued, because Robolectric only records
 * started services. Whatever survives a screen lives behind the application context, and a rebuilt
 * screen reads it back: CountdownService's end time, memo and place, and CountdownImageStore's
 * photos. The timer runs on its own thread, so effects on screen are awaited with Servers.await
 * rather than asserted at once. The @Before clears FileProvider's cache, and the @After destroys
 * the latest service.
 */
package com.tordalia.v360.business.countdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.tordalia.v360.Servers;
import com.tordalia.v360.business.event.TickEvent;
import com.tordalia.v360.business.motorcade.ui.creating.TagInMapActivity;
import com.tordalia.v360.service.CountdownService;
import com.tordalia.v360.service.NotificationService;
import com.tordalia.v360c.R;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/**
 * J20: the parking countdown from its screen: time, memo, the car's place, photos, the end's
 * notification; and its rules: remaining time, finishing, stopping, what a restart keeps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CountdownJobsTest {
	/**
	 * The application context for string lookups and for CountdownService's static queries, which
	 * read the kept countdown state from it.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	private ServiceController<CountdownService> service;

	@Before
	public void newFolders() throws Exception {
		// FileProvider caches each authority's folders, while each test has new ones.
		Field cache = FileProvider.class.getDeclaredField("sCache");
		// sCache is a private static field, hence setAccessible, and get(null) reads it without an
		// instance.
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
	}

	@After
	public void stopTimer() {
		// Android destroys a stopped service; here its timer thread would outlive the test.
		if (service != null)
			service.destroy();
	}

	private static void idle() {
		// With Robolectric's paused main looper, posted work such as location callbacks and
		// activity results runs only when the looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String shownTime(CountDownActivity screen) {
		// Child 1 of timeSelectView is the text that shows the time as HH:MM:SS, for example
		// 01:30:00; child 0 holds the pickers.
		return ((TextView) screen.timeSelectView.getChildAt(1)).getText().toString();
	}

	/** Runs the service Android starts for the intent the app sent (null: its sticky restart). */
	private void runCountdownService(Intent sent) {
		// create() runs before startCommand as Android orders them; flags 0 and start id 1
		// describe a first start.
		service = Robolectric.buildService(CountdownService.class, sent).create().startCommand(0, 1);
	}

	/** The camera app answers the capture intent of the screen: it writes a photo where the uri points. */
	private static void camera(Activity screen, int color) throws Exception {
		// getNextStartedActivity pops the queue, so each call consumes exactly the one capture
		// intent the last click queued.
		Intent capture = shadowOf(screen).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		photo.eraseColor(color);
		// The file is named by the uri's last segment and written into ImagePicker's image folder,
		// which is where the screen looks for it; the 64x48 bitmap is saved as a quality-90 JPEG.
		try (OutputStream out = new FileOutputStream(new File(ImagePicker.getImageDir(screen), output.getLastPathSegment()))) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// A camera that was given EXTRA_OUTPUT answers RESULT_OK with no data; idling lets the
		// screen add the photo and update its count.
		shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
		idle();
	}

	private static void carAt(double latitude, double longitude) {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		// A 20 m accuracy and the current time make the fix look fresh; simulateLocation hands it
		// to the listeners the screen registered.
		fix.setAccuracy(20);
		fix.setTime(System.currentTimeMillis());
		shadowOf(manager).simulateLocation(fix);
		idle();
	}

	@Test
	public void countdownWithMemoPlaceAndPhotoRunsOnAfterARestartAndStops() throws Exception {
		ActivityController<CountDownActivity> controller = Robolectric.buildActivity(CountDownActivity.class).setup();
		CountDownActivity screen = controller.get();
		carAt(39.9087, 116.3975);
		// The screen turns the coordinates into an address and stores the same text in
		// CountdownService, as the next assert checks.
		assertTrue(text(screen, R.id.location_txt).startsWith("北京市东城区"));
		assertEquals(text(screen, R.id.location_txt), CountdownService.getAddress(app));
		assertEquals(39.9087, CountdownService.getLocation(app).latitude, 0.0005);
		// The place can be set on the map instead: the map screen answers with the one chosen.
		screen.findViewById(R.id.addressmapview).performClick();
		Intent pick = shadowOf(screen).getNextStartedActivity();
		assertEquals(TagInMapActivity.class.getName(), pick.getComponent().getClassName());
		String address = "北京市东城区王府井大街停车场";
		// The extra keys are spelled as the screen reads them; the map's choice replaces the GPS
		// place.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("CHOISE_ADR", address)
				.putExtra("CHOISE_LAT", 39.9142).putExtra("CHOISE_LON", 116.4103));
		assertEquals(address, text(screen, R.id.location_txt));
		// Compared within 1e-9, so the chosen longitude is stored unchanged.
		assertEquals(116.4103, CountdownService.getLocation(app).longitude, 1e-9);

		// Without a time nothing starts.
		screen.findViewById(R.id.countdown_start_btn).performClick();
		assertEquals(app.getString(R.string.please_select_time), ShadowToast.getTextOfLatestToast());
		// With no time picked the click only toasts, so no service intent is queued and the queue
		// gives null.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

		// Child 0 set to 1 and child 2 set to 30 give the 01:30:00 the screen shows once started.
		ViewGroup pickers = (ViewGroup) screen.timeSelectView.getChildAt(0);
		((NumberPicker) pickers.getChildAt(0)).setValue(1);
		((NumberPicker) pickers.getChildAt(2)).setValue(30);
		((EditText) screen.findViewById(R.id.count_memo_txt)).setText("B2层 35号车位");
		// With no photo yet the picture takes one.
		screen.findViewById(R.id.count_memo_pic).performClick();
		camera(screen, Color.rgb(200, 80, 40));
		// The count beside the picture shows 1 after one photo.
		assertEquals("1", text(screen, R.id.count_memo_pic_txt));

		screen.findViewById(R.id.countdown_start_btn).performClick();
		// The start button turns into a stop button, and the memo is locked while the countdown
		// runs.
		assertEquals(app.getString(R.string.countdown_stop), text(screen, R.id.countdown_start_btn));
		assertEquals("01:30:00", shownTime(screen));
		assertFalse(screen.findViewById(R.id.count_memo_txt).isEnabled());
		assertTrue(CountdownService.isRunning(app));
		// Pops the service intent the start click queued and runs the service with it.
		runCountdownService(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		// A shown time of 01:29:5x means the first ticks arrived: between 1 and 10 s of the 90 min
		// have passed.
		Servers.await(() -> shownTime(screen).startsWith("01:29:5"));

		// The app is closed and started again: the service restarts from the kept end time, the
		// screen shows the time left, the memo, the place and the photo.
		controller.pause().stop().destroy();
		// Destroys the first service before runCountdownService replaces the field; otherwise its
		// timer thread would keep running.
		service.destroy();
		runCountdownService(null);
		ActivityController<CountDownActivity> restarted = Robolectric.buildActivity(CountDownActivity.class).setup();
		CountDownActivity again = restarted.get();
		assertEquals(app.getString(R.string.countdown_stop), text(again, R.id.countdown_start_btn));
		assertEquals("B2层 35号车位", text(again, R.id.count_memo_txt));
		assertEquals(address, text(again, R.id.location_txt));
		assertEquals("1", text(again, R.id.count_memo_pic_txt));
		// The time is recomputed from the kept end time, not restarted from 01:30:00.
		assertTrue(shownTime(again), shownTime(again).startsWith("01:29:"));
		long left = CountdownService.getRemainingTime(app);
		// Traced: the countdown started at 5,400,000 ms and a few seconds have passed, so the
		// remaining time lies between 5,340,000 and 5,400,000.
		assertTrue(left > 89 * 60000 && left < 90 * 60000);
		String shown = shownTime(again);
		// A change in the shown time proves the restarted service ticks the new screen.
		Servers.await(() -> !shownTime(again).equals(shown));
		// While it runs the place opens read-only on the map.
		again.findViewById(R.id.addressmapview).performClick();
		Intent map = shadowOf(again).getNextStartedActivity();
		assertEquals(TagInMapActivity.class.getName(), map.getComponent().getClassName());
		// SHOW_TOUR true asks the map screen to show the place without letting it be picked again.
		assertTrue(map.getBooleanExtra("SHOW_TOUR", false));

		again.findViewById(R.id.countdown_start_btn).performClick();
		assertEquals(app.getString(R.string.countdown_start), text(again, R.id.countdown_start_btn));
		assertFalse(CountdownService.isRunning(app));
		// Stopping goes through stopService, which Robolectric records in its stopped-service
		// queue.
		assertEquals(CountdownService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		assertTrue(again.findViewById(R.id.count_memo_txt).isEnabled());
		// Photos outlive the screen only while a countdown runs.
		restarted.pause().stop().destroy();
		// Destroying the screen while no countdown runs leaves the image store empty.
		assertTrue(CountdownImageStore.getImages(app).isEmpty());
	}

	private static void tap(GridView grid, int position) {
		// Clicks the item with its view, its position, and an id equal to the position.
		grid.performItemClick(grid.getChildAt(position), position, position);
		idle();
	}

	@Test
	public void photosAreTakenChosenDeletedAndPagedThrough() throws Exception {
		// The photo test starts with no countdown running.
		CountDownActivity screen = Robolectric.buildActivity(CountDownActivity.class).setup().get();
		screen.findViewById(R.id.count_memo_pic).performClick();
		camera(screen, Color.rgb(220, 60, 60));
		// With a photo the picture opens the photo screen: the photos, then the camera cell.
		screen.findViewById(R.id.count_memo_pic).performClick();
		ImageManageActivity photos = Robolectric.buildActivity(ImageManageActivity.class,
				shadowOf(screen).getNextStartedActivity()).setup().get();
		GridView grid = photos.gridView;
		// The grid lists the photos and then one camera cell: 1 photo plus the camera gives 2.
		assertEquals(2, grid.getCount());
		// Position 1 is the camera cell, and after the second photo position 2 is; 3 photos plus
		// the camera give 4.
		tap(grid, 1);
		camera(photos, Color.rgb(60, 180, 60));
		tap(grid, 2);
		camera(photos, Color.rgb(60, 90, 220));
		assertEquals(4, grid.getCount());
		// The main screen's count follows the shared store even while the photo screen is open.
		assertEquals("3", text(screen, R.id.count_memo_pic_txt));
		// Snapshot in store order, used below to check which photos remain.
		List<String> taken = CountdownImageStore.getImages(app);

		tap(grid, 1);
		Intent open = shadowOf(photos).getNextStartedActivity();
		ImageScanPagerActivity pages = Robolectric.buildActivity(ImageScanPagerActivity.class, open).setup().get();
		// The pager opens on the tapped photo, and its title is position/total: the second of 3 is
		// 2/3.
		assertEquals("2/3", pages.getSupportActionBar().getTitle());
		// Item 2 is the third photo; deleting it leaves the first two, and the pager now shows the
		// last one, 2/2.
		pages.viewPager.setCurrentItem(2);
		idle();
		assertEquals("3/3", pages.getSupportActionBar().getTitle());
		assertTrue(shadowOf(pages).clickMenuItem(R.id.action_delete));
		idle();
		assertEquals("2/2", pages.getSupportActionBar().getTitle());
		assertEquals(taken.subList(0, 2), CountdownImageStore.getImages(app));
		// The grid shrinks to 2 photos plus the camera, and the main screen counts 2.
		assertEquals(3, grid.getCount());
		assertEquals("2", text(screen, R.id.count_memo_pic_txt));

		// Edit: the first photo is chosen and deleted.
		assertTrue(shadowOf(photos).clickMenuItem(R.id.action_edit));
		idle();
		// In edit mode a tap chooses the photo instead of opening it.
		tap(grid, 0);
		assertTrue(shadowOf(photos).clickMenuItem(R.id.action_delete));
		idle();
		assertEquals(taken.subList(1, 2), CountdownImageStore.getImages(app));
		assertEquals(2, grid.getCount());
		// A delete in edit mode also ends edit mode.
		assertFalse(photos.isEditing());
		assertEquals("1", text(screen, R.id.count_memo_pic_txt));
		// The next edit starts with none chosen: deleting then keeps the photo.
		assertTrue(shadowOf(photos).clickMenuItem(R.id.action_edit));
		idle();
		assertTrue(shadowOf(photos).clickMenuItem(R.id.action_delete));
		idle();
		assertEquals(taken.subList(1, 2), CountdownImageStore.getImages(app));

		// The last photo deleted from its page, a second delete finds nothing to delete.
		tap(grid, 0);
		// Tapping the one remaining photo opens it in the pager.
		ImageScanPagerActivity last = Robolectric.buildActivity(ImageScanPagerActivity.class,
				shadowOf(photos).getNextStartedActivity()).setup().get();
		assertTrue(shadowOf(last).clickMenuItem(R.id.action_delete));
		idle();
		// The second delete finds an empty pager: the menu item is still handled, and the title
		// becomes 0/0.
		assertTrue(shadowOf(last).clickMenuItem(R.id.action_delete));
		idle();
		assertEquals("0/0", last.getSupportActionBar().getTitle());
		assertTrue(CountdownImageStore.getImages(app).isEmpty());
	}

	@Test
	public void theEndResetsTheScreenAndNotifiesWithItsSoundOpeningTheCountdown() throws Exception {
		// The screen is opened once, then a countdown of 4 s begins as its start button begins one.
		Robolectric.buildActivity(CountDownActivity.class).setup().pause().stop().destroy();
		// Starting through CountdownService.start keeps the end time 4000 ms ahead and queues the
		// service intent, as the start button does.
		CountdownService.start(app, 4000);
		// A screen built while a countdown is kept shows the stop button.
		CountDownActivity screen = Robolectric.buildActivity(CountDownActivity.class).setup().get();
		assertEquals(app.getString(R.string.countdown_stop), text(screen, R.id.countdown_start_btn));
		runCountdownService(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		// Waits for the roughly 4 s to pass, until the button reads start again.
		Servers.await(() -> text(screen, R.id.countdown_start_btn).equals(app.getString(R.string.countdown_start)));
		assertEquals(app.getString(R.string.countdown_alert_note), ShadowToast.getTextOfLatestToast());
		assertFalse(CountdownService.isRunning(app));
		// At the end the service stops itself with stopSelf, not through stopService.
		assertTrue(shadowOf(service.get()).isStoppedBySelf());

		// The CountdownService intent was popped earlier, so the next queued start is the
		// notification service the end asked for.
		Intent notify = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(NotificationService.class.getName(), notify.getComponent().getClassName());
		Ticks ticks = new Ticks();
		// The tick counter is registered before the notification service runs, so the TickEvent it
		// posts is heard.
		EventBus.getDefault().register(ticks);
		Robolectric.buildService(NotificationService.class, notify).create().startCommand(0, 1);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Both are awaited: exactly one notification posted and exactly one tick heard.
		Servers.await(() -> shadowOf(manager).size() == 1 && ticks.count == 1);
		idle();
		// After the final tick the screen shows zero time.
		assertEquals("00:00:00", shownTime(screen));
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals(app.getString(R.string.countdown_alert_note), shadowOf(notification).getContentText());
		// The sound uri ends in a resource id, and that id's resource entry name is countdown.
		assertEquals("countdown", app.getResources().getResourceEntryName(Integer.parseInt(notification.sound.getLastPathSegment())));
		// Tapping the notification opens the countdown screen.
		assertEquals(CountDownActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	/** Hears the TickEvent that the end posts. */
	public static class Ticks {
		/**
		 * volatile, so the test thread that polls count sees increments made by the thread that
		 * delivers the event.
		 */
		volatile int count;

		public void onEvent(TickEvent tick) {
			// EventBus of this package calls methods named onEvent whose parameter type matches
			// the posted event.
			count++;
		}
	}
}
