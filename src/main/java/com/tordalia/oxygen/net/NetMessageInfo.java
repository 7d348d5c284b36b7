package com.tordalia.oxygen.net;

/**
 * What NetWorkHelp hands to its callbacks for one request.
 */
public class NetMessageInfo {
	/** the tag given to netPost */
	public String threadName;
	/** the reply parsed into the requested class; null when the request failed */
	public BaseBean responsebean;
	/** string resource telling why the request failed (uiFailure) */
	public int errorsId;
	/** the extra given to netPost */
	public Object object;
}
