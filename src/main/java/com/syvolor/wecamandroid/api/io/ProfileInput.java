/*
 * Builds the request body for a profile lookup: the constructors store the requested ids, the
 * caller's uId and token, and optional tags and frnds values, and toJSON appends the base class's
 * toJSON output to the RequestParams text built from those fields. Three constructors take the
 * version from NordaVikBaseActivity.appVersion; the fourth takes it as an argument.
 */
package com.syvolor.wecamandroid.api.io;

import com.syvolor.wecamandroid.NordaVikBaseActivity;

/**
 * The Class <code>ProfileInput</code>.
 * 
 */
public class ProfileInput extends VersionApiInput {

	/** The ids. */
	private String ids;
	private long uId;
	private String token;
	/**
	 * Stays 0 unless a constructor or setter supplies a value, so the three-argument constructor
	 * sends both tags and frnds as 0.
	 */
	private int tags = 0;
	private int frnds = 0;

	public ProfileInput(String ids, long uId, String token) {
		super(NordaVikBaseActivity.appVersion);
		this.ids = ids;
		this.uId = uId;
		this.token = token;
	}
	public ProfileInput(String ids, long uId, String token, int isTags) {
		super(NordaVikBaseActivity.appVersion);
		this.ids = ids;
		this.uId = uId;
		this.token = token;
		this.tags = isTags;
	}
	public ProfileInput(String ids, long uId, String token, Integer isTags, Integer isFrnds) {
		super(NordaVikBaseActivity.appVersion);
		this.ids = ids;
		this.uId = uId;
		this.token = token;
		// setTags and setFrnds take an Integer and unbox it into an int field, so passing null
		// here throws NullPointerException.
		setTags(isTags);
		setFrnds(isFrnds);
	}
	public ProfileInput(String appVersion, String ids, long uId, String token, Integer isTags, Integer isFrnds) {
		super(appVersion);
		this.ids = ids;
		this.uId = uId;
		this.token = token;
		setTags(isTags);
		setFrnds(isFrnds);
	}

	@Override
	public String getRequestString() {

		return null;
	}

	@Override
	public String toJSON() {

		RequestParams params = new RequestParams();
		// The ids string goes out under the key uIds, separate from the single caller uId below.
		params.add("uIds", ids);
		params.add("uId", uId);
		params.add("token", getToken());
		params.add("tags", tags);
		params.add("frnds", frnds);

		return params.toString() + super.toJSON();

	}
	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
	public Integer getTags() {
		return tags;
	}
	public void setTags(Integer tags) {
		this.tags = tags;
	}
	public Integer getFrnds() {
		return frnds;
	}
	public void setFrnds(Integer frnds) {
		this.frnds = frnds;
	}

}
