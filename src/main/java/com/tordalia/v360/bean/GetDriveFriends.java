/*
 * Friend list whose Detail.dataList reuses GetDriveTourMember.MemberInfo, so friends share the
 * member entry type.
 */
package com.tordalia.v360.bean;

import com.tordalia.oxygen.net.BaseBean;

import java.util.List;

public class GetDriveFriends extends BaseBean {
	public static class Detail{
		public List<GetDriveTourMember.MemberInfo> dataList;
	}
	
	public Detail detail;
}
