/*
 * Builds the invite-friends query from token, uId, cnt, nxt, text and a refresh value sent under
 * the key rfsh. Both constructors end in the six-argument one, and toJSON writes the pairs in that
 * order before the parent's text.
 */
package com.syvolor.wecamandroid.api.io;

import com.syvolor.wecamandroid.NordaVikBaseActivity;

public class InviteFriendsInput extends VersionApiInput {

	private String token;
	private long uId;
	private int cnt;
	private int nxt;
	private String text;
	private int refresh;

	/**
	 * Callers that omit refresh send rfsh=0.
	 */
	public InviteFriendsInput(String token, long uId, int cnt, int nxt, String text) {
		this(token, uId, cnt, nxt, text, 0);
	}

	public InviteFriendsInput(String token, long uId, int cnt, int nxt, String text, int refresh) {
		super(NordaVikBaseActivity.appVersion);
		this.token = token;
		this.uId = uId;
		this.cnt = cnt;
		this.nxt = nxt;
		this.text = text;
		this.refresh = refresh;
	}

	@Override
	public String toJSON() {
		RequestParams params = new RequestParams();
		params.add("token", token);
		params.add("uId", uId);
		// put with an int is widened to add(String, long), so cnt is written like the other
		// numbers, e.g. cnt=20.
		params.put("cnt", cnt);
		params.put("nxt", nxt);
		params.add("text", text);
		params.put("rfsh", refresh);
		return params.toString() + super.toJSON();
	}
}
