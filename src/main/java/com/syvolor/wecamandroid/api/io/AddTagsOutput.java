package com.syvolor.wecamandroid.api.io;

import org.json.JSONException;
import org.json.JSONObject;

public class AddTagsOutput extends ApiOutput{

	private static final long serialVersionUID = 1L;
	private long tagsId;


	@Override
	public boolean createFromJson(final JSONObject json) {

		boolean ATO = false;
		
		try {
			// "rs" must be a number. On failure, tagsId keeps its earlier value, which is 0 for a
			// new object.
			tagsId = json.getLong("rs");
			ATO = true;
		} catch (JSONException e) {
			e.printStackTrace();
			ATO = false;
		}

		return ATO;
	}
	public long getTagsId() {
		return tagsId;
	}


}
