/*
 * Reply holding the user's push message settings, as a list of switched-off types.
 */
package com.tordalia.v360.bean;

import com.tordalia.oxygen.net.BaseBean;

import java.util.List;

public class GetMsgPushSettingBean extends BaseBean {
	/**
	 * Type ids (as strings) whose push is switched off.
	 */
	public List<String> msgOffTypes;
}
