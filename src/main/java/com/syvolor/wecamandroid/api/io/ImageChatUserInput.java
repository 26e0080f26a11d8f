/*
 * Carries the token, user id and profile id for an image-chat user request. toJSON writes appVer,
 * token, uId and profileId in that order, then appends the parent's toJSON output. toString gives
 * a readable dump of the same values, including the app version read from the parent.
 */
package com.syvolor.wecamandroid.api.io;

import com.syvolor.wecamandroid.NordaVikBaseActivity;

public class ImageChatUserInput extends VersionApiInput 
{
	private String token;
	private long uId;
	private String profileId;

	public ImageChatUserInput(String token, long uId, String profileId) 
	{
		super(NordaVikBaseActivity.appVersion);
		this.token=token;
		this.uId=uId;
		this.profileId=profileId;
	}

	@Override
	public String toJSON()
	{
	 	RequestParams requestParams=new RequestParams();
	 	// The app version comes from the inherited getAppVerion and was set by the super call in
	 	// the constructor.
	 	requestParams.add("appVer",getAppVerion());
	 	requestParams.add("token",getToken());
	 	requestParams.add("uId",getuId());
		requestParams.add("profileId",getProfileId());
		return requestParams.toString()+super.toJSON();
	}
	public String getProfileId() {
		return profileId;
	}

	public void setProfileId(String profileId) {
		this.profileId = profileId;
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
	@Override
	public String toString() {
		return "ImageChatUserInput [appversion="+getAppVerion()+",token=" + token + ", uId=" + uId + ", profileId=" + profileId + "]";
	}
	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
