/*
 * Builds a notification-list request from lst, cnt, nxt, token and uId, followed by the parent's
 * toJSON output.
 */
package com.syvolor.wecamandroid.api.io;

import com.syvolor.wecamandroid.NordaVikBaseActivity;

public class NotificationInput extends VersionApiInput
{
	private long lst;
	private String token;
	private long uId;
	/**
	 * Stored as next but sent under the key "nxt", so the field name and the key in the request
	 * differ.
	 */
	private int next;
	private int cnt;
	
	public NotificationInput(long lst, String token, long uId,int next,int cnt)
	{
		super(NordaVikBaseActivity.appVersion);
		this.lst = lst;
		this.token = token;
		this.uId = uId;
		this.next=next;
		this.cnt=cnt;
	}

	@Override
	public String toJSON() 
	{
		RequestParams requestParams = new RequestParams();
		requestParams.add("lst", lst);
		requestParams.add("cnt", cnt);
		requestParams.add("nxt",next);
		requestParams.add("token",token);
		requestParams.add("uId",uId);
		return requestParams.toString()+super.toJSON();
	}

	@Override
	public String getRequestString() {
		return null;
	}
}
