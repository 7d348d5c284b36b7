/*
 * One page of messages with page counters; the inner Date class is a message entry, not
 * java.util.Date.
 */
package com.tordalia.v360.bean;

import com.tordalia.oxygen.net.BaseBean;

import java.util.ArrayList;

public class MsgListPageBean extends BaseBean {
	public int pages;
	public int records;
	public int pageNo;
	public ArrayList<Date> dataList;

	public class Date {
		public String time;
		public int msgType;
		public String msg;
		public String url;
		public int received;
	}
}
