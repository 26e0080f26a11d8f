// Stand-in for Facebook SDK FacebookSdk: the stand-in needs no setup.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
	private FacebookSdk() {
	}

	/**
	 * Does nothing here, unlike the SDK's, which reads the app's Facebook settings.
	 */
	public static void sdkInitialize(Context applicationContext) {
	}
}
