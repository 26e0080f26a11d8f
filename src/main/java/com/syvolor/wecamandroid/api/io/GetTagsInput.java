/*
 * Builds the request body for fetching tags: the token, uId and uPid fields go into a
 * RequestParams, and the parent's toJSON output, made from the app version passed to super, is
 * appended after them.
 */
package com.syvolor.wecamandroid.api.io;

import com.syvolor.wecamandroid.NordaVikBaseActivity;

/**
 * Input class for Getting tags
 *
 */
public class GetTagsInput extends VersionApiInput
{
	private String token;
	private long uId;
	private long uPid;
	
	public GetTagsInput(String token, long uId, long uPid)
	{
		super(NordaVikBaseActivity.appVersion);
		this.token=token;
		this.uId=uId;
		this.uPid=uPid;
	}


	@Override
	public String toJSON() 
	{
		RequestParams requestParams = new RequestParams();
		requestParams.add("token", token);
		requestParams.add("uId", uId);
		requestParams.add("uPid", uPid);
		
		return requestParams.toString() + super.toJSON();
	}

	@Override
	public String getRequestString() {
		return null;
	}
}
