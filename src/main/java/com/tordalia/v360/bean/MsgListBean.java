/*
 * A page of user messages and the count of unread ones.
 */
package com.tordalia.v360.bean;

import com.tordalia.oxygen.net.BaseBean;

import java.util.List;

public class MsgListBean extends BaseBean {
	public int noReadCount;
	public List<Message> dataList;

	/**
	 * Each message keeps a reference to the MsgListBean it belongs to.
	 */
	public class Message {
		public String time;
		public String msgType;
		public String msg;
	}
}
