/*
 * Carries fromUid, dtl, chId, uId, a token and an optional thread id, and renders them as request
 * fields before the superclass's version text. The two constructors differ only in whether the
 * thread id is supplied.
 */
package com.syvolor.wecamandroid.api.io;

import com.syvolor.wecamandroid.NordaVikBaseActivity;

public class CallDetailInput extends VersionApiInput {
	private long fromUid;
	private String dtl;
	private long chId; 
	private long uId; 
	private String token;
	private String chThreadId;
	
	/**
	 * This form leaves chThreadId null, and toJSON still adds "chtId" with that null value.
	 */
	public CallDetailInput(long fromUid,String dtl, long chId,long uId,String token)
	{
		super(NordaVikBaseActivity.appVersion);
		this.fromUid = fromUid;
		this.dtl = dtl;
		this.chId = chId;
		this.uId = uId;
		this.token = token;
	}
	
	public CallDetailInput(long fromUid,String dtl, long chId,long uId,String token, String chThreadId)
	{
		super(NordaVikBaseActivity.appVersion);
		this.fromUid = fromUid;
		this.dtl = dtl;
		this.chId = chId;
		this.uId = uId;
		this.token = token;
		this.chThreadId = chThreadId;
	}
	
	@Override
	public String toJSON() {
		RequestParams rp = new RequestParams();
		rp.add("fromUid",fromUid);
		rp.add("chId",chId);
		rp.add("dtl",dtl);
		rp.add("uId",uId);
		rp.add("token",getToken());
		// The thread id is sent under "chtId", after the token. The first four fields are read
		// directly rather than through their getters, so overriding those getters would not change
		// the output.
		rp.add("chtId", getChThreadId());
		return rp.toString()+super.toJSON();
	}

	public long getFromUid() {
		return fromUid;
	}

	public void setFromUid(long fromUid) {
		this.fromUid = fromUid;
	}

	public String getDtl() {
		return dtl;
	}

	public void setDtl(String dtl) {
		this.dtl = dtl;
	}

	public long getChId() {
		return chId;
	}

	public void setChId(long chId) {
		this.chId = chId;
	}

	
	@Override
	public String getRequestString() {
		return null;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getChThreadId() {
		return chThreadId;
	}

	public void setChThreadId(String chThreadId) {
		this.chThreadId = chThreadId;
	}
}
