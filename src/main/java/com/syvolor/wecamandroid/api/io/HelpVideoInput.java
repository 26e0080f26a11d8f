/*
 * Holds the fields of a help-video request and serialises them in toJSON as uId, token, updatesId
 * and st, followed by the parent's toJSON output built from the app version. The setters change
 * the stored values, so a later toJSON call sends the updated ones.
 */
package com.syvolor.wecamandroid.api.io;

import com.syvolor.wecamandroid.NordaVikBaseActivity;

public class HelpVideoInput extends VersionApiInput 
{

	private String token;
	private long uId;
	private long updatesId;
	private int st;

	public HelpVideoInput(String token, long uId, long updatesId, int st) 
	{
		super(NordaVikBaseActivity.appVersion);
		this.token = token;
		this.uId = uId;
		setUpdatesId(updatesId);
		setSt(st);
	}



	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public long getuId() {
		return uId;
	}

	public void setuId(long uId) {
		this.uId = uId;
	}

	@Override
	public String toJSON() 
	{
		RequestParams requestParams = new RequestParams();
		requestParams.add("uId", uId);
		// Goes through getToken, so a value set with setToken after construction is the one sent.
		requestParams.add("token", getToken());
		requestParams.add("updatesId", updatesId);
		requestParams.add("st", st);

		return requestParams.toString()+super.toJSON();
	}

	@Override
	public String getRequestString() {
		return null;
	}



	public long getUpdatesId()
	{
		return updatesId;
	}



	public void setUpdatesId(long updatesId)
	{
		this.updatesId = updatesId;
	}



	public int getSt()
	{
		return st;
	}



	public void setSt(int st)
	{
		this.st = st;
	}

}
