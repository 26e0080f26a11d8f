/*
 * Takes the image id from the response's top-level "rs" string value.
 */
package com.syvolor.wecamandroid.api.io;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadImageOutput extends ApiOutput {
	private static final long serialVersionUID = 1L;

	private String imageid;

	@Override
	public boolean createFromJson(JSONObject jsonObject) {

		boolean res = false;

		// Without "rs", false is returned and imageid stays as before, which is null on a new
		// object.
		if (jsonObject.has("rs")) {
			try {
				imageid = jsonObject.getString("rs");
				res = true;
			} catch (JSONException e) {

			}
		}
		return res;

	}

	public String getImageId() {
		return imageid;
	}
}
