package com.tordalia.v360.bean;

public class MsgListBean$Message {
	/**
	 * Each message keeps a reference to the MsgListBean it belongs to.
	 */
	final MsgListBean owner;

	public MsgListBean$Message(MsgListBean msgListBean) {
		owner = msgListBean;
	}

	public String time;
	public String msgType;
	public String msg;
}
