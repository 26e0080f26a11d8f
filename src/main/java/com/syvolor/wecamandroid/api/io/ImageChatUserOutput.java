/*
 * Reads the rs object of a response into an image URL taken from "img" and a user id taken from
 * "uId". chatRecent is not filled here and changes only through its setter.
 */
package com.syvolor.wecamandroid.api.io;

import com.syvolor.wecamandroid.bo.ChatRecent;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageChatUserOutput extends ApiOutput 
{
	private static final long serialVersionUID = 1L;
	private String url;
	private String uId;
	private ChatRecent chatRecent;


	@Override
	public boolean createFromJson(JSONObject jsonObject)
	{
		boolean output = false;

		try
		{
			JSONObject rs = jsonObject.getJSONObject("rs");
			url=rs.getString("img");
			// The id is read as an int and stored as text, so 42 becomes "42". A missing or
			// non-numeric uId throws JSONException and the method returns false, but url has
			// already been set by then.
			uId= Integer.toString(rs.getInt("uId"));
			output = true;
		}catch (JSONException ex)
		{
			ex.printStackTrace();
			output=false;
		}
		return output;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public ChatRecent getChatRecent() {
		return chatRecent;
	}

	public void setChatRecent(ChatRecent chatRecent) {
		this.chatRecent = chatRecent;
	}

	public String getuId() {
		return uId;
	}

	public void setuId(String uId) {
		this.uId = uId;
	}
}
