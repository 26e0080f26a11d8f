package com.syvolor.wecamandroid.bo;

import java.io.Serializable;

/**
 * A received push, passed on as the "gcm_response" extra: its type, the comma-separated uIds it
 * concerns and its message.
 */
public class GCMResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private int type;
	private String uIds;
	private String msg;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getuIds() {
		return uIds;
	}

	public void setuIds(String uIds) {
		this.uIds = uIds;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
