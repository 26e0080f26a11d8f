/*
 * Parses the "rs" object of a response into an ActiveRoom with Gson and reports whether that
 * worked.
 */
package com.syvolor.wecamandroid.api.io;

import com.google.gson.Gson;
import com.syvolor.wecamandroid.bo.ActiveRoom;

import org.json.JSONObject;

public class ActiveRoomOutput extends ApiOutput {
	
	private static final long serialVersionUID = 1L;
	private ActiveRoom activeRoom;

	public ActiveRoom getActiveRoom() {
		return activeRoom;
	}

	public void setActiveRoom(ActiveRoom activeRoom) {
		this.activeRoom = activeRoom;
	}


	@Override
	public boolean createFromJson(JSONObject json) {
		boolean isSuccess = false;
		JSONObject rs ;
		// A fresh ActiveRoom is set before parsing, so if "rs" is missing or Gson fails, the field
		// holds this empty instance and createFromJson returns false.
		activeRoom = new ActiveRoom();
		Gson gson = new Gson();
		try {
			rs = json.getJSONObject("rs");
			activeRoom = gson.fromJson(rs.toString(),ActiveRoom.class);
			isSuccess = true;
			
		} catch (Exception e) {
			e.printStackTrace();
			isSuccess = false;
		}
		
		return isSuccess;
	}

}
