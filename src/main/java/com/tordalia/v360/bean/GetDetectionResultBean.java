/*
 * Detection reply with trouble entries (code, description, fault type) and an overall examScore.
 */
package com.tordalia.v360.bean;

import com.tordalia.oxygen.net.BaseBean;

import java.util.List;

public class GetDetectionResultBean extends BaseBean {
	public List<Result> dataList;
	public class Result{
		public String troubleCode;
		public String troubleDesc;
		public String faultType;
	}
	
	public int examScore;
}
