/*
 * Immutable id and name pair, fixed by the constructor and without setters.
 */
package com.syvolor.wecamandroid.bo;

/**
 * A Google+ contact to send a post to.
 */
public class GPlusFriend {

	private String id;
	private String name;

	public GPlusFriend(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
