/*
 * Shows the vehicle's traffic tickets as a paged list, with a footer that reports loading, errors
 * and the end of the data. Pages come from getTrafficTickets requests sent by loadPage; uiSuccess
 * clears the list when page 0 arrives and appends every later page. canLoadMore is cleared while a
 * manual load is pending and set again by every reply.
 */
package com.tordalia.v360.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.v360.MyApplication;
import com.tordalia.v360.activity.VechileDetailActivity;
import com.tordalia.v360.adapter.MessageAdapter;
import com.tordalia.v360.base.BaseFragment;
import com.tordalia.v360.bean.GetTrafficTicketsBean;
import com.tordalia.v360.bean.GetTrafficTicketsBean.Date;
import com.tordalia.v360.model.MessageItem;
import com.tordalia.v360.net.PackagePostData;
import com.tordalia.v360.widget.MyFootView;
import com.tordalia.v360c.R;

public class MyTicketFragment extends BaseFragment implements View.OnClickListener {
	View noDataView;
	TextView immediatelyGo;
	View headerView;
	MessageAdapter adapter;
	MyFootView footView;
	int currentPage = 0;
	int totalPages = 0;
	boolean canLoadMore = true;
	private ListView listView;
	private Button moreButton;
	boolean hasResponded;

	/**
	 * Cancels any pending ticket request first, so only the latest page request can reply, then
	 * shows the loading footer.
	 */
	void loadPage(int page) {
		netHelper.cancelwhichNet("getTrafficTickets");
		footView.showLoading();
		String packageData = PackagePostData.getTrafficTickets(MyApplication.getDataManager().token, MyApplication.getDataManager().vehicleId, page);
		netHelper.netPost("getTrafficTickets", MyApplication.baseUrl, packageData, GetTrafficTicketsBean.class);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Views are looked up through the activity, so they must already be in the activity's view
		// tree here.
		noDataView = getActivity().findViewById(R.id.msg_nodata);
		immediatelyGo = (TextView) getActivity().findViewById(R.id.immediately_go);
		immediatelyGo.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		immediatelyGo.setOnClickListener(this);
		headerView = getActivity().findViewById(R.id.msg_header);
		footView = new MyFootView(getActivity());
		moreButton = footView.getLoadMoreButton();
		moreButton.setOnClickListener(this);
		listView = (ListView) getActivity().findViewById(R.id.msg_list);
		// The footer is added before setAdapter and is not selectable.
		listView.addFooterView(footView, null, false);
		adapter = new MessageAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new TicketScrollListener(this));
		loadPage(0);
	}

	@Override
	public void onClick(View v) {
		if (v == moreButton) {
			// The page after the last one shown (page 0 while the list is empty), as in MyTicketActivity.
			loadPage(adapter.getCount() == 0 ? 0 : currentPage + 1);
			canLoadMore = false;
		} else if (v == immediatelyGo) {
			startActivity(new Intent(getActivity(), VechileDetailActivity.class));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.message_list, container, false);
	}

	@Override
	public void uiError(NetMessageInfo errorBean) {
		hasResponded = true;
		// Result code 8 shows the server's note; any other error shows the link to vehicle details
		// and a generic ticket error.
		if (errorBean.responsebean.result == 8) {
			footView.showMessage(errorBean.responsebean.note);
		} else {
			immediatelyGo.setVisibility(View.VISIBLE);
			footView.showMessage(getString(R.string.error_tickets));
		}
		canLoadMore = true;
	}

	@Override
	public void uiFailure(NetMessageInfo errorBean) {
		hasResponded = true;
		canLoadMore = true;
		footView.showMessage(getString(errorBean.errorsId));
	}

	@Override
	public void uiSuccess(NetMessageInfo reponseBean) {
		GetTrafficTicketsBean tickets = (GetTrafficTicketsBean) reponseBean.responsebean;
		// Pages are zero-based and pages is their count, so the last page is reached when pageNo +
		// 1 equals pages. For example, pageNo 2 with pages 3 shows the all-data message.
		currentPage = tickets.pageNo;
		totalPages = tickets.pages;
		// A page-0 reply replaces the list instead of appending to it. The header appears and the
		// empty view hides only when that page has tickets.
		if (currentPage == 0) {
			adapter.clearMessages();
			if (tickets.dataList.size() != 0) {
				headerView.setVisibility(View.VISIBLE);
				noDataView.setVisibility(View.GONE);
			}
		}
		for (Date t : tickets.dataList) {
			MessageItem message = new MessageItem(100, t.time, t.note, t.ticketNo, t.address, t.reason, t.fines, t.points, -1);
			adapter.getMessages().add(message);
		}
		if (tickets.dataList.isEmpty()) {//没有数据
			footView.showMessage(getString(R.string.no_data_tickets));
		} else if (currentPage + 1 == totalPages) {//最后一页
			footView.showMessage(getString(R.string.getalldata));
		}
		adapter.notifyDataSetChanged();
		canLoadMore = true;
		hasResponded = true;
	}
}
