/*
 * Carries a report from user uId about user toUid, with a free-text desc and the caller's token.
 * toJSON writes these through RequestParams and appends the base class's toJSON output;
 * getRequestString returns null.
 */
package com.syvolor.wecamandroid.api.io;

import com.syvolor.wecamandroid.NordaVikBaseActivity;

public class ReportUserInput extends VersionApiInput 
{

	private long uId;
	private String desc;
	private long toUid;
	private String token;


	public ReportUserInput(long toUid, String desc,long uId, String token)
	{
		super(NordaVikBaseActivity.appVersion);
		this.toUid = toUid;
		this.token = token;
		this.uId = uId;
		this.desc = desc;
	}



	@Override
	public String getRequestString()
	{
		return null;
	}

	@Override
	public String toJSON()
	{

		RequestParams params = new RequestParams();
		// uId is concatenated onto an empty string and so sent as text, while toUid is passed as a
		// long.
		params.add("uId", ""+getuId());
		params.add("toUid", getToUid());
		params.add("desc", getDesc());
		// The token is written with put, while the other three keys go through add.
		params.put("token", getToken());

		return params.toString() + super.toJSON();
	}


	public long getToUid() {
		return toUid;
	}
	public void setToUid(long toUid) {
		this.toUid = toUid;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public long getuId() {
		return uId;
	}	public void setuId(long uId) {
		this.uId = uId;
	}


	public String getDesc() {
		return desc;
	}


	public void setDesc(String desc) {
		this.desc = desc;
	}
}
