/*
 * Reads a call response in one of two ways. When rs is an object, Gson maps it onto MakeCall. When
 * it is not, the value of rs is kept as an error message.
 */
package com.syvolor.wecamandroid.api.io;

import com.google.gson.Gson;
import com.syvolor.wecamandroid.bo.MakeCall;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Output class after calling is successful between the users.
 *
 */
public class MakeCallOutput extends ApiOutput{
	
	private static final long serialVersionUID = 1L;
	private MakeCall makeCall=null;
	private String errorMessage;

	@Override
	public boolean createFromJson(JSONObject jsonObjectIn)
	{
		boolean output = false;
		makeCall=new MakeCall();
		Gson gson = new Gson();
		try
		{
			JSONObject jsonObject = jsonObjectIn.getJSONObject("rs");
			makeCall = gson.fromJson(jsonObject.toString(), MakeCall.class);
			output = true;
		}catch (Exception ex)
		{
			ex.printStackTrace();
			// Fallback after any parse failure: rs is stored as the error message, makeCall
			// becomes null, and the method still returns true. Callers must check getMakeCall for
			// null before using it. The method returns false only when rs cannot be read as a
			// string.
			try {
				setErrorMessage(jsonObjectIn.getString("rs"));
				makeCall=null;
				output=true;
			} catch (JSONException e) {
				e.printStackTrace();
				output=false;
			}
		}
		return output;
	}
	
	public MakeCall getMakeCall()
	{
		return makeCall;
	}

	public void setMakeCall(MakeCall makeCall) {
		this.makeCall = makeCall;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage)
	{
		this.errorMessage = errorMessage;
	}				
}
