// Stand-in for Flurry Analytics FlurryAgent: session analytics; the stand-in reports nothing.
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {
	private FlurryAgent() {
	}

	/**
	 * Empty here, unlike Flurry, which starts an analytics session.
	 */
	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}
}
