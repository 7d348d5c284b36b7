/*
 * Loads the next page of messages when the list is scrolled to its end.
 */
package com.tordalia.v360.activity;

import android.widget.AbsListView;

class MessageScrollLoadListener implements AbsListView.OnScrollListener {
    final MessageActivity activity;

    MessageScrollLoadListener(MessageActivity messageactivity) {
       activity = messageactivity;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Four checks must hold: a response has arrived, the last item is visible, and canLoad is
        // set. Pages are zero-based, so with totalPages 3 only pageNo 0 or 1 can advance.
        if (activity.responded && totalItemCount == firstVisibleItem + visibleItemCount && activity.pageNo < activity.totalPages - 1 && activity.canLoad)
        {
           // canLoad is cleared before the call so the many onScroll callbacks of one fling start
           // only one load.
           activity.canLoad = false;
           activity.loadPage(1 + activity.pageNo);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
