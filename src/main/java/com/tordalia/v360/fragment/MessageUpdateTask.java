/*
 * Holds one message bean fixed at construction. When run, it hands the bean to the message cell,
 * then sets that cell's unread badge from bean.noReadCount.
 */
package com.tordalia.v360.fragment;

import com.tordalia.v360.bean.MsgListBean;

/**
 * Shows new messages and the unread count in the message cell, on the UI thread.
 */
class MessageUpdateTask implements Runnable {
	final MainHexagonFragment fragment;
	private final MsgListBean bean;

	MessageUpdateTask(MainHexagonFragment fragment, MsgListBean bean) {
		this.fragment = fragment;
		this.bean = bean;
	}

	@Override
	public void run() {
		fragment.hexagonLayout.getMessageView().bindMessages(bean);
		fragment.hexagonLayout.getMessageView().setUnreadCount(bean.noReadCount);
	}
}
