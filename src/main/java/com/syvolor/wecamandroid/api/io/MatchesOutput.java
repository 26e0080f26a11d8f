/*
 * Parses a matches response whose rs is a JSON array, turning each element into a Friend with
 * Gson. The getter and setter use the name userProfiles for the profile field.
 */
package com.syvolor.wecamandroid.api.io;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvolor.wecamandroid.bo.Friend;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Output Class for Getting matches.
 *
 */
public class MatchesOutput extends ApiOutput {
    private static final long serialVersionUID = 1L;
    private List<Friend> profile;

    @Override
    public boolean createFromJson(JSONObject jsonObjectIn) {
        boolean output = false;
        // Reset first, so any failure, such as rs being missing or an object, leaves an empty list
        // and a false return instead of older results.
        profile = new ArrayList<Friend>();
        try {

            Gson gson = new Gson();
            Type userProfileListType = new TypeToken<ArrayList<Friend>>(){}.getType();
            profile = gson.fromJson(jsonObjectIn.getJSONArray("rs").toString(), userProfileListType);
            output = true;
        } catch (Exception ex) {
            ex.printStackTrace();
            output = false;
        }

        return output;
    }

    public List<Friend> getUserProfiles() {
        return profile;
    }

    public void setUserProfiles(List<Friend> userProfiles) {
        this.profile = userProfiles;
    }
}
