/*
 * Holds the ids and token for accepting a call and turns them into a request string. toJSON adds
 * six fields to a RequestParams, logs a summary, and appends the version text that the superclass
 * builds from the app version passed to the constructor.
 */
package com.syvolor.wecamandroid.api.io;

import com.syvolor.wecamandroid.NordaVikBaseActivity;

public class AcceptCallInput extends VersionApiInput {

	private long uId;
	private String sId;
	private String dId;
	private long chId;
	private String token;
	private long fromUid;
	
	/**
	 * Mind the argument order: fromUid comes second, after uId, although it is stored last and
	 * sent last.
	 */
	public AcceptCallInput(long uId,long fromUid, String sId, String dId, long chId, String token) {
		super(NordaVikBaseActivity.appVersion);
		
		this.uId = uId;
		this.sId = sId;
		this.dId = dId;
		this.chId = chId;
		this.token = token;
		this.fromUid = fromUid;
	}

	@Override
	public String toJSON() {
	
		// Keys are added in the order uId, chId, dId, sId, token, fromUid, all read through the
		// getters, so values changed by setters are the ones sent.
		RequestParams params = new RequestParams();
		params.add("uId", getuId());
		params.add("chId", getChId());
		params.add("dId", getdId());
		params.add("sId", getsId());
		params.add("token", getToken());
		params.add("fromUid", getFromUid());
		
		// toString() leaves out the token
		System.out.println(" AcceptCallInput api request :: " + toString());
		
		return params.toString()+super.toJSON();
	}

	public long getFromUid() {
		return fromUid;
	}

	public void setFromUid(long fromUid) {
		this.fromUid = fromUid;
	}

	public long getuId() {
		return uId;
	}

	public void setuId(long uId) {
		this.uId = uId;
	}

	public String getsId() {
		return sId;
	}

	public void setsId(String sId) {
		this.sId = sId;
	}

	public String getdId() {
		return dId;
	}

	public void setdId(String dId) {
		this.dId = dId;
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

	@Override
	public String toString() {
		return "AcceptCallInput [uId=" + uId + ", sId=" + sId + ", dId=" + dId
				+ ", chId=" + chId + "]";
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	

}
