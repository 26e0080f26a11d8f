/*
 * Builds the query for inviting email contacts: uId, token and contacts in that order as key=value
 * pairs joined by '&', then the parent's toJSON text.
 */
package com.syvolor.wecamandroid.api.io;

import com.syvolor.wecamandroid.NordaVikBaseActivity;

public class InviteEmailContactInput extends VersionApiInput {

	private long uId;
	private String contacts;
	private String token;

	public InviteEmailContactInput(long uId, String contacts, String token) {
		super(NordaVikBaseActivity.appVersion);
		this.uId = uId;
		this.contacts = contacts;
		this.token = token;
	}

	@Override
	public String toJSON() {
		RequestParams params = new RequestParams();
		params.add("uId", uId);
		params.add("token", token);
		// RequestParams appends values unchanged, so contacts must already be in the form the
		// server expects.
		params.add("contacts", contacts);
		return params.toString() + super.toJSON();
	}
}
