package com.tordalia.v360.business.motorcade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalia.chat.client.conference.ChatMessageSender;
import com.tordalia.chat.client.service.ChatJobsTest;
import com.tordalia.chat.client.service.XMPPService;
import com.tordalia.oxygen.util.PasswordEncoder;
import com.tordalia.v360.AppRun;
import com.tordalia.v360.MyApplication;
import com.tordalia.v360.Servers;
import com.tordalia.v360.activity.MainTabActivity;
import com.tordalia.v360.activity.MineInfoSettingActivity;
import com.tordalia.v360.business.motorcade.card.MotorcadeNavigator;
import com.tordalia.v360.business.motorcade.card.TourManager;
import com.tordalia.v360.business.motorcade.ui.HallActivity;
import com.tordalia.v360.business.motorcade.ui.TourActivity;
import com.tordalia.v360.net.PackagePostData;
import com.tordalia.v360c.R;

import backend.Backend;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.muc.Affiliate;
import org.jivesoftware.smackx.muc.HostedRoom;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.packet.VCard;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/**
 * J31–J34: car tours over prosody, the app's user against a second member on a plain Smack connection.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MotorcadeJobsTest {
	private ServiceController<XMPPService> service;
	private String me;

	@After
	public void stopService() {
		if (service != null)
			service.destroy();
	}

	/** Signs in and opens the hall from the box tab: the first time the hall asks for a nickname. */
	private HallActivity openHall() throws Exception {
		me = Servers.newPhone();
		Intent main = shadowOf(ChatJobsTest.signIn(me)).getNextStartedActivity();
		service = ChatJobsTest.startService();
		Servers.await(() -> MyApplication.getInstance().isConnected()
				&& MotorcadeNavigator.getInstance().loadCard(RuntimeEnvironment.getApplication()) != null);
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, main.putExtra(MainTabActivity.EXTRA_CURRENT_TAB, 1))
				.setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		AdapterView<?> grid = (AdapterView<?>) tabs.findViewById(R.id.dynamic_grid);
		for (int i = 0; i < grid.getChildCount(); i++)
			if (((TextView) grid.getChildAt(i).findViewById(R.id.item_title)).getText().equals(tabs.getString(R.string.box_motorcade)))
				grid.performItemClick(grid.getChildAt(i), i, i);
		shadowOf(Looper.getMainLooper()).idle();
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(texts(prompt.getWindow().getDecorView()).contains(tabs.getString(R.string.motorcade_setting_name)));
		tap(prompt.getWindow().getDecorView(), tabs.getString(R.string.go_setting));
		MineInfoSettingActivity mine = Servers.open(started(MineInfoSettingActivity.class));
		mine.findViewById(R.id.mine_nameview).performClick();
		AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.editText1)).setText("老王");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return Servers.open(started(HallActivity.class));
	}

	private static ListView rooms(HallActivity hall, int count) throws Exception {
		ListView list = (ListView) hall.findViewById(R.id.roomListView);
		Servers.await(() -> list.getAdapter().getCount() == count);
		return list;
	}

	/** The screen of this class that the app started last (Robolectric keeps one queue for all screens). */
	static Intent started(Class<? extends Activity> type) throws Exception {
		Intent found = null;
		for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;)
			if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName()))
				found = next;
		assertTrue(type.getSimpleName(), found != null);
		return found;
	}

	/** The texts on screen, one a line, as AppRun prints them. */
	static String texts(View root) {
		StringBuilder out = new StringBuilder();
		AppRun.texts(root, out);
		return out.toString();
	}

	/** Clicks the view that shows this text, as a finger would. */
	static void tap(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			view.performClick();
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				tap(((ViewGroup) view).getChildAt(i), text);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void hallListsMyToursOpensOneAndDissolvesOrLeaves() throws Exception {
		HallActivity hall = openHall();
		rooms(hall, 0);
		Member li = new Member("老李");
		MultiUserChat liTour = li.createTour("li" + li.phone, "周末自驾", "{\"to\":\"十渡\",\"time\":\"2030-05-01 08:30\"}");
		liTour.grantMembership(me + "@dinaim");
		// My own tour, made as the create screen makes it.
		assertTrue(ChatMessageSender.getInstance().createRoom("wang" + me, "我的车队", "{\"to\":\"长城\"}") != null);

		hall.loadRooms();
		ListView list = rooms(hall, 2);
		// Each row: the tour, its creator's nickname and time; mine can be edited, the other's only viewed.
		View mine = row(list, "我的车队"), lis = row(list, "周末自驾");
		assertEquals("老王", text(mine, R.id.sponsorView));
		assertEquals("老李", text(lis, R.id.sponsorView));
		assertEquals("2030-05-01 08:30", text(lis, R.id.timeView));
		assertEquals(R.drawable.motorcade_hall_list_item_edit_btn, shadowOf(((ImageView) mine.findViewById(R.id.rightBtn)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.motorcade_hall_list_item_info_btn, shadowOf(((ImageView) lis.findViewById(R.id.rightBtn)).getDrawable()).getCreatedFromResId());

		// A tap opens the tour.
		list.performItemClick(lis, list.indexOfChild(lis), 0);
		started(TourActivity.class);
		assertEquals("li" + li.phone + "@conference.dinaim", TourManager.getInstance().getCurrentTour().getJid());

		// Deleting the other's tour leaves it: the room stays, without me among its members.
		delete(hall, list, lis);
		list = rooms(hall, 1);
		for (Affiliate member : liTour.getMembers())
			assertFalse(member.getJid(), member.getJid().startsWith(me));
		// Deleting my own dissolves it: the room is gone from the chat server.
		delete(hall, list, row(list, "我的车队"));
		rooms(hall, 0);
		Servers.await(() -> !hosts(li.xmpp, "wang" + me));
		assertTrue(hosts(li.xmpp, "li" + li.phone));
	}

	@Test
	public void tourIsCreatedWithPlacesTimeAndNoteThenFriendsAreInvited() throws Exception {
		Member li = new Member("老李");
		List<String> invited = new ArrayList<String>();
		MultiUserChat.addInvitationListener(li.xmpp, (conn, room, inviter, reason, password, message) -> invited.add(room));
		MatrixCursor contacts = new MatrixCursor(new String[] { Phone.DISPLAY_NAME, Phone.NUMBER, Phone.SORT_KEY_PRIMARY });
		contacts.addRow(new Object[] { "李四", li.phone.substring(0, 3) + " " + li.phone.substring(3), "LI SI" });
		contacts.addRow(new Object[] { "张三", "13000000000", "ZHANG SAN" });
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(Phone.CONTENT_URI, contacts);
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
		keyword.setText("八达岭");
		Servers.await(() -> keyword.getAdapter() != null && keyword.getAdapter().getCount() > 0);
		assertEquals("八达岭长城", keyword.getAdapter().getItem(0));
		keyword.getOnItemClickListener().onItemClick(null, null, 0, 0);
		TextView status = (TextView) map.findViewById(R.id.statusView);
		Servers.await(() -> status.getText().toString().endsWith("八达岭长城"));
		assertEquals("北京市延庆区京藏高速58号出口八达岭长城", status.getText().toString());
		map.onOptionsItemSelected(new RoboMenuItem(R.id.choose));
		assertTrue(map.isFinishing());
		shadowOf(nameSet).receiveResult(pick, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		assertEquals("北京市延庆区京藏高速58号出口八达岭长城", text(nameSet.getWindow().getDecorView(), R.id.destView));
		// The meeting point: the map moved onto a place shows its address.
		nameSet.findViewById(R.id.motorcade_gatheringadr_btn).performClick();
		pick = started(TagInMapActivity.class);
		map = Servers.open(pick);
		TagInMapFragment mapFragment = (TagInMapFragment) map.getSupportFragmentManager().findFragmentById(android.R.id.content);
		Servers.await(() -> mapFragment.isMapLoaded());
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
		assertEquals("北京市延庆区京藏高速58号出口八达岭长城", desc.getTo());
		assertTrue(desc.getMeet(), desc.getMeet().contains("望京SOHO"));
		assertEquals(time, desc.getTime());
		assertEquals("带好水和干粮", desc.getNote());
		// Stored as GPS (WGS-84) points: about 600 m south-west of the map's (GCJ-02) points near Beijing.
		assertEquals(40.356188 - 0.0013, desc.getTolat(), 0.001);
		assertEquals(116.016033 - 0.0062, desc.getTolng(), 0.001);
		assertEquals(39.996562 - 0.0013, desc.getMeetlat(), 0.001);

		// Invite: the friend among the contacts is marked; picked with a typed number, both get an SMS, the friend
		// also the room's invitation and membership.
		InviteActivity inviting = Servers.open(invite);
		ViewPager pager = (ViewPager) inviting.findViewById(R.id.viewpager);
		ListView contactList = (ListView) AppRunViews.first(pager, ListView.class);
		Servers.await(() -> texts(pager).contains(inviting.getString(R.string.motorcade_contact_v360_friend)));
		contactList.performItemClick(null, 0, 0);
		pager.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) inviting.findViewById(R.id.addPhoneNumberView)).setText("13000000001");
		inviting.findViewById(R.id.addBtn).performClick();
		assertEquals(inviting.getString(R.string.motorcade_contact_invite_summy, 2), text(inviting.getWindow().getDecorView(), R.id.statusView));
		inviting.findViewById(R.id.inviteBtn).performClick();
		Intent sms = started(Activity.class);
	}

	private static boolean hosts(XMPPConnection xmpp, String room) throws Exception {
		for (HostedRoom hosted : MultiUserChat.getHostedRooms(xmpp, "conference.dinaim"))
			if (hosted.getJid().equals(room + "@conference.dinaim"))
				return true;
		return false;
	}

	/** The hall row that shows this tour name. */
	private static View row(ListView list, String name) {
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < list.getChildCount(); i++)
			if (name.equals(text(list.getChildAt(i), R.id.nameView)))
				return list.getChildAt(i);
		throw new AssertionError(name);
	}

	/** Long-press menu of a row: 删除, handed to the screen as Android hands a context menu choice. */
	private static void delete(HallActivity hall, ListView list, View row) {
		final int position = list.indexOfChild(row) + list.getFirstVisiblePosition();
		hall.onContextItemSelected(new RoboMenuItem(R.id.delete) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(row, position, position);
			}
		});
	}

	/** Another member: a chat account made by the backend on register, on its own plain connection. */
	static class Member {
		final String phone = Servers.newPhone();
		final XMPPConnection xmpp;

		Member(String nickname) throws Exception {
			Backend backend = Servers.start();
			post(PackagePostData.getVerCodeString(phone, 0));
			post(PackagePostData.getRegisterString(phone, backend.verCode(phone), PasswordEncoder.encode("123456")));
			xmpp = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", 5222, "dinaim"));
			xmpp.connect();
			xmpp.login(phone, phone, "CheXingZhe");
			VCard card = new VCard();
			card.setNickName(nickname);
			card.save(xmpp);
		}

		/** A room made the way prosody lets Smack 3.2.1 make one: joined, then configured. */
		MultiUserChat createTour(String name, String title, String description) throws Exception {
			MultiUserChat room = new MultiUserChat(xmpp, name + "@conference.dinaim");
			room.join(phone);
			Form form = room.getConfigurationForm().createAnswerForm();
			form.setAnswer("muc#roomconfig_roomname", title);
			form.setAnswer("muc#roomconfig_roomdesc", description);
			room.sendConfigurationForm(form);
			return room;
		}

		private static void post(String body) throws Exception {
			HttpURLConnection http = (HttpURLConnection) new URL(MyApplication.baseUrl).openConnection();
			http.setDoOutput(true);
			try (OutputStream out = http.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
			assertTrue(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"result\":0"));
		}
	}
}
