/*
 * Turns a server response into two lists with Gson: the tags under rs.tags and the suggested tags
 * under rs.suggestion.tags. createFromJson must run before the getters return parsed data, and
 * until then both lists are empty.
 */
package com.syvolor.wecamandroid.api.io;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.syvolor.wecamandroid.bo.SuggestedTags;
import com.syvolor.wecamandroid.bo.Tag;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTagOutput extends ApiOutput
{
	private static final long serialVersionUID = 1L;
	/**
	 * Starts empty, so the getter returns an empty list rather than null before any successful
	 * parse.
	 */
	private ArrayList<Tag> tagsList			   =new ArrayList<Tag>();
	private ArrayList<SuggestedTags> suggestionsList = new ArrayList<SuggestedTags>();
	
	@Override
	public boolean createFromJson(JSONObject jsonObjectIn)
	{
		boolean output = false;

		Gson gson = new Gson();
		// The anonymous TypeToken subclasses keep the generic element type, which Gson needs to
		// build an ArrayList<Tag> rather than a list of untyped maps.
		Type tagListType = new TypeToken<ArrayList<Tag>>(){}.getType();
		Type suggestionListType = new TypeToken<ArrayList<SuggestedTags>>(){}.getType();
		try
		{
			JSONObject jsonObject = jsonObjectIn.getJSONObject("rs");
			// This list is assigned before the suggestions are read, so if rs.suggestion is
			// missing it has already been replaced, suggestionsList keeps its old value, and the
			// method returns false.
			tagsList = gson.fromJson(jsonObject.getJSONArray("tags").toString(), tagListType);
			
			suggestionsList = gson.fromJson(jsonObject.getJSONObject("suggestion").getJSONArray("tags").toString(), suggestionListType);
			
			output = true;
		}
		catch (JsonSyntaxException ex)
		{
			ex.printStackTrace();
			output=false;
		}catch (JSONException ex)
		{
			ex.printStackTrace();
			output=false;
		}

		return output;
	}

	public ArrayList<Tag> getTagsList() {
		return tagsList;
	}

	public ArrayList<SuggestedTags> getSuggestionsList() {
		return suggestionsList;
	}

	public void setSuggestionsList(ArrayList<SuggestedTags> suggestionsList) {
		this.suggestionsList = suggestionsList;
	}
}
