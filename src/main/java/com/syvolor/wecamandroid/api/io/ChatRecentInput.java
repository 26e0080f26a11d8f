/*
 * Builds the request for the recent-chats list. The constructor stores the count, last-message
 * time, user id, token and afterTime, and renders them into a RequestParams once; toJSON appends
 * the superclass's version output. The lst argument is kept in lastTimeStamp and sent under the
 * key "lstTm".
 */
package com.syvolor.wecamandroid.api.io;

import com.syvolor.wecamandroid.NordaVikBaseActivity;

public class ChatRecentInput extends VersionApiInput {
	 private long uId;
	 private String token;
	 private int cnt;
	 private long lastTimeStamp;
	 private long afterTime;
	 
	 private RequestParams params;
	 
	 
	/**
	 * The argument order (cnt, lst, uId, token, afterTime) differs from the field order, so
	 * callers must match it by position; setters called after construction do not change the built
	 * parameters.
	 */
	public ChatRecentInput( int cnt, long lst,long uId, String token, long afterTime) {
		super(NordaVikBaseActivity.appVersion);
		this.token = token;
		this.lastTimeStamp = lst;
		this.uId = uId;
		this.cnt = cnt;
		this.afterTime = afterTime;
		
		params = new RequestParams();
		params.add("uId", ""+getuId());
		params.put("cnt", getCnt());
		params.put("lstTm", getLastMsgTime()+"");
		params.put("token", getToken());
		
		// -1 means no lower time bound
		if(afterTime!=-1)
			params.put("afterTime", ""+getAfterTime());
		
	}

	
	@Override
	public String toJSON() {
		return params.toString() + super.toJSON();
	}
	
	


	public long getLastTimeStamp() {
		return lastTimeStamp;
	}


	public void setLastTimeStamp(long lastTimeStamp) {
		this.lastTimeStamp = lastTimeStamp;
	}


	public long getAfterTime() {
		return afterTime;
	}


	public void setAfterTime(long afterTime) {
		this.afterTime = afterTime;
	}


	public String getToken() {
		return token;
	}


	public void setToken(String token) {
		this.token = token;
	}


	/**
	 * Reads the same field as getLastTimeStamp; the constructor reads it through this getter for
	 * "lstTm".
	 */
	public long getLastMsgTime() {
		return lastTimeStamp;
	}

	public void setLastMsgTime(long lastTimeStamp) {
		this.lastTimeStamp = lastTimeStamp;
	}

	public int getCnt() {
		return cnt;
	}

	public void setCnt(int cnt) {
		this.cnt = cnt;
	}


	public long getuId() {
		return uId;
	}


	public void setuId(long uId) {
		this.uId = uId;
	}


	@Override
	public String getRequestString() {
		return null;
	}
}
