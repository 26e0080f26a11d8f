// Stand-in for the UserVoice SDK: the support portal is not shown; the launch is recorded.
package com.uservoice.uservoicesdk;

import android.content.Context;

public final class UserVoice {
	private static Context launchedFrom;

	private UserVoice() {
	}

	public static synchronized void launchUserVoice(Context context) {
		launchedFrom = context;
	}

	/** Test hook: the context of the last launch, or null. */
	public static synchronized Context getLaunchedFrom() {
		return launchedFrom;
	}
}
