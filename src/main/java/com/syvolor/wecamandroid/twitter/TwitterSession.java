package com.syvolor.wecamandroid.twitter;

import android.content.Context;
import android.content.SharedPreferences;

import twitter4j.auth.AccessToken;

/**
 * Keeps the Twitter access token and screen name in SharedPreferences.
 */
public class TwitterSession {

	private static final String PREF_NAME = "twitter_session";
	private static final String TOKEN = "token";
	private static final String TOKEN_SECRET = "token_secret";
	private static final String USER_NAME = "user_name";

	private SharedPreferences sharedPref;

	public TwitterSession(Context context) {
		sharedPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public void storeAccessToken(AccessToken accessToken, String username) {
		sharedPref.edit().putString(TOKEN, accessToken.getToken())
				.putString(TOKEN_SECRET, accessToken.getTokenSecret())
				.putString(USER_NAME, username).commit();
	}

	public void resetAccessToken() {
		sharedPref.edit().clear().commit();
	}

	public String getUsername() {
		return sharedPref.getString(USER_NAME, "");
	}

	/**
	 * Null when no token is stored.
	 */
	public AccessToken getAccessToken() {
		String token = sharedPref.getString(TOKEN, null);
		String tokenSecret = sharedPref.getString(TOKEN_SECRET, null);
		if (token != null && tokenSecret != null) {
			return new AccessToken(token, tokenSecret);
		}
		return null;
	}
}
