/*
 * Parses the trending-tags response into two TrendingTag lists, taken from the "hottest" and
 * "nearme" arrays inside "rs". Gson uses a TypeToken to read the generic list type, and the
 * getters never return null.
 */
package com.syvolor.wecamandroid.api.io;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvolor.wecamandroid.bo.TrendingTag;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrendingTagsOutput extends ApiOutput {

	private static final long serialVersionUID = 1L;
	private ArrayList<TrendingTag> hottestTagsList;
	private ArrayList<TrendingTag> nearMeTagsList;

	@Override
	public boolean createFromJson(JSONObject jsonObject) {
		boolean res = false;
		Type listType = new TypeToken<ArrayList<TrendingTag>>(){}.getType();
		try {
			JSONObject rs = jsonObject.getJSONObject("rs");
			JSONArray hottestJsonArray = rs.getJSONArray("hottest");
			// Both arrays are fetched before either list is assigned. If one key is missing,
			// neither list changes and false is returned.
			JSONArray nearmeJsonArray = rs.getJSONArray("nearme");
			Gson gson = new Gson(); 
			hottestTagsList = gson.fromJson(hottestJsonArray.toString(), listType);
			nearMeTagsList = gson.fromJson(nearmeJsonArray.toString(), listType);
			res = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}

	public ArrayList<TrendingTag> getHottestTagsList() {
		// A list that is still null, because parsing never ran or failed, is replaced by an empty
		// list that later calls keep returning.
		if(hottestTagsList == null)
			hottestTagsList = new ArrayList<>();
		return hottestTagsList;
	}

	public ArrayList<TrendingTag> getNearMeTagsList() {
		if(nearMeTagsList == null)
			nearMeTagsList = new ArrayList<>();
		return nearMeTagsList;
	}

}
