// Stand-in for Google Play services GoogleAuthUtil: issues OAuth tokens for the account signed in through the Plus stand-in.
package com.google.android.gms.auth;

import android.content.Context;

import com.google.android.gms.plus.Plus;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class GoogleAuthUtil {
	private GoogleAuthUtil() {
	}

	/** Like the real token cache, the same account and scope give the same token. */
	public static String getToken(Context context, String accountName, String scope)
			throws IOException, UserRecoverableAuthException, GoogleAuthException {
		if (accountName == null || !accountName.equals(Plus.AccountApi.getAccountName(null)))
			throw new GoogleAuthException("BadUsername");
		// Unlike the real service, no server is asked: the token is a name-based UUID of account
		// and scope, so IOException never comes.
		return UUID.nameUUIDFromBytes((accountName + "\n" + scope).getBytes(StandardCharsets.UTF_8)).toString();
	}
}
