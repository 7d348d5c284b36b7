/*
 * Runs a countdown screen where the user picks a duration, adds a memo, photos and a location, and
 * starts or stops CountdownService, which holds that state. On creation the screen either restores
 * a running countdown from the service and locks the memo and location inputs, or it starts AMap
 * location updates and posts itself as a Runnable that gives up after 20 s without a fix. The
 * first fix with extras is saved to the service as the countdown location and ends locating.
 * Event-bus methods named onEventMainThread update the remaining time, the finished state and the
 * photo thumbnail while the screen is open.
 */
package com.tordalia.v360.business.countdown;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.tordalia.oxygen.util.CoordinateConverter;
import com.tordalia.oxygen.util.GeoPoint;
import com.tordalia.oxygen.util.ImageOptionsUtil;
import com.tordalia.oxygen.util.ViewHelper;
import com.tordalia.v360.activity.MainTabActivity;
import com.tordalia.v360.base.BaseABSActivity;
import com.tordalia.v360.business.event.CountdownStateEvent;
import com.tordalia.v360.business.event.ImageChangedEvent;
import com.tordalia.v360.business.event.TickEvent;
import com.tordalia.v360.business.motorcade.card.LocationHolder;
import com.tordalia.v360.service.CountdownService;
import com.tordalia.v360c.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CountDownActivity extends BaseABSActivity implements
		View.OnClickListener, AMapLocationListener, Runnable {

	TextView locationText;
	EditText memoEdit;
	Button startButton;
	ImageView picImage;
	TextView picCountText;
	View addressView;
	DisplayImageOptions imageOptions;

	TimeSelectView timeSelectView;

	ImagePicker photoPicker;

	/**
	 * Non-null only while location updates are requested; stopLocating releases it and sets it
	 * back to null.
	 */
	private LocationManagerProxy locationManager = null;

	/**
	 * Last AMap fix received; run() treats null as meaning no fix has arrived yet.
	 */
	private AMapLocation lastLocation;

	/**
	 * Posts the 20 s timeout that calls run() on this activity.
	 */
	private Handler handler = new Handler();

	/**
	 * Pads to two digits for the h:m:s label, e.g. 7 gives "07" and 42 gives "42".
	 */
	private String twoDigits(int n) {
		return (n < 10) ? "0" + n : "" + n;
	}

	private void disableInputs() {
		memoEdit.setEnabled(false);
		locationText.setEnabled(false);
	}

	private void enableInputs() {
		memoEdit.setEnabled(true);
		locationText.setEnabled(true);
	}

	private void refreshPictures() {
		// The store's list drives both the badge and the thumbnail. With no images the count is
		// hidden and an empty path goes to ImageLoader. With three images the badge shows "3" and
		// the first path is displayed.
		ArrayList<String> images = CountdownImageStore.getImages(getBaseContext());
		String imagePath = "";
		if (images.isEmpty()) {
			picCountText.setVisibility(View.GONE);
		} else {
			picCountText.setVisibility(View.VISIBLE);
			picCountText.setText(String.valueOf(images.size()));
			if (images.size() > 0) {
				imagePath = images.get(0);
			}
		}

		ImageLoader.getInstance().displayImage(imagePath, picImage, imageOptions);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle(R.string.box_countdown);
		setContentView(R.layout.countdownview);

		timeSelectView = (TimeSelectView) findViewById(R.id.timeviewswitch);
		memoEdit = (EditText) findViewById(R.id.count_memo_txt);

		startButton = (Button) findViewById(R.id.countdown_start_btn);
		startButton.setOnClickListener(this);

		addressView = findViewById(R.id.addressmapview);
		addressView.setOnClickListener(this);

		picImage = (ImageView) findView(R.id.count_memo_pic);
		ViewHelper.with(getBaseContext()).apply(picImage);
		picImage.setOnClickListener(this);

		picCountText = (TextView) findView(R.id.count_memo_pic_txt);

		imageOptions = ImageOptionsUtil.create(R.drawable.v360_tools_parking_timer_camera,
				R.drawable.v360_tools_parking_timer_camera);
		// Shows the stored photos at once, so returning to a running countdown keeps its thumbnail
		// and count.
		refreshPictures();
		locationText = (TextView) findViewById(R.id.location_txt);

		// The service's stored state decides the mode. Reopening the screen during a countdown
		// shows its address, remaining time and memo, with the inputs locked.
		if (CountdownService.isRunning(getBaseContext())) {
			locationText.setText(CountdownService.getAddress(getBaseContext()));
			// Child 1 of the TimeSelectView is used while counting down and child 0 while picking
			// a time; every branch below keeps this pairing with the button label.
			timeSelectView.setDisplayedChild(1);
			startButton.setText(R.string.countdown_stop);
			timeSelectView.setTime(CountdownService
					.getRemainingTime(getBaseContext()));
			memoEdit.setText(CountdownService.getMemo(getBaseContext()));
			disableInputs();
		} else {
			startButton.setText(R.string.countdown_start);
			timeSelectView.setDisplayedChild(0);
			// Locating happens only in the idle branch; a running countdown shows the address the
			// service already holds.
			locationManager = LocationManagerProxy.getInstance(this);
			// Requests updates with a 5000 ms minimum interval and a 10 m minimum distance; they
			// arrive in onLocationChanged(AMapLocation).
			locationManager.requestLocationUpdates(
					"lbs", 5000, 10, this);
			// After 20 000 ms, run() stops locating if no fix has arrived.
			handler.postDelayed(this, 20000);
			enableInputs();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.equals(startButton)) {
			// The button label doubles as the state flag. A stop label means a countdown is
			// running, so this branch stops it and unlocks the inputs.
			if (startButton.getText().equals(getString(R.string.countdown_stop))) {
				startButton.setText(R.string.countdown_start);
				timeSelectView.setDisplayedChild(0);
				CountdownService
						.stop(getBaseContext());
				enableInputs();
			} else {
				// Starting needs a chosen time; otherwise only a toast appears and nothing
				// changes.
				if (timeSelectView.isTimeSelected()) {
					startButton.setText(R.string.countdown_stop);
					timeSelectView.setDisplayedChild(1);

					long time = timeSelectView.getSelectedTime();

					// The full selected time is shown at once, before any tick arrives. The memo
					// is saved once, at start, and the memo field is then locked.
					CountdownService.start(this, time);
					timeSelectView.setTime(time);
					CountdownService.saveMemo(getBaseContext(),
							memoEdit.getText().toString());
					disableInputs();
				} else {
					Toast.makeText(getBaseContext(), R.string.please_select_time,
							Toast.LENGTH_SHORT).show();
				}
			}
		} else if (v.equals(picImage)) {
			// CountdownImageStore decides whether a tap takes a new photo or opens
			// ImageManageActivity for the existing ones.
			if (CountdownImageStore.shouldTakePhoto(getBaseContext())) {
				// A fresh picker is made on each tap; onActivityResult reads this same instance
				// for the photo result.
				photoPicker = new ImagePicker(this);
				photoPicker.takePhoto("CD_IMG_");
			} else {
				startActivity(new Intent(this, ImageManageActivity.class));
			}
		} else if (v.getId() == R.id.addressmapview) {
			// While running, the saved location is only shown. When idle, it opens for a result
			// under request code 100, and onActivityResult saves the chosen address and
			// coordinates.
			if (CountdownService.isRunning(getBaseContext())) {
				LocationHolder.show(this,
						CountdownService.getLocation(getBaseContext()));
			} else {
				LocationHolder.showForResult(this, 100,
						CountdownService.getLocation(getBaseContext()));
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Stored photos outlive the screen only while a countdown runs; otherwise they are cleared
		// when it is destroyed.
		if (!CountdownService.isRunning(getBaseContext())) {
			CountdownImageStore
					.clearImages(getBaseContext());
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (requestCode == 1112) {
			if (resultCode == RESULT_OK) {
				// On success the thumbnail is refreshed only if the picker reports a taken photo;
				// other result codes go back to the picker with no data.
				if (photoPicker.getTakenPhoto() != null) {
					refreshPictures();
				}
			} else {
				photoPicker.handleResult(resultCode, null);
			}
		} else if (requestCode == 100) {
			if (resultCode == RESULT_OK) {
				// Extras come from the location picker, and missing coordinates default to 0. The
				// pick is saved to the service and replaces the address text.
				String addr = data.getStringExtra("CHOISE_ADR");
				double lat = data.getDoubleExtra("CHOISE_LAT", 0);
				double lon = data.getDoubleExtra("CHOISE_LON", 0);

				CountdownService.saveLocation(getBaseContext(), addr, lat, lon);

				locationText.setText(addr);
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pausing always ends location updates, in addition to the fix and timeout paths that also
		// call stopLocating.
		stopLocating();
	}

	private void stopLocating() {

		// Repeat calls do nothing, because after the first call the manager is null and this block
		// is skipped.
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager.destory();
		}
		locationManager = null;
	}

	@Override
	public void onBackPressed() {
		// Back becomes up navigation to the parent activity, requesting tab index 1 through
		// MainTabActivity.EXTRA_CURRENT_TAB; super.onBackPressed is not called.
		Intent upIntent = NavUtils.getParentActivityIntent(this);
		Bundle bundle = new Bundle();

		bundle.putInt(MainTabActivity.EXTRA_CURRENT_TAB, 1);
		upIntent.putExtras(bundle);

		if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
			// This activity is NOT part of this app's task, so create a new
			// task
			// when navigating up, with a synthesized back stack.
			TaskStackBuilder.create(this)
					// Add all of this activity's parents to the back stack
					.addNextIntentWithParentStack(upIntent)
					// Navigate up to the closest parent
					.startActivities();
		} else {
			// This activity is part of this app's task, so simply
			// navigate up to the logical parent activity.
			NavUtils.navigateUpTo(this, upIntent);
		}
	}

	public void onEventMainThread(TickEvent tick) {
		// TickEvent carries no data, so the remaining time is read back from the service on each
		// tick.
		long remaining = CountdownService.getRemainingTime(getBaseContext());
		if (timeSelectView != null) {
			timeSelectView.setTime(remaining);
		}
	}

	public void onEventMainThread(CountdownStateEvent state) {
		// A finished event resets the screen to the idle picker and unlocks the inputs. Any other
		// event is formatted as hh:mm:ss, e.g. 1, 5 and 9 become "01:05:09".
		if (state.isFinished()) {
			startButton.setText(R.string.countdown_start);
			timeSelectView.setDisplayedChild(0);
			Toast.makeText(getBaseContext(), R.string.countdown_alert_note,
					Toast.LENGTH_SHORT).show();
			enableInputs();
		} else {
			StringBuffer hintBuf = new StringBuffer();
			hintBuf.append(twoDigits(state.getHours())).append(":");
			hintBuf.append(twoDigits(state.getMinutes())).append(":");
			hintBuf.append(twoDigits(state.getSeconds()));

			timeSelectView.setTimeText(hintBuf.toString());
		}
	}

	/**
	 * The image screens post this after adds or deletes, so the badge and thumbnail follow the
	 * store.
	 */
	public void onEventMainThread(ImageChangedEvent imageChanged) {
		refreshPictures();
	}

	/**
	 * These are empty because only the AMapLocation overload below is used; they exist to satisfy
	 * the listener interface.
	 */
	@Override
	public void onLocationChanged(Location location) {
		// Do nothing
	}

	@Override
	public void onProviderDisabled(String provider) {
		// Do nothing
	}

	@Override
	public void onProviderEnabled(String provider) {
		// Do nothing
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		// Do nothing
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location != null) {
			// Stored before the extras check, so even a fix without extras keeps the timeout from
			// ending locating, while updates keep arriving.
			lastLocation = location;
			Bundle locBundle = location.getExtras();
			if (locBundle != null) {
				String locationDesc = locBundle.getString("desc");
				locationText.setText(locationDesc);

				GeoPoint geo = CoordinateConverter
						.gcjToWgs(new GeoPoint(location
								.getLatitude(), location
								.getLongitude()));
				// The AMap (GCJ) fix is saved as GPS (WGS) coordinates, the form LocationHolder
				// converts for the map, while the address text comes from the "desc" extra.
				// Locating stops after the first fix that has extras.
				CountdownService.saveLocation(getBaseContext(), locationDesc,
						geo.latitude, geo.longitude);
				stopLocating();
			}
		}
	}

	// Gives up locating if no fix arrived in time
	@Override
	public void run() {
		if (lastLocation == null) {
			stopLocating();
		}
	}
}
