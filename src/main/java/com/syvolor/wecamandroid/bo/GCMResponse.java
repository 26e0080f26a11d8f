/*
 * Immutable carrier for a push's uIds text; being Serializable lets it travel as an Intent extra
 * from the receiver to SyncFriendsService.
 */
package com.syvolor.wecamandroid.bo;

import java.io.Serializable;

/**
 * A received push, passed on as the "gcm_response" extra: the comma-separated uIds it concerns.
 */
public class GCMResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String uIds;

	public GCMResponse(String uIds) {
		this.uIds = uIds;
	}

	public String getuIds() {
		return uIds;
	}
}
