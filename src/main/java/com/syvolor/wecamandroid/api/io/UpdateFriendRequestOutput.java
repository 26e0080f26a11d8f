/*
 * Reads the top-level integer "rs" of the response into rs.
 */
package com.syvolor.wecamandroid.api.io;

import org.json.JSONObject;

public class UpdateFriendRequestOutput extends ApiOutput {
	private static final long serialVersionUID = 1L;

	private int rs;

	public int getRs() {
		return rs;
	}

	public void setRs(int rs) {
		this.rs = rs;
	}

	@Override
	public boolean createFromJson(JSONObject jsonObject) {
		boolean isParsingSuccess = false;
		try {

			int rs = jsonObject.getInt("rs");
			setRs(rs);
			isParsingSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isParsingSuccess;
	}

}
