/*
 * Parses a tag-suggestion response by handing the "rs" object to Gson, which fills a
 * SuggestedHintTags from its fields.
 */
package com.syvolor.wecamandroid.api.io;

import com.google.gson.Gson;
import com.syvolor.wecamandroid.bo.SuggestedHintTags;

import org.json.JSONException;
import org.json.JSONObject;

public class TagSuggestionHintOutput extends ApiOutput {

	private static final long serialVersionUID = 1L;
	private SuggestedHintTags suggestedHintTags;

	@Override
	public boolean createFromJson(JSONObject jsonObject) {
		Gson gson=new Gson();
		boolean res=false;
		try {
			// A missing or non-object "rs" throws JSONException, so false is returned and the
			// previous suggestedHintTags value is kept.
			JSONObject rs = jsonObject.getJSONObject("rs");
			setSuggestedHintTags(gson.fromJson(rs.toString(),SuggestedHintTags.class));
			res=true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}

	public SuggestedHintTags getSuggestedHintTags() {
		return suggestedHintTags;
	}

	public void setSuggestedHintTags(SuggestedHintTags suggestedHintTags) {
		this.suggestedHintTags = suggestedHintTags;
	}

}
