/*
 * Loads the next page of tickets when the list is scrolled down to its last item.
 */
package com.tordalia.v360.activity;

import android.widget.AbsListView;

class EndlessScrollListener implements AbsListView.OnScrollListener {
	final MyTicketActivity activity;

	EndlessScrollListener(MyTicketActivity activity) {
		this.activity = activity;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Fires only when the last item is visible, a response has arrived and a later page
		// exists; with totalPages 3, only pages 0 and 1 can load a successor.
		if (activity.responded && totalItemCount == (firstVisibleItem + visibleItemCount) && activity.pageNo < activity.totalPages - 1) {
			if (activity.canLoad) {
				// canLoad is cleared before the call, so the many onScroll events during one load
				// request the page once; it must be set true again before another page can load.
				activity.canLoad = false;
				activity.loadTickets(activity.pageNo + 1);
			}
		}
	}
}
