/*
 * Reads the new tag id from the response's "rs" value as a long.
 */
package com.syvolor.wecamandroid.api.io;

import org.json.JSONException;
import org.json.JSONObject;

public class AddTagsOutput extends ApiOutput{

	private static final long serialVersionUID = 1L;
	private long tagsId;


	@Override
	public boolean createFromJson(final JSONObject json) {

		boolean isSuccess = false;
		
		try {
			// If "rs" is missing or not a number, tagsId keeps its previous value, which is 0 on a
			// new instance.
			tagsId = json.getLong("rs");
			isSuccess = true;
		} catch (JSONException e) {
			e.printStackTrace();
			isSuccess = false;
		}

		return isSuccess;
	}
	public long getTagsId() {
		return tagsId;
	}


}
