/*
 * Real-time detection data: a list of titles and a table of string rows, kept as received.
 */
package com.tordalia.v360.bean;

import com.tordalia.oxygen.net.BaseBean;

import java.util.List;

public class RealTimeDetectHtmlBean extends BaseBean {
	public List<String> metaTitle;
	public List<List<String>> tableData;
}
