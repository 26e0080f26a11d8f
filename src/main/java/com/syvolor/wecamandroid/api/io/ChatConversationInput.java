/*
 * Builds the request parameters for fetching one chat conversation. The constructor stores the
 * user id, token, thread id, lst and cnt, and renders them into a RequestParams once. toJSON then
 * appends the superclass's version output to that text.
 */
package com.syvolor.wecamandroid.api.io;

import com.syvolor.wecamandroid.NordaVikBaseActivity;

public class ChatConversationInput extends VersionApiInput {
	private long uId;
	private String token;
	private long threadId;
	private long lst;
	private int cnt;
	/**
	 * Filled only in the constructor, and the setters change only the fields, so values set later
	 * never reach what toJSON returns.
	 */
	private RequestParams params;
	
	
	public ChatConversationInput(long uId, String token,
			long threadId, long lst, int cnt) {
		
		super(NordaVikBaseActivity.appVersion);
		this.uId = uId;
		this.token = token;
		this.threadId = threadId;
		this.lst = lst;
		this.cnt = cnt;
		
		params = new RequestParams();
		params.add("uId", ""+getuId());
		params.put("token", getToken());
		params.add("threadId", ""+getThreadId());
		params.add("lst", ""+getLst());
		params.add("cnt", ""+getCnt());
	}

	@Override
	public String toJSON() {
		return params.toString() + super.toJSON();
	}

	public long getuId() {
		return uId;
	}

	public void setuId(long uId) {
		this.uId = uId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public long getThreadId() {
		return threadId;
	}

	public void setThreadId(long threadId) {
		this.threadId = threadId;
	}

	public long getLst() {
		return lst;
	}

	public void setLst(long lst) {
		this.lst = lst;
	}

	public int getCnt() {
		return cnt;
	}

	public void setCnt(int cnt) {
		this.cnt = cnt;
	}

	@Override
	public String getRequestString() {
		return null;
	}

}
