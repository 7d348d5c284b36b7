/*
 * Shows the traffic tickets of the current vehicle page by page, paged the same way as the message
 * list, with the last reply cached. On create, the reply saved under "_hex_picc" is shown at once
 * and then page 0 is requested. Each success stamps the reply with today's date, saves it as the
 * cache and passes it to showTickets. showTickets sets pageNo and totalPages, clears the list on
 * page 0 and appends items. A page 0 reply is also posted on EventBus. On errors, result 8 shows
 * the server's note; any other error shows the link to vehicle details and a generic message.
 */
package com.tordalia.v360.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.v360.MyApplication;
import com.tordalia.v360.adapter.MessageAdapter;
import com.tordalia.v360.base.BaseABSActivity;
import com.tordalia.v360.bean.GetTrafficTicketsBean;
import com.tordalia.v360.common.HexagonPrefs;
import com.tordalia.v360.model.EmptyHolder;
import com.tordalia.v360.model.MessageItem;
import com.tordalia.v360.net.PackagePostData;
import com.tordalia.v360.utils.DateUtils;
import com.tordalia.v360.widget.MyFootView;
import com.tordalia.v360c.R;

public class MyTicketActivity extends BaseABSActivity implements View.OnClickListener {
	View noDataView;
	View headerView;
	MessageAdapter adapter;
	MyFootView footView;
	private ListView listView;
	private Button loadMoreButton;
	TextView immediatelyGoView, recodeTimeView;
	boolean responded;
	int pageNo = 0;
	int totalPages = 0;

	boolean canLoad = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle(R.string.vehicle_PICC);
		setContentView(R.layout.message_list);
		LayoutInflater mInflater = LayoutInflater.from(this);

		noDataView = findViewById(R.id.msg_nodata);
		immediatelyGoView = (TextView) findViewById(R.id.immediately_go);
		immediatelyGoView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		immediatelyGoView.setOnClickListener(this);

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
		recodeTimeView = (TextView) findViewById(R.id.txt_recodetime);

		listView.setOnScrollListener(new EndlessScrollListener(this));
		// A cached later page is shown alone until the page 0 reply clears the list.
		GetTrafficTicketsBean getTicketPageBean = HexagonPrefs.getValue(this, "_hex_picc", GetTrafficTicketsBean.class);
		if (getTicketPageBean != null) {
			showTickets(getTicketPageBean);
		}

		loadTickets(0);
	}

	void loadTickets(int page) {// ThreadID : getTrafficTickets
		netHelper.cancelwhichNet("getTrafficTickets");
		// Page 0 uses the progress dialog; later pages use the footer spinner.
		if (page <= 0) {
			showProgress("getTrafficTickets");
		} else {
			footView.showLoading();
		}
		String packageString = PackagePostData.getTrafficTickets(MyApplication.getDataManager().token, MyApplication.getDataManager().vehicleId, page);
		netHelper.netPost("getTrafficTickets", MyApplication.baseUrl, packageString, GetTrafficTicketsBean.class);
	}

	@Override
	public void onClick(View v) {
		if (v == loadMoreButton) {
			// The page after the last one shown (page 0 while the list is empty), as in MessageActivity.
			loadTickets(adapter.getCount() == 0 ? 0 : pageNo + 1);
			canLoad = false;
		} else if (v == immediatelyGoView) {
			startActivity(new Intent(MyTicketActivity.this, VechileDetailActivity.class));
		}
	}

	/**
	 * Reloads from page 0 and hides the vehicle-details link.
	 */
	public void onEventMainThread(EmptyHolder event) {
		loadTickets(0);
		immediatelyGoView.setVisibility(View.GONE);
	}

	@Override
	public void uiError(NetMessageInfo netMessageInfo) {
		responded = true;
		// Result 8 shows the server's own note and leaves the vehicle-details link as it is.
		if (netMessageInfo.responsebean.result == 8) {
			footView.showMessage(netMessageInfo.responsebean.note);
		} else {
			immediatelyGoView.setVisibility(View.VISIBLE);
			footView.showMessage(getString(R.string.error_tickets));
		}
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
		GetTrafficTicketsBean getTicketPageBean = (GetTrafficTicketsBean) netMessageInfo.responsebean;
		// The date is stamped when the reply arrives, so the cached copy shows when it was
		// fetched, not when it is viewed.
		getTicketPageBean.recodetime = DateUtils.formatNow("yyyy-MM-dd");
		// Each reply overwrites the cache, so the cache holds the last page received.
		HexagonPrefs.putValue(this, "_hex_picc", getTicketPageBean);
		showTickets(getTicketPageBean);
		// pageNo was set by the showTickets call just above from this reply.
		if (pageNo == 0) {
			de.greenrobot.event.EventBus.getDefault().post(getTicketPageBean);
		}
		canLoad = true;
		responded = true;
	}

	private void showTickets(GetTrafficTicketsBean getTicketPageBean) {
		recodeTimeView.setVisibility(View.VISIBLE);
		recodeTimeView.setText(getString(R.string.picc_recode_time, getTicketPageBean.recodetime));

		this.pageNo = getTicketPageBean.pageNo;
		totalPages = getTicketPageBean.pages;
		if (pageNo == 0) {
			adapter.clearMessages();
			if (getTicketPageBean.dataList.size() != 0) {
				noDataView.setVisibility(View.GONE);
				headerView.setVisibility(View.VISIBLE);
			}
		}
		for (GetTrafficTicketsBean.Date date : getTicketPageBean.dataList) {
			// Every ticket row uses type 100 and received -1, and the ticket number, address,
			// reason, fines and points fill the fields that messages leave empty.
			MessageItem messageInfo = new MessageItem(100, date.time, date.note, date.ticketNo, date.address, date.reason, date.fines, date.points, -1);
			adapter.getMessages().add(messageInfo);
		}
		if (getTicketPageBean.dataList.isEmpty()) {
			footView.showMessage(getString(R.string.no_data_tickets));
		} else if ((pageNo + 1) == totalPages) {
			footView.showMessage(getString(R.string.getalldata));
		}
		adapter.notifyDataSetChanged();

	}
}
