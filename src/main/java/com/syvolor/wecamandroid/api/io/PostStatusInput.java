/*
 * Builds a post-update request from the token, uId, message and chosen account types. The
 * constructor joins the account types into one comma-separated snTypes string, and toJSON sends it
 * with the parent's output appended.
 */
package com.syvolor.wecamandroid.api.io;

import com.syvolor.wecamandroid.NordaVikBaseActivity;
import com.syvolor.wecamandroid.constant.IAppConstant;

import java.util.ArrayList;

/**
 * Input class for posting update
 *
 */
public class PostStatusInput extends VersionApiInput 
{

	private String token;
	private long uId;
	private String msg;
	private String snTypes;

	public PostStatusInput(String token, long uId, String msg, ArrayList<IAppConstant.AccountTypes> accTypes)
	{
		super(NordaVikBaseActivity.appVersion);
		this.token = token;
		this.uId = uId;
		this.msg = msg;
		this.snTypes = "";
		// Adds a comma after every value except the last, so three types with values a, b and c
		// give "a,b,c"; an empty list leaves snTypes as "".
		for (int i = 0; i < accTypes.size(); i++)
		{
			IAppConstant.AccountTypes acc_type = accTypes.get(i);
			snTypes+=acc_type.getValue();
			if(i<(accTypes.size()-1))
			{
				snTypes += ",";
			}
		}
	}

	@Override
	public String toJSON() 
	{
		RequestParams requestParams = new RequestParams();
		requestParams.add("token", token);
		requestParams.add("uId", uId);
		requestParams.add("msg", msg);
		requestParams.add("snTypes",snTypes);

		return requestParams.toString() + super.toJSON();
	}

	@Override
	public String getRequestString() {
		return null;
	}
}
