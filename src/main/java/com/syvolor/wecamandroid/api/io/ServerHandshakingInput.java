/*
 * Packs the caller's token and uId for a handshake call; toJSON puts uId as a decimal string and
 * appends the base class's toJSON output.
 */
package com.syvolor.wecamandroid.api.io;

import com.syvolor.wecamandroid.NordaVikBaseActivity;

public class ServerHandshakingInput extends VersionApiInput {

	private String token;
	private long uId;
	

	public ServerHandshakingInput( String token, long uId)
	{
		super(NordaVikBaseActivity.appVersion);
		this.token = token;
		this.uId = uId;

	}


	@Override
	public String getRequestString() {
		
		return null;
	}

	@Override
	public String toJSON() {

		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("uId", String.valueOf(uId));

		return params.toString() + super.toJSON();

	}

}
