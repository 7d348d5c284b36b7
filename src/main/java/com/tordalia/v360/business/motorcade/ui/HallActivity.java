/*
 * Lists the motorcade rooms fetched from the chat service and lets the user create a room or leave
 * one. onCreate wires the list, its context menu and the new-tour button, then calls loadRooms,
 * which posts getDriveTourList and shows progress; uiSuccess fills the adapter from the reply. The
 * delete item in the context menu runs onRoomSelected. For the room's creator, that method first
 * unsubscribes through TourManager; anyone else has exitDriveTour posted at once. A successful
 * exitDriveTour reloads the list, and a NetConficted connection state sends the user back to the
 * main tab.
 */
package com.tordalia.v360.business.motorcade.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tordalia.chat.client.conference.ChatMessageSender;
import com.tordalia.chat.client.model.ConnectionState;
import com.tordalia.chat.client.model.StateHolder;
import com.tordalia.oxygen.net.BaseBean;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.v360.ActivityStack;
import com.tordalia.v360.AppConfig;
import com.tordalia.v360.base.BaseABSActivity;
import com.tordalia.v360.bean.GetDriveTourList;
import com.tordalia.v360.business.motorcade.card.TourManager;
import com.tordalia.v360.business.motorcade.ui.creating.NameSetActivity;
import com.tordalia.v360.net.PackagePostData;
import com.tordalia.v360c.R;

import java.text.SimpleDateFormat;

public class HallActivity extends BaseABSActivity {

	@SuppressLint("SimpleDateFormat")
	final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/**
	 * Returns the part before the first '@', e.g. "alice@host" gives "alice"; the jid must contain
	 * '@'.
	 */
	String stripDomain(String jid) {
		return jid.substring(0, jid.indexOf('@'));
	}

	/**
	 * 打开创建房间页面
	 */
	public void openCreateRoom() {
		startActivityForResult(new Intent(this, NameSetActivity.class), 0);
	}

	@SuppressWarnings("deprecation")
	public void onRoomSelected(int position) {
		GetDriveTourList.RoomInfo room = roomAdapter.getRoom(position);
		// Only local parts are compared, so "u1@a" and "u1@b" count as the same user, and that
		// user is treated as the creator.
		boolean isCreator = stripDomain(ChatMessageSender.getInstance().getUserJid()).equals(stripDomain(room.getCreatorJid()));
		// The creator first unsubscribes from the room. ExitRoomRunnable then continues. Others
		// exit the room directly.
		if (isCreator) {
			// The ExitRoomRunnable carries the room and the creator flag, so it can finish the
			// exit once the unsubscribe is done.
			TourManager.getInstance().unsubscribeRoom(room.getRoomName(), new ExitRoomRunnable(this, room, isCreator));
		} else
			exitRoom(room, isCreator);
	}

	public void exitRoom(GetDriveTourList.RoomInfo room, boolean creator) {
		// The full room address is the room name, '@', then the conference.mysqltest property; it
		// is posted together with the creator flag.
		String roomName = room.getRoomName() + "@" + AppConfig.getProperty("conference.mysqltest");
		postNetCustom("exitDriveTour", AppConfig.getProperty("CHAT_SERVICE_URL"), PackagePostData.exitDriveTour(this, roomName, creator), BaseBean.class);
	}

	// 从服务器刷新车队列表
	public void loadRooms() {
		postNetCustom("getDriveTourList", AppConfig.getProperty("CHAT_SERVICE_URL"), PackagePostData.getDriveTourList(this), GetDriveTourList.class);
		showProgress("getDriveTourList");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is ignored; any RESULT_OK from the create screen reloads the list.
		if (resultCode == Activity.RESULT_OK)
			loadRooms();
	}

	@Override
	public boolean onContextItemSelected(MenuItem menuItem) {
		boolean result;
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuItem.getMenuInfo();

		switch (menuItem.getItemId()) {
		case R.id.delete:
			// info.position is the long-pressed row, because the context menu is registered on
			// roomList in onCreate.
			onRoomSelected(info.position);
			result = true;
			break;
		default:
			result = super.onContextItemSelected(menuItem);
		}

		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.motorcade_hall);
		findView(R.id.newTourBtn).setOnClickListener(new NewTourClickListener(this));
		roomList = (ListView) findView(R.id.roomListView);
		roomAdapter = new RoomListAdapter(this);
		roomList.setAdapter(roomAdapter);
		roomList.setOnItemClickListener(new HallItemClickListener(this));
		// Long-pressing a row then goes through onCreateContextMenu and onContextItemSelected.
		registerForContextMenu(roomList);
		loadRooms();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.motorcade_hall_room_context, menu);
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	public void onEvent(StateHolder event) {
		if (event.state.equals(ConnectionState.NetConficted))
			ActivityStack.openMainTab(this);
	}

	/**
	 * 界面更新
	 */
	@Override
	public void uiSuccess(NetMessageInfo netMsg) {
		super.uiSuccess(netMsg);
		// Replies are told apart by thread name, and any reply not named exitDriveTour is cast to
		// GetDriveTourList.
		if ("exitDriveTour".equals(netMsg.threadName))
			loadRooms();
		else {
			GetDriveTourList responsebean = (GetDriveTourList) netMsg.responsebean;
			roomAdapter.setRooms(responsebean.detail.dataList);
		}
	}

	private ListView roomList;
	RoomListAdapter roomAdapter;
}
