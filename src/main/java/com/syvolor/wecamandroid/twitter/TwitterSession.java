/*
 * Persists a Twitter access token as two strings in a private preferences file and rebuilds it on
 * request. storeAccessToken writes both strings in one synchronous commit, and resetAccessToken
 * clears every key in the file. getAccessToken returns a token only when both strings are present,
 * so a half-written pair reads as no token.
 */
package com.syvolor.wecamandroid.twitter;

import android.content.Context;
import android.content.SharedPreferences;

import twitter4j.auth.AccessToken;

/**
 * Keeps the Twitter access token in SharedPreferences.
 */
public class TwitterSession {

	private static final String PREF_NAME = "twitter_session";
	private static final String TOKEN = "token";
	private static final String TOKEN_SECRET = "token_secret";

	private SharedPreferences sharedPref;

	public TwitterSession(Context context) {
		sharedPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public void storeAccessToken(AccessToken accessToken) {
		sharedPref.edit().putString(TOKEN, accessToken.getToken())
				.putString(TOKEN_SECRET, accessToken.getTokenSecret()).commit();
	}

	public void resetAccessToken() {
		sharedPref.edit().clear().commit();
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
