/*
 * Callback contract for API results, keyed by request id and API type: success with parsed output,
 * login failure, and other failures carrying an ErrorObject.
 */
package com.syvolor.wecamandroid.api.client;

import com.syvolor.wecamandroid.api.API_NAME;
import com.syvolor.wecamandroid.api.io.ApiOutput;
import com.syvolor.wecamandroid.exceptions.ErrorObject;

public abstract class NordaVikApiResponseHandler
{		
	public abstract void onSuccess(int requestId,ApiOutput response,final API_NAME type);
	
	public abstract void onLoginFailed(ErrorObject errorObject);
	
	public abstract void onFailure(int requestId,ErrorObject errorObject,final API_NAME type);
}
