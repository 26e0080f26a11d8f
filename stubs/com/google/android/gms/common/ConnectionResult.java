// Stand-in for Google Play services ConnectionResult: the status codes and a failed connection; the stand-in never offers a resolution screen.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public final class ConnectionResult {
	public static final int SUCCESS = 0;
	public static final int SERVICE_MISSING = 1;
	public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
	public static final int SERVICE_DISABLED = 3;
	public static final int SERVICE_INVALID = 9;

	public ConnectionResult() {
	}

	public boolean hasResolution() {
		// Always false here, whereas the real class answers true when it holds a resolution
		// intent.
		return false;
	}

	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		// Nothing to start: hasResolution() is false.
	}
}
