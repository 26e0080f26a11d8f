/*
 * Uses Gson to read the rs object of a notification response into a NotificationData, which
 * getNotificationData returns once createFromJson has returned true.
 */
package com.syvolor.wecamandroid.api.io;

import com.google.gson.Gson;

import org.json.JSONObject;

public class NotificationOutput extends ApiOutput {

	private static final long serialVersionUID = 1L;
	
	private NotificationData notificationData;
	
	public NotificationData getNotificationData() {
		return notificationData;
	}

	public void setNotificationData(NotificationData notificationData) {
		this.notificationData = notificationData;
	}



	@Override
	public boolean createFromJson(JSONObject jsonObjectIn)
	{
		boolean output = false;
		
		try
		{
			Gson gson = new Gson();
			// A local variable shadows the field, so the field changes only through
			// setNotificationData after a successful parse. On failure it keeps its earlier value,
			// which is null at first.
			NotificationData notificationData= gson.fromJson(jsonObjectIn.getJSONObject("rs").toString(), NotificationData.class);
			setNotificationData(notificationData);
			output = true;
		}catch (Exception ex) 
		{
			ex.printStackTrace();
			output=false;
		}
	
		return output;
	}

}
