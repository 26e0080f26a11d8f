// Stand-in for Facebook SDK AccessToken: the token of the last login, kept for the process.
package com.facebook;

public final class AccessToken {
	/**
	 * Kept only in memory, unlike the SDK, which also stores the current token in
	 * SharedPreferences.
	 */
	private static AccessToken current;
	private final String token;
	private final String userId;

	public AccessToken(String token, String userId) {
		this.token = token;
		this.userId = userId;
	}

	public static synchronized AccessToken getCurrentAccessToken() {
		return current;
	}

	public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
		current = accessToken;
	}

	public String getToken() {
		return token;
	}

	public String getUserId() {
		return userId;
	}
}
