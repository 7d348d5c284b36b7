/*
 * One page of trip segments as a column-named string table, with its page number and page count.
 */
package com.tordalia.v360.bean;

import com.tordalia.oxygen.net.BaseBean;

import java.util.List;

/**
 * metaData names the columns; each row of dataList holds the values in that order.
 */
public class VehicleSegmentDataBean extends BaseBean {
	public int pageNo;
	public int pages;
	public List<String> metaData;
	public List<List<String>> dataList;
}
