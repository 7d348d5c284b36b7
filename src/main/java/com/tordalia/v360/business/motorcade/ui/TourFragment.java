/*
 * Runs the live map of a tour: it shares the user's position with the tour room and shows the
 * members, the destination and a member count. createView chooses where positions come from. On a
 * pro device outside demo mode, a Timer runs VehicleStatusPollTask and uiSuccess sends the point
 * from each VehicleStatusDataBean reply. Otherwise the AMap location provider reports fixes, and a
 * fix is shared only if it lies more than 50 m from the last shared one. sendLocation sends a
 * LocationMessage on a new thread and posts a TourMarkerTask to the UI handler. onStart and onStop
 * pair the chosen source with EventBus registration and the voice recorder's register and
 * unregister.
 */
package com.tordalia.v360.business.motorcade.ui;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.tordalia.chat.client.aidl.MessageWrapper;
import com.tordalia.chat.client.data.MyCardManager;
import com.tordalia.chat.client.iqprovider.Card;
import com.tordalia.chat.client.recorder.AppLog;
import com.tordalia.chat.client.session.LocationMessage;
import com.tordalia.oxygen.util.CoordinateConverter;
import com.tordalia.oxygen.util.GeoPoint;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.v360.MyApplication;
import com.tordalia.v360.bean.VehicleStatusDataBean;
import com.tordalia.v360.business.event.MembersLoadedEvent;
import com.tordalia.v360.business.event.MotorcadeListHolder;
import com.tordalia.v360.business.motorcade.MemberMarker;
import com.tordalia.v360.business.motorcade.card.TourEventListener;
import com.tordalia.v360.business.motorcade.card.TourListener;
import com.tordalia.v360.business.motorcade.card.TourManager;
import com.tordalia.v360.business.motorcade.card.NoteEditor;
import com.tordalia.v360.business.motorcade.card.VoiceRecorder;
import com.tordalia.v360.common.VehiclePrefs;
import com.tordalia.v360.map.AMapFragment;
import com.tordalia.v360.map.MapItem;
import com.tordalia.v360c.R;

import de.greenrobot.event.EventBus;

import java.util.Collection;
import java.util.List;
import java.util.Timer;

public class TourFragment extends AMapFragment implements AMapLocationListener, TourEventListener, TourListener {

	final void sendLocation(LatLng location) {
		// A tour whose destination was typed, not picked on the map, has no point to share.
		if (location != null)
			sendLocation(new GeoPoint(location.latitude, location.longitude));
	}

	@SuppressWarnings("deprecation")
	void sendLocation(GeoPoint location) {
		MessageWrapper wrapper = new MessageWrapper();
		LocationMessage chatMessage = new LocationMessage();
		// The message carries the gcjToWgs form of the point, while TourMarkerTask gets the
		// original point that the map uses.
		GeoPoint wgs = CoordinateConverter.gcjToWgs(location);
		chatMessage.setLatitude(wgs.latitude);
		chatMessage.setLongitude(wgs.longitude);
		chatMessage.setCard(getCard());
		chatMessage.setUserInfo(MyApplication.getDataManager().userId);
		wrapper.setExtension(chatMessage);
		// Sending runs on its own thread; uiHandler only exists after onActivityCreated, so
		// sendLocation must not run before then.
		new Thread(new SendChatMessageTask(this, wrapper)).start();
		uiHandler.post(new TourMarkerTask(this, location));

	}

	/**
	 * 更新状态栏上在线人数显示
	 */
	void updateMemberCount(Collection<MemberMarker> members) {
		// Both counts add one for the user: with 3 markers and 5 members the text gets 4 and 6.
		// Nothing changes until TourManager has a member list.
		if (TourManager.getInstance().getMembers() != null)
			statusView.setText(getString(R.string.motorcade_tour_members, members.size() + 1, TourManager.getInstance().getMembers().size() + 1));
	}

	private void restartTimer() {
		if (timer != null) {
			timer.cancel();
		}
		// A new Timer is needed because a cancelled Timer cannot schedule again; the first poll
		// runs after 200 ms, then every 15 000 ms.
		timer = new Timer();
		timer.schedule(new VehicleStatusPollTask(this), 200, 15000);
	}

	/**
	 * 当按住说话时图标
	 */
	final void updateRecordButton() {
		if (voiceController.isRecording())
			recordButton.setImageResource(R.drawable.v360_tools_driving_tour_voice);
		else
			recordButton.setImageResource(R.drawable.v360_tools_driving_tour_voice_send);
	}

	private Card getCard() {
		// The card is read once and cached; if MyCardManager returns null, the next call asks
		// again.
		if (card == null) {
			card = MyCardManager.getInstance().getCard(getActivity());
		}
		return card;
	}

	@SuppressWarnings("deprecation")
	private void startLocationUpdates() {
		// The guard stops a second request; provider "lbs" reports at most every 15 s and only
		// after 10 m of movement.
		if (locationManager == null) {
			locationManager = LocationManagerProxy.getInstance(getActivity());
			locationManager.requestLocationUpdates("lbs", 15 * 1000, 10, this);
		}
	}

	@SuppressWarnings("deprecation")
	private void stopLocationUpdates() {
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager.destory();
		}
		// Nulled in all cases, so the next startLocationUpdates builds a fresh proxy.
		locationManager = null;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.motorcade_tour_map, null);
		recordButton = (ImageView) findView(view, R.id.recordBtn);
		statusView = (TextView) findView(view, R.id.statusView);
		destinationButton = (ImageButton) findView(view, R.id.destinationBtn);
		myPosButton = (ImageButton) findView(view, R.id.myPosBtn);
		noteButton = (ImageButton) findView(view, R.id.noteBtn);
		showAllButton = (ImageButton) findView(view, R.id.showAllBtn);
		muteCheckbox = (CheckBox) findView(view, R.id.muteCheckbox);

		// Subscribes to the room and sets this fragment as TourManager's callback when the view is
		// built, before any marker callbacks are needed.
		TourManager.getInstance().subscribeRoom();
		TourManager.getInstance().setCallback(this);
		noteBar = NoteEditor.create(findView(view, R.id.noteLayout), getActivity());
		noteButton.setOnClickListener(new TourNoteToggleClickListener(this));
		setInfoWindowAdapter(new TourInfoWindowAdapter(this));
		recordButton.setOnClickListener(new TourRecordToggleClickListener(this));
		muteCheckbox.setOnCheckedChangeListener(new TourCheckedChangeListener(this));
		destinationButton.setOnClickListener(new TourShareClickListener(this));
		myPosButton.setOnClickListener(new TourRefreshClickListener(this));
		showAllButton.setOnClickListener(new TourMemberCountClickListener(this));
		popView = LayoutInflater.from(getActivity()).inflate(R.layout.motorcade_tour_map_pop, null);
		// Fixed once here, before onStart reads it to choose between timer polling and provider
		// updates.
		useTimer = MyApplication.isProDevice() && !VehiclePrefs.isDemo(getActivity());
		return view;
	}

	@Override
	public void onMarkerAdded(MemberMarker marker) {
		addMapItem(marker);
		AppLog.debug(getTag(), "onTenantChanged():" + marker.ID());
	}

	public void refreshPosition() {
		if (myPosition != null)
			moveTo(myPosition.position());
	}

	/**
	 * Shows the marker of the member with this jid, if the member has one.
	 */
	final void onJidMessage(String jid) {
		// Every marker is checked, so each one whose ID matches is focused in turn.
		for (MemberMarker marker : TourManager.getInstance().getMarkers()) {
			if (marker.ID().equals(jid))
				focusItem(marker);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// voiceController and both handlers are created here and must exist before onStart and
		// sendLocation use them.
		TourManager.getInstance().fetchMembers(getActivity());
		voiceController = VoiceRecorder.create(getActivity());
		voiceController.setListener(new AmplitudeIndicatorController(this));
		geocodeSearch = new GeocodeSearch(getActivity());
		geocodeSearch.setOnGeocodeSearchListener(new GeocodeListener(this));
		timerHandler = new TourMessageHandler(this);
		uiHandler = new Handler();
	}

	public void onEventMainThread(MembersLoadedEvent event) {
		updateMemberCount(TourManager.getInstance().getMarkers());
	}

	@Override
	public void onEventMainThread(MotorcadeListHolder holder) {
		updateMemberCount(holder.getMotorcadeList());
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// The first fix is always sent. After that, a fix 30 m from lastLocation is dropped and
		// lastLocation stays, while a fix 60 m away is sent and becomes the new reference.
		if (lastLocation != null) {
			@SuppressWarnings("deprecation")
			double distance = AMapUtils.calculateLineDistance(new LatLng(lastLocation.latitude, lastLocation.longitude), new LatLng(location.getLatitude(), location.getLongitude()));
			Log.i(getTag(), "onLocationChanged:" + distance);
			if (distance > 50) {
				lastLocation = new GeoPoint(location.getLatitude(), location.getLongitude());
				sendLocation(lastLocation);
			}
		} else {
			lastLocation = new GeoPoint(location.getLatitude(), location.getLongitude());
			sendLocation(lastLocation);
		}
		AppLog.debug(getTag(), "onLocationChanged:" + location.toString());
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onMapLoaded() {
		super.onMapLoaded();
		// The destination marker can only be added once the map has loaded, and only for a tour
		// whose destination was picked on the map.
		if (TourManager.getInstance().getCurrentTour().getMeetLatLng() != null) {
			destinationPoint = new DestinationMarker(this);
			addMapItem(destinationPoint);
		}

	}

	@SuppressWarnings("deprecation")
	@Override
	public void onProviderDisabled(String provider) {
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStart() {
		super.onStart();

		// Shows the count from the markers already known before any new event arrives.
		updateMemberCount(TourManager.getInstance().getMarkers());

		if (useTimer)
			restartTimer();
		else
			startLocationUpdates();

		EventBus.getDefault().register(this);
		voiceController.register();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops whichever source onStart started; useTimer cannot change between the two calls.
		if (useTimer)
			timer.cancel();
		else
			stopLocationUpdates();

		EventBus.getDefault().unregister(this);
		voiceController.unregister();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void uiSuccess(NetMessageInfo netMsg) {
		super.uiSuccess(netMsg);
		// Every reply here is cast to VehicleStatusDataBean, and its point goes through wgsToGcj
		// so that sendLocation gets map coordinates.
		VehicleStatusDataBean responsebean = (VehicleStatusDataBean) netMsg.responsebean;
		sendLocation(CoordinateConverter.wgsToGcj(new GeoPoint(responsebean.getLatitude(), responsebean.getLongitude())));
	}

	private LocationManagerProxy locationManager;
	private Card card;
	VoiceRecorder voiceController;
	ImageView recordButton;
	private ImageButton myPosButton;
	private ImageButton destinationButton;
	ImageButton noteButton;
	private ImageButton showAllButton;
	View popView;
	/**
	 * refreshPosition does nothing while this is null.
	 */
	MapItem myPosition;
	private CheckBox muteCheckbox;
	NoteEditor noteBar;
	@SuppressWarnings("deprecation")
	GeocodeSearch geocodeSearch;
	/**
	 * The last point shared from the location provider; the 50 m check measures from it.
	 */
	private GeoPoint lastLocation;
	MapItem destinationPoint;
	/**
	 * Starts as an unscheduled Timer, so onStop can cancel it even if restartTimer has not run.
	 */
	private Timer timer = new Timer();

	private boolean useTimer;

	private Handler timerHandler;
	private TextView statusView;
	private Handler uiHandler;
}
