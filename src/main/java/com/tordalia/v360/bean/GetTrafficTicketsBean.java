/*
 * One page of traffic tickets, with paging counts, the cache stamp and the ticket rows.
 */
package com.tordalia.v360.bean;

import com.tordalia.oxygen.net.BaseBean;

import java.util.ArrayList;

public class GetTrafficTicketsBean extends BaseBean {
	public int pageNo;
	public int pages;
	public int records;
	/**
	 * Not sent by the server: the client stamps the fetch date (yyyy-MM-dd) before caching.
	 */
	public String recodetime;
	/**
	 * Date here is the nested ticket class, not java.util.Date.
	 */
	public ArrayList<Date> dataList;

	/**
	 * Non-static, so each row keeps a reference to its enclosing bean.
	 */
	public class Date {
		public String time;
		public String note;
		public String ticketNo;
		public String address;
		public String reason;
		public String fines;
		public String points;
	}
}
