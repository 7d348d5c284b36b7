/*
 * Turns list scrolling into page loads on the fragment, using hasResponded, canLoadMore,
 * currentPage and totalPages as shared state.
 */
package com.tordalia.v360.fragment;

import android.widget.AbsListView;

class TicketScrollListener implements AbsListView.OnScrollListener {
	final MyTicketFragment fragment;

	TicketScrollListener(MyTicketFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Asks for the next page once the last row shows, a reply has come and pages remain. Pages
	 * count from 0.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The last row shows when first + visible equals total, e.g. 10 + 5 = 15. With totalPages
		// 3, currentPage 1 loads page 2, and currentPage 2 loads nothing.
		if (fragment.hasResponded && totalItemCount == firstVisibleItem + visibleItemCount && fragment.currentPage < fragment.totalPages - 1
				&& fragment.canLoadMore) {
			// Cleared first, as onScroll fires again before the reply.
			fragment.canLoadMore = false;
			fragment.loadPage(fragment.currentPage + 1);
		}
	}
}
