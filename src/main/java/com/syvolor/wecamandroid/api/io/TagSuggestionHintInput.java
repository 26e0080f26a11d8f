/*
 * Builds the request body for a tag-suggestion lookup. The token, user id and search text are
 * written as request parameters, and VersionApiInput.toJSON appends the app version after them.
 */
package com.syvolor.wecamandroid.api.io;

import com.syvolor.wecamandroid.NordaVikBaseActivity;

public class TagSuggestionHintInput extends VersionApiInput {

	private long uId;
	private String token;
	private String searchString;

	/**
	 * The app version is read from NordaVikBaseActivity.appVersion when the object is built, not when
	 * it is sent.
	 */
	public TagSuggestionHintInput(String token, long uId, String searchString) {
		super(NordaVikBaseActivity.appVersion);
		this.token = token;
		this.uId = uId;
		this.searchString = searchString;
	}

	@Override
	public String toJSON() {
		RequestParams requestParams = new RequestParams();
		requestParams.add("token", token);
		requestParams.add("uId", uId);
		// The search text travels under the key "str", not "searchString".
		requestParams.add("str", searchString);
		// super.toJSON() starts with "&" and throws NullPointerException when the version is null
		// or blank.
		return requestParams.toString() + super.toJSON();
	}

	@Override
	public String getRequestString() {
		return null;
	}

	public String getSearchString() {
		return searchString;
	}

	public void setSearchString(String searchString) {
		this.searchString = searchString;
	}

}
