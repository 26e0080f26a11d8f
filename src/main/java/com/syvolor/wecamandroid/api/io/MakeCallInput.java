/*
 * Collects caller and callee details for a call request and serialises them in toJSON, followed by
 * the parent's toJSON output. The two constructors differ only in the message: the eight-argument
 * one leaves mssg null unless setMssg is called later. Every value is read through its getter when
 * toJSON runs, so setter changes made after construction are sent.
 */
package com.syvolor.wecamandroid.api.io;

import com.syvolor.wecamandroid.NordaVikBaseActivity;

/**
 * Input class for making a call between users
 *
 */
public class MakeCallInput extends VersionApiInput
{
	private long uId;
	private String iText;
	private String dId;
	private String uf;
	private String token;
	private long toUid;
	private String toUName;
	private String fromUName;
	/**
	 * Sent under the key "msg", and stays null when the shorter constructor is used.
	 */
	private String mssg;
	
	public MakeCallInput(long uId, String iText, String dId,String token,String uf,long toUid,String fromUName,String toUName) 
	{
		super(NordaVikBaseActivity.appVersion);
		this.uId = uId;
		this.iText = iText;
		this.dId = dId;
		this.uf=uf;
		this.token=token;
		this.toUid=toUid;
		this.fromUName=fromUName;
		this.toUName=toUName;
	}

	/**
	 * Makes the same assignments as the eight-argument constructor plus mssg, and calls super with
	 * the app version before setting any field.
	 */
	public MakeCallInput(long uId, String iText, String dId,String token,String uf,long toUid,String fromUName,String toUName,String mssg) 
	{
		super(NordaVikBaseActivity.appVersion);
		this.uId = uId;
		this.iText = iText;
		this.dId = dId;
		this.uf=uf;
		this.token=token;
		this.toUid=toUid;
		this.fromUName=fromUName;
		this.toUName=toUName;
		this.mssg = mssg;
	}
	
	public String getFromUName() {
		return fromUName;
	}

	public void setFromUName(String fromUName) {
		this.fromUName = fromUName;
	}

	public String getToUName()
	{
		return toUName;
	}

	public void setToUName(String toUName) {
		this.toUName = toUName;
	}

	@Override
	public String toJSON()
	{
		RequestParams requestParams = new RequestParams();
		// The user id is turned into a string before it is passed, so 1234 becomes "1234", while
		// toUid is passed as a long.
		requestParams.put("uId", "" + getuId());
		requestParams.put("iText", getiText());
		requestParams.put("dId", getdId());
		requestParams.put("uf", getUf());
		requestParams.add("toUid", getToUid());
		requestParams.put("token", getToken());
		requestParams.put("fromUName", getFromUName());
		requestParams.add("toUName",getToUName());
		requestParams.add("msg",getMssg());
		return requestParams.toString()+super.toJSON();
	}

	public long getuId() {
		return uId;
	}

	public void setuId(long uId) {
		this.uId = uId;
	}

	public String getiText() {
		return iText;
	}

	public void setiText(String iText) {
		this.iText = iText;
	}

	public String getdId() {
		return dId;
	}

	public void setdId(String dId) {
		this.dId = dId;
	}

	@Override
	public String getRequestString() {
		return null;
	}

	public String getUf() {
		return uf;
	}
	public void setUf(String uf) {
		this.uf = uf;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public long getToUid() {
		return toUid;
	}

	public void setToUid(long toUid) {
		this.toUid = toUid;
	}

	public String getMssg() {
		return mssg;
	}

	public void setMssg(String mssg) {
		this.mssg = mssg;
	}

}
