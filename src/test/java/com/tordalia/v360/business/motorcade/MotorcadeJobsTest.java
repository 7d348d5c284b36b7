/*
 * Tests car tours against locally running backend and chat servers. The app's user signs in
 * through ChatJobsTest and runs XMPPService; a second account, Member, registers over HTTP and
 * talks on its own Smack connection. Tours are multi-user chat rooms on the conference.dinaim
 * service, and each room's description holds the JSON that TourDescBean reads. The static fields
 * service and me are set by openHall and used by the other helpers, so openHall runs first in each
 * test, and stopService destroys the service afterwards. Screens are built from the intents
 * Robolectric queues, picked out with started; find, tap and row locate views, and Servers.await
 * waits on network effects.
 */
package com.tordalia.v360.business.motorcade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.view.ViewPager;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.amap.api.maps.model.LatLng;
import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.tordalia.chat.client.aidl.MessageWrapper;
import com.tordalia.chat.client.conference.ChatMessageSender;
import com.tordalia.chat.client.config.AccountSettings;
import com.tordalia.chat.client.file.TransferUtils;
import com.tordalia.chat.client.iqprovider.Card;
import com.tordalia.chat.client.iqprovider.VXinCard;
import com.tordalia.chat.client.service.ChatJobsTest;
import com.tordalia.chat.client.service.XMPPService;
import com.tordalia.chat.client.session.LocationMessage;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.util.PasswordEncoder;
import com.tordalia.v360.AppConfig;
import com.tordalia.v360.AppRun;
import com.tordalia.v360.MyApplication;
import com.tordalia.v360.Servers;
import com.tordalia.v360.activity.MainTabActivity;
import com.tordalia.v360.activity.MineInfoSettingActivity;
import com.tordalia.v360.bean.GetDriveTourList;
import com.tordalia.v360.bean.TourDescBean;
import com.tordalia.v360.business.motorcade.card.MotorcadeNavigator;
import com.tordalia.v360.business.motorcade.card.TourManager;
import com.tordalia.v360.business.motorcade.ui.HallActivity;
import com.tordalia.v360.business.motorcade.ui.TourActivity;
import com.tordalia.v360.business.motorcade.ui.TourFragment;
import com.tordalia.v360.business.motorcade.ui.creating.InviteActivity;
import com.tordalia.v360.business.motorcade.ui.creating.NameSetActivity;
import com.tordalia.v360.business.motorcade.ui.creating.TagInMapActivity;
import com.tordalia.v360.business.motorcade.ui.creating.TagInMapFragment;
import com.tordalia.v360.fragment.MineJobsTest;
import com.tordalia.v360.net.PackagePostData;
import com.tordalia.v360c.R;

import backend.Backend;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.function.Predicate;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.FromContainsFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.muc.Affiliate;
import org.jivesoftware.smackx.muc.HostedRoom;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.packet.VCard;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * J31–J33: car tours over prosody, the app's user against a second member on a plain Smack connection (J34 in
 * MotorcadeMembersJobsTest: both need the one bound car of the backend's data file that has trips).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MotorcadeJobsTest {
	static ServiceController<XMPPService> service;
	/** The app's user (phone number). */
	static String me;

	@After
	public void stopService() {
		if (service != null)
			service.destroy();
		service = null;
	}

	/** Signs in and opens the hall from the box tab: the first time the hall asks for a nickname. */
	static HallActivity openHall() throws Exception {
		// With no device given, a fresh phone number signs in.
		return openHall(null, null);
	}

	/** The same, for the owner of a bound device when one is given. */
	static HallActivity openHall(String deviceId, String vin) throws Exception {
		// Both branches assign me: either a fresh phone number, or the user MineJobsTest.boundUser
		// gives for that device and vin.
		if (deviceId == null)
			ChatJobsTest.signIn(me = Servers.newPhone());
		else
			me = MineJobsTest.boundUser(deviceId, vin);
		service = ChatJobsTest.startService();
		// The hall needs a live chat connection and a card loaded by MotorcadeNavigator, so both
		// are awaited before any screen opens.
		Servers.await(() -> MyApplication.getInstance().isConnected()
				&& MotorcadeNavigator.getInstance().loadCard(RuntimeEnvironment.getApplication()) != null);
		// EXTRA_CURRENT_TAB 1 opens the tab that holds the box grid.
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, new Intent().putExtra(MainTabActivity.EXTRA_CURRENT_TAB, 1))
				.setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		AdapterView<?> grid = (AdapterView<?>) tabs.findViewById(R.id.dynamic_grid);
		// Clicks every grid item whose title matches the box_motorcade string; there is no break.
		for (int i = 0; i < grid.getChildCount(); i++)
			if (((TextView) grid.getChildAt(i).findViewById(R.id.item_title)).getText().equals(tabs.getString(R.string.box_motorcade)))
				grid.performItemClick(grid.getChildAt(i), i, i);
		shadowOf(Looper.getMainLooper()).idle();
		Dialog prompt = ShadowDialog.getLatestDialog();
		// The nickname prompt is asserted, so openHall expects an account that has no nickname
		// yet.
		assertTrue(texts(prompt.getWindow().getDecorView()).contains(tabs.getString(R.string.motorcade_setting_name)));
		tap(prompt.getWindow().getDecorView(), tabs.getString(R.string.go_setting));
		MineInfoSettingActivity mine = Servers.open(started(MineInfoSettingActivity.class));
		mine.findViewById(R.id.mine_nameview).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.editText1)).setText("老王");
		// The nickname saved here is the one the hall's rows later show as the creator.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Once a nickname is set, the app goes on to the hall.
		return Servers.open(started(HallActivity.class));
	}

	static ListView rooms(HallActivity hall, int count) throws Exception {
		ListView list = (ListView) hall.findViewById(R.id.roomListView);
		// Waits until the adapter holds exactly count rows.
		Servers.await(() -> list.getAdapter().getCount() == count);
		return list;
	}

	/** The screen of this class that the app started last (Robolectric keeps one queue for all screens). */
	static Intent started(Class<? extends Activity> type) {
		// Matches by component class name; intents without a component, such as the SMS intent,
		// never match.
		return started(i -> i.getComponent() != null && i.getComponent().getClassName().equals(type.getName()));
	}

	static Intent started(Predicate<Intent> which) {
		Intent found = null;
		// Drains the whole shared queue and keeps the last match, so earlier matches are dropped
		// and the queue is empty afterwards.
		for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;)
			if (which.test(next))
				found = next;
		// Fails the test when nothing matches.
		assertTrue(found != null);
		return found;
	}

	/** The first view of this type inside a view. */
	@SuppressWarnings("unchecked")
	static <T extends View> T find(View view, Class<T> type) {
		// Depth-first in child order, checking the view itself before its children, so the first
		// match in that order wins.
		if (type.isInstance(view))
			return (T) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return null;
	}

	/** The texts on screen, one a line, as AppRun prints them. */
	static String texts(View root) {
		StringBuilder out = new StringBuilder();
		AppRun.texts(root, out);
		return out.toString();
	}

	/** Clicks the view that shows this text, as a finger would. */
	static void tap(View view, String text) {
		// Clicks every TextView with exactly this text, not just the first; the looper is idled
		// after each call, including the recursive ones.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			view.performClick();
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				tap(((ViewGroup) view).getChildAt(i), text);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void hallListsMyToursOpensOneAndDissolvesOrLeaves() throws Exception {
		HallActivity hall = openHall();
		rooms(hall, 0);
		Member li = new Member("老李");
		// The room's local name is li plus the phone number, and the time in its JSON description
		// is what the row shows.
		MultiUserChat liTour = li.createTour("li" + li.phone, "周末自驾", "{\"to\":\"十渡\",\"time\":\"2030-05-01 08:30\"}");
		// Membership for me's bare JID is what makes the hall list the other member's room for me.
		liTour.grantMembership(me + "@dinaim");
		// My own tour, made as the create screen makes it.
		assertTrue(ChatMessageSender.getInstance().createRoom("wang" + me, "我的车队", "{\"to\":\"长城\"}") != null);

		hall.loadRooms();
		// loadRooms fetches again; my room and li's room give 2 rows.
		ListView list = rooms(hall, 2);
		// Each row: the tour, its creator's nickname and time; mine can be edited, the other's only viewed.
		View mine = row(list, "我的车队"), lis = row(list, "周末自驾");
		assertEquals("老王", text(mine, R.id.sponsorView));
		assertEquals("老李", text(lis, R.id.sponsorView));
		assertEquals("2030-05-01 08:30", text(lis, R.id.timeView));
		// The creator's own row gets the edit drawable, and another creator's row gets the info
		// drawable.
		assertEquals(R.drawable.motorcade_hall_list_item_edit_btn, shadowOf(((ImageView) mine.findViewById(R.id.rightBtn)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.motorcade_hall_list_item_info_btn, shadowOf(((ImageView) lis.findViewById(R.id.rightBtn)).getDrawable()).getCreatedFromResId());

		// A tap opens the tour.
		list.performItemClick(lis, list.indexOfChild(lis), 0);
		started(TourActivity.class);
		assertEquals("li" + li.phone + "@conference.dinaim", TourManager.getInstance().getCurrentTour().getJid());

		// Deleting the other's tour leaves it: the room stays, without me among its members.
		delete(hall, list, lis);
		// Leaving drops li's room from my list, leaving 1 row.
		list = rooms(hall, 1);
		// li's room still exists, but none of its members' JIDs starts with me.
		for (Affiliate member : liTour.getMembers())
			assertFalse(member.getJid(), member.getJid().startsWith(me));
		// Deleting my own dissolves it: the room is gone from the chat server.
		delete(hall, list, row(list, "我的车队"));
		rooms(hall, 0);
		// Awaited because the room's removal is seen through li's own connection.
		Servers.await(() -> !hosts(li.xmpp, "wang" + me));
		// The other member's room is untouched by my dissolving mine.
		assertTrue(hosts(li.xmpp, "li" + li.phone));
	}

	@Test
	public void hallRowOfACreatorWithoutACardShowsNoNameNorTheAvatarOfTheRowBefore() throws Exception {
		HallActivity hall = openHall();
		Member li = new Member("老李");
		// A red 48x48 PNG in the files folder; its file uri serves as both the photo url and the
		// thumbnail.
		File png = new File(hall.getFilesDir(), "li.png");
		Bitmap face = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
		face.eraseColor(Color.RED);
		try (OutputStream out = new FileOutputStream(png)) {
			face.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Card.Photo photo = new Card.Photo();
		photo.url = photo.thumbnail = Uri.fromFile(png).toString();
		li.card.setAlbum(new ArrayList<>(Arrays.asList(photo)));
		VXinCard avatar = new VXinCard();
		avatar.setCard(li.card);
		// Saved as a VXinCard over li's connection, which is where the hall reads the creator's
		// avatar from.
		avatar.save(li.xmpp);
		li.createTour("li" + li.phone, "周末自驾", "{\"to\":\"十渡\"}").grantMembership(me + "@dinaim");
		hall.loadRooms();
		ListView list = rooms(hall, 1);
		View lis = row(list, "周末自驾");
		// Waits until the avatar has replaced the default head drawable.
		Servers.await(() -> shadowOf(((ImageView) lis.findViewById(R.id.avaterView)).getDrawable()).getCreatedFromResId()
				!= R.drawable.v360_user_head_default);

		// The list again, its one tour's creator sent without a card: 老李's row, reused, keeps neither name nor head.
		NetMessageInfo reply = new NetMessageInfo();
		// threadName getDriveTourList lets uiSuccess treat the reply as the tour list; its only
		// creator has no card.
		reply.threadName = "getDriveTourList";
		reply.responsebean = new Gson().fromJson("{\"result\":0,\"detail\":{\"dataList\":[{\"roomName\":\"zhao1\","
				+ "\"roomNaturalName\":\"进山\",\"roomDescription\":\"{\\\"to\\\":\\\"雾灵山\\\"}\","
				+ "\"creatorJid\":\"13900000009@dinaim\"}]}}", GetDriveTourList.class);
		hall.uiSuccess(reply);
		View zhaos = row(list, "进山");
		// The ListView reuses the same row view, so the new row must not keep the former name or
		// avatar.
		assertTrue(zhaos == lis);
		assertEquals("", text(zhaos, R.id.sponsorView));
		assertEquals(R.drawable.v360_user_head_default,
				shadowOf(((ImageView) zhaos.findViewById(R.id.avaterView)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void tourIsCreatedWithPlacesTimeAndNoteThenFriendsAreInvited() throws Exception {
		Member li = new Member("老李");
		List<String> invited = new ArrayList<String>();
		// Records every room li is invited to.
		MultiUserChat.addInvitationListener(li.xmpp, (conn, room, inviter, reason, password, message) -> invited.add(room));
		MatrixCursor contacts = new MatrixCursor(new String[] { Phone.DISPLAY_NAME, Phone.NUMBER, Phone.SORT_KEY_PRIMARY });
		// li's number is stored with a space after the first 3 digits; the SMS below still goes to
		// the plain number.
		contacts.addRow(new Object[] { "李四", li.phone.substring(0, 3) + " " + li.phone.substring(3), "LI SI" });
		contacts.addRow(new Object[] { "张三", "13000000000", "ZHANG SAN" });
		// Only moveToNext and getString are forwarded to the MatrixCursor, and close does nothing,
		// so the rows stay readable.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(Phone.CONTENT_URI, new BaseCursor() {
			@Override
			public boolean moveToNext() {
				return contacts.moveToNext();
			}

			@Override
			public String getString(int column) {
				return contacts.getString(column);
			}

			@Override
			public void close() {
			}
		});
		HallActivity hall = openHall();
		rooms(hall, 0);

		hall.findViewById(R.id.newTourBtn).performClick();
		Intent create = started(NameSetActivity.class);
		NameSetActivity nameSet = Servers.open(create);
		((EditText) nameSet.findViewById(R.id.nameView)).setText("长城一日游");
		// The destination: searched by name on the map, with input tips.
		nameSet.findViewById(R.id.motorcade_dest_btn).performClick();
		Intent pick = started(TagInMapActivity.class);
		TagInMapActivity map = Servers.open(pick);
		AutoCompleteTextView keyword = (AutoCompleteTextView) map.findViewById(R.id.keywordSearchView);
		keyword.setText("颐和园");
		// Waits for more than one input tip.
		Servers.await(() -> keyword.getAdapter() != null && keyword.getAdapter().getCount() > 1);
		// the place of that name first, then one on a road of that name
		assertEquals("颐和园", keyword.getAdapter().getItem(0));
		assertEquals("北京大学", keyword.getAdapter().getItem(1));
		// Chooses the first tip as a click on it would.
		keyword.getOnItemClickListener().onItemClick(null, null, 0, 0);
		TextView status = (TextView) map.findViewById(R.id.statusView);
		Servers.await(() -> status.getText().toString().endsWith("颐和园"));
		assertEquals("北京市海淀区新建宫门路19号颐和园", status.getText().toString());
		// choose finishes the map screen with a result, which is handed to the name screen as
		// Android would.
		map.onOptionsItemSelected(new RoboMenuItem(R.id.choose));
		assertTrue(map.isFinishing());
		shadowOf(nameSet).receiveResult(pick, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		assertEquals("北京市海淀区新建宫门路19号颐和园", text(nameSet.getWindow().getDecorView(), R.id.destView));
		// The meeting point: the map moved onto a place shows its address.
		nameSet.findViewById(R.id.motorcade_gatheringadr_btn).performClick();
		pick = started(TagInMapActivity.class);
		// (the screen turned once first)
		map = Robolectric.buildActivity(TagInMapActivity.class, pick).setup().recreate().get();
		TagInMapFragment mapFragment = (TagInMapFragment) map.getSupportFragmentManager().findFragmentById(android.R.id.content);
		Servers.await(() -> mapFragment.isMapLoaded());
		// Moving the map onto a point makes the status show that point's address.
		mapFragment.moveTo(new LatLng(39.996562, 116.480724));
		TextView here = (TextView) map.findViewById(R.id.statusView);
		Servers.await(() -> here.getText().toString().contains("望京SOHO"));
		map.onOptionsItemSelected(new RoboMenuItem(R.id.choose));
		shadowOf(nameSet).receiveResult(pick, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		// The time: a day ahead at 08:30.
		nameSet.findViewById(R.id.gatheringtimeView).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 1);
		((DatePicker) picker.findViewById(R.id.oxygen_date)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		((TimePicker) picker.findViewById(R.id.oxygen_time)).setHour(8);
		((TimePicker) picker.findViewById(R.id.oxygen_time)).setMinute(30);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The expected text is tomorrow's date as yyyy-MM-dd followed by 08:30, as the dialog was
		// set.
		String time = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + " 08:30";
		assertEquals(time, text(nameSet.getWindow().getDecorView(), R.id.gatheringtimeView));
		((EditText) nameSet.findViewById(R.id.announcementView)).setText(" 带好水和干粮 ");
		nameSet.findViewById(R.id.submitBtn).performClick();

		// The room is made; the screen closes and the hall lists the new tour.
		Intent invite = started(InviteActivity.class);
		Servers.await(() -> nameSet.isFinishing());
		shadowOf(hall).receiveResult(create, shadowOf(nameSet).getResultCode(), null);
		ListView list = rooms(hall, 1);
		assertEquals(time, text(row(list, "长城一日游"), R.id.timeView));
		String room = TourManager.getInstance().getEditingTour().getJid();
		TourDescBean desc = new Gson().fromJson(MultiUserChat.getRoomInfo(li.xmpp, room).getDescription(), TourDescBean.class);
		assertEquals("北京市海淀区新建宫门路19号颐和园", desc.getTo());
		assertTrue(desc.getMeet(), desc.getMeet().contains("望京SOHO"));
		assertEquals(time, desc.getTime());
		// The note is stored trimmed: the leading and trailing spaces are gone.
		assertEquals("带好水和干粮", desc.getNote());
		// Stored as GPS (WGS-84) points: about 600 m south-west of the map's (GCJ-02) points near Beijing.
		assertEquals(39.999982 - 0.0013, desc.getTolat(), 0.001);
		assertEquals(116.275461 - 0.0062, desc.getTolng(), 0.001);
		// The meeting point was moved to 39.996562, so it is stored near 39.995262.
		assertEquals(39.996562 - 0.0013, desc.getMeetlat(), 0.001);

		// Invite: the friend among the contacts is marked; picked with a typed number, both get an SMS, the friend
		// also the room's invitation and membership.
		InviteActivity inviting = Servers.open(invite);
		ViewPager pager = (ViewPager) inviting.findViewById(R.id.viewpager);
		ListView contactList = find(pager, ListView.class);
		// Waits until li's contact name is listed with two spaces and the friend label, once the
		// app has matched the number.
		Servers.await(() -> texts(pager).contains("李四  " + inviting.getString(R.string.motorcade_contact_v360_friend)));
		// the marked friend is listed first, under "#"
		contactList.performItemClick(contactList.getChildAt(0), 0, 0);
		// Page 1 of the pager holds the field for typing a number.
		pager.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) inviting.findViewById(R.id.addPhoneNumberView)).setText("13000000001");
		inviting.findViewById(R.id.addBtn).performClick();
		// The summary counts both picks: the marked friend and the typed number, 2.
		assertEquals(inviting.getString(R.string.motorcade_contact_invite_summy, 2), text(inviting.getWindow().getDecorView(), R.id.statusView));
		inviting.findViewById(R.id.inviteBtn).performClick();
		// Chosen by action, since the SMS intent has no component.
		Intent sms = started(i -> Intent.ACTION_SENDTO.equals(i.getAction()));
		// The uri joins both numbers with ;, and li's number appears without the space it had in
		// the contacts.
		assertEquals(li.phone + ";13000000001", sms.getData().getSchemeSpecificPart());
		assertEquals(inviting.getString(R.string.motorcade_contact_share), sms.getStringExtra("sms_body"));
		Servers.await(() -> invited.contains(room));
		// The backend lists the room for li under the local part of the room's JID.
		assertTrue(li.tours().contains("\"roomName\":\"" + StringUtils.parseName(room) + "\""));

		// Edit: the creator renames the tour from its row; the picked points stay where they were.
		row(list, "长城一日游").findViewById(R.id.rightBtn).performClick();
		// The edit button opens the same name screen, filled from the tour.
		Intent edit = started(NameSetActivity.class);
		NameSetActivity editing = Servers.open(edit);
		assertEquals("带好水和干粮", text(editing.getWindow().getDecorView(), R.id.announcementView));
		((EditText) editing.findViewById(R.id.nameView)).setText("长城两日游");
		editing.findViewById(R.id.submitBtn).performClick();
		Servers.await(() -> editing.isFinishing());
		shadowOf(hall).receiveResult(edit, shadowOf(editing).getResultCode(), null);
		Servers.await(() -> texts(list).contains("长城两日游"));
		TourDescBean edited = new Gson().fromJson(MultiUserChat.getRoomInfo(li.xmpp, room).getDescription(), TourDescBean.class);
		// Equal within 1e-9: saving the edit keeps the stored points instead of shifting them
		// again.
		assertEquals(desc.getTolat(), edited.getTolat(), 1e-9);
		assertEquals(desc.getMeetlng(), edited.getMeetlng(), 1e-9);
	}

	@Test
	public void twoMembersSeeEachOtherOnTheMapAndHearEachOthersVoice() throws Exception {
		// Each clip reports a 1000 ms duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Collects every player the app creates, in order of creation.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		Member li = new Member("老李");
		// my car's device reports the position: the data file's last sample
		HallActivity hall = openHall("100000000002", "LFJ4N04P8Q5864485");
		MultiUserChat tour = li.createTour("li" + li.phone, "周末自驾",
				"{\"to\":\"十渡\",\"tolat\":39.6355,\"tolng\":115.5869,\"note\":\"九点出发\"}");
		tour.grantMembership(me + "@dinaim");
		PacketCollector heard = li.xmpp.createPacketCollector(new FromContainsFilter(tour.getRoom() + "/" + me));
		hall.loadRooms();
		ListView list = rooms(hall, 1);
		list.performItemClick(row(list, "周末自驾"), 0, 0);
		TourActivity ride = Servers.open(started(TourActivity.class));
		// Dismisses the first-use dialog so the tour screen can be used.
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ride.getString(R.string.motorcade_tour_first_use_ok));
		View map = ride.getWindow().getDecorView();
		TourFragment fragment = (TourFragment) ride.getSupportFragmentManager().findFragmentById(R.id.tourFragment);

		// Li sees my car's position, my card and my user id in the room.
		LocationMessage mine = (LocationMessage) next(heard, "location").getExtension(LocationMessage.ELEMENT, LocationMessage.NAMESPACE);
		// The position is checked within 1e-4 degrees of the data file's sample.
		assertEquals(39.893615, mine.getLatitude(), 1e-4);
		assertEquals(116.315943, mine.getLongitude(), 1e-4);
		assertEquals("老王", mine.getCard().getNickName());
		// The location's note carries my user id from the data manager.
		assertEquals(MyApplication.getDataManager().userId, mine.getNote());
		// I see Li where Li is.
		li.sendLocation(tour, 39.9075, 116.3912, "li-id");
		Servers.await(() -> TourManager.getInstance().getMarkers().size() == 1);
		MemberMarker marker = TourManager.getInstance().getMarkers().get(0);
		// A marker is keyed by the member's bare JID.
		assertEquals(li.phone + "@dinaim", marker.ID());
		assertTrue(fragment.getMapItems().contains(marker));
		LatLng shown = marker.getMarker().getPosition();
		// Traced: li sent 39.9075, and it is shown near 39.9088 = 39.9075 + 0.0013, within 0.001.
		assertEquals(39.9075 + 0.0013, shown.latitude, 0.001);
		assertEquals(116.3912 + 0.0062, shown.longitude, 0.001);
		// The status counts both members as 2 and 2.
		Servers.await(() -> ride.getString(R.string.motorcade_tour_members, 2, 2).equals(text(map, R.id.statusView)));
		// The note, for members to read; the destination button shares the tour's point (GCJ) with Li (in WGS).
		map.findViewById(R.id.noteBtn).performClick();
		assertEquals("九点出发", text(map, R.id.noteView));
		// The note field is disabled for a member who did not create the tour.
		assertFalse(map.findViewById(R.id.noteView).isEnabled());
		map.findViewById(R.id.destinationBtn).performClick();
		LocationMessage shared;
		// Skips my car's own position reports, near 39.89, until the shared destination arrives
		// near 39.63.
		do {
			shared = (LocationMessage) next(heard, "location").getExtension(LocationMessage.ELEMENT, LocationMessage.NAMESPACE);
		} while (shared.getLatitude() > 39.7);
		// Traced: 39.6355 - 0.0013 = 39.6342, within 0.001.
		assertEquals(39.6355 - 0.0013, shared.getLatitude(), 0.001);
		assertEquals(115.5869 - 0.0062, shared.getLongitude(), 0.001);

		// Push to talk: recorded (the microphone's bytes written as the recorder would), sent, heard by Li.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The first click starts recording and creates the clip file, into which the bytes are
		// then written.
		map.findViewById(R.id.recordBtn).performClick();
		File[] clips = new File(Environment.getExternalStorageDirectory(), AccountSettings.recordPath).listFiles();
		byte[] said = "#!AMR\n mine".getBytes(StandardCharsets.US_ASCII);
		Files.write(clips[0].toPath(), said);
		Thread.sleep(1100); // a clip under a second is dropped
		// The second click stops recording, uploads the clip and sends its address.
		map.findViewById(R.id.recordBtn).performClick();
		Message voice = next(heard, "thumbnail");
		// Fetches the uploaded file from the sent address and compares its bytes.
		assertArrayEquals(said, HttpRequest.get(voice.getProperty("thumbnail").toString()).bytes());
		// Li's two clips are fetched and played one after the other.
		li.sendVoice(tour, "#!AMR\n one".getBytes(StandardCharsets.US_ASCII));
		li.sendVoice(tour, "#!AMR\n two".getBytes(StandardCharsets.US_ASCII));
		// Only the first clip plays at first; idling 1100 ms, past its 1000 ms duration, completes
		// it so the second starts.
		Servers.await(() -> players.size() == 1 && players.get(0).isPlaying());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		Servers.await(() -> players.size() == 2 && players.get(1).isPlaying());
		// (in the order their downloads finished)
		assertEquals(new HashSet<String>(Arrays.asList("#!AMR\n one", "#!AMR\n two")),
				new HashSet<String>(Arrays.asList(played(players.get(0)), played(players.get(1)))));
		// Talking pauses Li's clip; the sound turned off meanwhile drops it, and it stays silent after talking.
		map.findViewById(R.id.recordBtn).performClick();
		// Starting to talk pauses the clip that is playing.
		assertFalse(players.get(1).isPlaying());
		map.findViewById(R.id.muteCheckbox).performClick();
		map.findViewById(R.id.recordBtn).performClick();
		// After the sound is muted, ending the talk does not resume the clip.
		assertFalse(players.get(1).isPlaying());
	}

	/** What a player was given to play. */
	private static String played(MediaPlayer player) throws Exception {
		// Matches the player's data source against the clips in the cache's record folder and
		// returns the matching clip's text.
		for (File clip : new File(RuntimeEnvironment.getApplication().getCacheDir(), "record").listFiles())
			if (DataSource.toDataSource(clip.getAbsolutePath()).equals(shadowOf(player).getDataSource()))
				return new String(Files.readAllBytes(clip.toPath()), StandardCharsets.US_ASCII);
		return null;
	}

	/** The next room message that carries this extension or property. */
	static Message next(PacketCollector collector, String what) throws Exception {
		// A one-slot array lets the lambda hand out the packet it polled.
		Packet[] found = new Packet[1];
		// Polls one packet per check and discards packets that carry neither the extension nor the
		// property.
		Servers.await(() -> (found[0] = collector.pollResult()) != null
				&& (found[0].getExtension(what, LocationMessage.NAMESPACE) != null || found[0].getProperty(what) != null));
		return (Message) found[0];
	}

	private static boolean hosts(XMPPConnection xmpp, String room) throws Exception {
		// Lists the rooms the conference service reports and looks for this room's full JID.
		for (HostedRoom hosted : MultiUserChat.getHostedRooms(xmpp, "conference.dinaim"))
			if (hosted.getJid().equals(room + "@conference.dinaim"))
				return true;
		return false;
	}

	/** The hall row that shows this tour name. */
	static View row(ListView list, String name) {
		// Idles first so pending list updates reach the rows.
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < list.getChildCount(); i++)
			if (name.equals(text(list.getChildAt(i), R.id.nameView)))
				return list.getChildAt(i);
		// Fails, naming the tour, when no visible row shows it.
		throw new AssertionError(name);
	}

	/** Long-press menu of a row: 删除, handed to the screen as Android hands a context menu choice. */
	private static void delete(HallActivity hall, ListView list, View row) {
		// Turns the row's child index into an adapter position by adding the first visible
		// position.
		final int position = list.indexOfChild(row) + list.getFirstVisiblePosition();
		// The hall reads the target row from AdapterContextMenuInfo, so this menu item supplies
		// it.
		hall.onContextItemSelected(new RoboMenuItem(R.id.delete) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(row, position, position);
			}
		});
	}

	/** Another member: a chat account made by the backend on register, on its own plain connection. */
	static class Member {
		/**
		 * Field initializers run before the constructor body, so phone is set before registration
		 * uses it.
		 */
		final String phone = Servers.newPhone();
		final XMPPConnection xmpp;
		final Card card = new Card();

		Member(String nickname) throws Exception {
			card.setNickName(nickname);
			// The started backend reveals the verification code sent to the phone, which
			// registering needs.
			Backend backend = Servers.start();
			post(MyApplication.baseUrl, PackagePostData.getVerCodeString(phone, 0));
			post(MyApplication.baseUrl, PackagePostData.getRegisterString(phone, backend.verCode(phone), PasswordEncoder.encode("123456")));
			// A plain connection to the local chat server, service name dinaim, port 5222.
			xmpp = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", 5222, "dinaim"));
			xmpp.connect();
			// The login uses the phone number as both the user name and the password.
			xmpp.login(phone, phone, "CheXingZhe");
			VCard card = new VCard();
			card.setNickName(nickname);
			card.save(xmpp);
		}

		/** A room made the way prosody lets Smack 3.2.1 make one: joined, then configured. */
		MultiUserChat createTour(String name, String title, String description) throws Exception {
			MultiUserChat room = new MultiUserChat(xmpp, name + "@conference.dinaim");
			room.join(phone);
			// The answer form is filled from the room's configuration form; only the name and
			// description are set.
			Form form = room.getConfigurationForm().createAnswerForm();
			form.setAnswer("muc#roomconfig_roomname", title);
			form.setAnswer("muc#roomconfig_roomdesc", description);
			room.sendConfigurationForm(form);
			return room;
		}

		/** Binds a device and its car to this member at the backend; gives the member's user id. */
		String bind(String deviceId, String vin) throws Exception {
			// Signing in yields the token and user id that the bind calls need.
			JSONObject in = MineJobsTest.call(PackagePostData.signin(phone, PasswordEncoder.encode("123456"), "", "0"));
			String token = in.getString("token");
			MineJobsTest.call(PackagePostData.getBindDeviceString(token, in.getString("userId"), deviceId));
			String vehicleId = MineJobsTest.call(PackagePostData.getVehicleInfoString(token, "", vin)).getString("vehicleId");
			// The binding succeeds only when the backend answers result 0.
			assertEquals(0, MineJobsTest.call(PackagePostData.getBindDeviceVehicleString(token, vehicleId, deviceId)).getInt("result"));
			return in.getString("userId");
		}

		/** The tours the backend lists for this member, as its app asks for them. */
		String tours() throws Exception {
			// Asks the chat service with the same getDriveTourList command the hall uses.
			return post(AppConfig.getProperty("CHAT_SERVICE_URL"), "{\"cmd\":\"getDriveTourList\",\"params\":{\"jid\":\"" + phone + "@dinaim\"}}");
		}

		/** Where this member is (GPS), sent as the app sends it. */
		void sendLocation(MultiUserChat room, double lat, double lon, String userId) {
			LocationMessage location = new LocationMessage();
			location.setLatitude(lat);
			location.setLongitude(lon);
			location.setUserInfo(userId);
			location.setCard(card);
			MessageWrapper wrapper = new MessageWrapper();
			wrapper.setExtension(location);
			// Wrapped and sent as a group message to the room, as the app sends positions.
			xmpp.sendPacket(wrapper.toGroupMessage(room.getRoom()));
		}

		/** A voice clip: uploaded, then its address sent to the room, as the app sends one. */
		void sendVoice(MultiUserChat room, byte[] clip) throws Exception {
			// nanoTime makes each clip's file name distinct.
			String header = TransferUtils.buildMessage(System.nanoTime() + ".amr", "amr", phone + "@dinaim", room.getRoom(), clip.length);
			HttpResponse response = TransferUtils.postBytes(AppConfig.getProperty("chat_upload_url"), TransferUtils.buildPacket(header, clip));
			JSONObject reply = new JSONObject(EntityUtils.toString(response.getEntity()));
			MessageWrapper voice = new MessageWrapper();
			voice.setThumbnail(reply.getString("fileUrl"));
			voice.setFileType(reply.getString("type"));
			Message message = voice.toChatMessage(room.getRoom());
			// Set to groupchat so the room delivers the message to its members.
			message.setType(Message.Type.groupchat);
			xmpp.sendPacket(message);
		}

		private static String post(String url, String body) throws Exception {
			// setDoOutput makes the connection send the body as a POST.
			HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
			http.setDoOutput(true);
			try (OutputStream out = http.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
			String reply = new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			// Any reply without result 0 fails the test, with the reply as the message.
			assertTrue(reply, reply.contains("\"result\":0"));
			return reply;
		}
	}
}
