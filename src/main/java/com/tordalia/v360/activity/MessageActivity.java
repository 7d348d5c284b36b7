/*
 * Shows the vehicle message list a page at a time and appends each page the server returns to a
 * MessageAdapter. loadPage starts a "msgListPage" request and shows the footer spinner, and
 * uiSuccess files the reply. That reply sets pageNo and totalPages, replaces the list on page 0
 * and appends on later pages. The load-more button asks for the next page and clears canLoad, and
 * every reply sets canLoad and responded again. On destroy, an empty MsgListBean is posted and the
 * cached message string is blanked.
 */
package com.tordalia.v360.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.v360.MyApplication;
import com.tordalia.v360.adapter.MessageAdapter;
import com.tordalia.v360.base.BaseABSActivity;
import com.tordalia.v360.bean.MsgListBean;
import com.tordalia.v360.bean.MsgListPageBean;
import com.tordalia.v360.common.HexagonPrefs;
import com.tordalia.v360.model.MessageItem;
import com.tordalia.v360.net.PackagePostData;
import com.tordalia.v360.widget.MyFootView;
import com.tordalia.v360c.R;

public class MessageActivity extends BaseABSActivity implements View.OnClickListener {
	private Button loadMoreButton;
	View headerView;
	View noDataView;
	private ListView listView;
	MessageAdapter adapter;
	MyFootView footView;

	boolean responded;
	int pageNo = 0;
	int totalPages = 0;

	boolean canLoad = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle(R.string.vehicle_message);
		LayoutInflater mInflater = LayoutInflater.from(this);
		setContentView(R.layout.message_list);
		noDataView = findViewById(R.id.msg_nodata);
		headerView = mInflater.inflate(R.layout.message_header_view, null);
		headerView.setVisibility(View.GONE);
		footView = new MyFootView(this);
		loadMoreButton = footView.getLoadMoreButton();
		loadMoreButton.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.msg_list);
		listView.addHeaderView(headerView);
		listView.addFooterView(footView, null, false);
		adapter = new MessageAdapter(this);
		listView.setAdapter(adapter);

		listView.setOnScrollListener(new MessageScrollLoadListener(this));
		loadPage(0);
	}

	/**
	 * The page number is zero-based; the empty string and "1" go to PackagePostData unchanged.
	 */
	final void loadPage(int page) {// ThreadID : msgListPage
		// Dropping any pending request under the same id keeps two page replies from both being
		// appended.
		netHelper.cancelwhichNet("msgListPage");
		footView.showLoading();
		String packageString = PackagePostData.msgListPage(MyApplication.getDataManager().token, MyApplication.getDataManager().userId, "", page, "1");
		netHelper.netPost("msgListPage", MyApplication.baseUrl, packageString, MsgListPageBean.class);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Any subscriber with onEventMainThread(MsgListBean) receives this, and in this class that
		// handler restarts loading from page 0.
		de.greenrobot.event.EventBus.getDefault().post(new MsgListBean());
		clearCachedMessages();
	}


	/**
	 * Resets paging and loads page 0; the page 0 reply then clears the adapter before adding
	 * items.
	 */
	public void onEventMainThread(MsgListBean msgListBean) {
		pageNo = 0;
		loadPage(pageNo);
	}

	public void clearCachedMessages() {
		SharedPreferences defaultPrefs = getSharedPreferences("hexagon_prefen", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = defaultPrefs.edit();
		// Blanks the cache entry under HexagonPrefs.makeKey("_hex_msg") in the "hexagon_prefen"
		// file, and commit writes it at once.
		edit.putString(HexagonPrefs.makeKey("_hex_" + "msg"), "");
		edit.commit();
	}

	@Override
	public void onClick(View v) {
		if (v.equals(loadMoreButton)) {
			// Asks for the page after the last one shown (page 0 while the list is empty), so a
			// failed page is asked again and no shown page is appended twice.
			loadPage(adapter.getCount() == 0 ? 0 : pageNo + 1);
			canLoad = false;
		}
	}

	@Override
	public void uiError(NetMessageInfo netMessageInfo) {
		responded = true;
		footView.showMessage(netMessageInfo.responsebean.note);
		// pageNo is left unchanged, so the next load-more asks for the same page again.
		canLoad = true;
	}

	@Override
	public void uiFailure(NetMessageInfo netMessageInfo) {
		responded = true;
		canLoad = true;
		footView.showMessage(getString(netMessageInfo.errorsId));
	}

	@Override
	public void uiSuccess(NetMessageInfo netMessageInfo) {
		MsgListPageBean msgListPageBean = (MsgListPageBean) netMessageInfo.responsebean;
		// The page comes from the reply, not from the request, so onClick's pageNo + 1 follows
		// what the server reported.
		this.pageNo = msgListPageBean.pageNo;
		totalPages = msgListPageBean.pages;
		// Page 0 replaces the list and later pages append to it. Once the header is shown and the
		// no-data view hidden, nothing in this class reverses that.
		if (pageNo == 0) {
			adapter.clearMessages();
			if (msgListPageBean.dataList.size() != 0) {
				noDataView.setVisibility(View.GONE);
				headerView.setVisibility(View.VISIBLE);
			}
		}
		for (MsgListPageBean.Date date : msgListPageBean.dataList) {
			// Only the type, time, text and received flag come from the reply; the ticket-only
			// fields get "" and "0".
			MessageItem messageInfo = new MessageItem(date.msgType, date.time, date.msg, "", "", "", "0", "0", date.received);
			adapter.getMessages().add(messageInfo);
		}
		if (msgListPageBean.dataList.isEmpty()) {
			footView.showMessage(getString(R.string.no_data_msg));
		} else if ((pageNo + 1) == totalPages) {
			footView.showMessage(getString(R.string.getalldata));
		}
		adapter.notifyDataSetChanged();
		canLoad = true;
		responded = true;
	}
}
