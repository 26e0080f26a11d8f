// Stand-in for Facebook SDK AppInviteDialog: opens the invite's app link for result while a Facebook login holds.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {
	private static final int REQUEST_CODE = 0xface + 1;

	public static final class Result {
		Result() {
		}
	}

	public AppInviteDialog(Activity activity) {
	}

	public void registerCallback(CallbackManager manager, final FacebookCallback<Result> callback) {
		manager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
			public boolean onActivityResult(int resultCode, Intent data) {
				if (resultCode == Activity.RESULT_OK)
					callback.onSuccess(new Result());
				else
					callback.onCancel();
				return true;
			}
		});
	}

	public static boolean canShow() {
		// Tied to login here; the SDK checks whether the invite dialog can be shown on the device.
		return AccessToken.getCurrentAccessToken() != null;
	}

	/** The result comes back to the activity under this dialog's request code. */
	public static void show(Activity activity, AppInviteContent content) {
		// Views the app link directly, where the SDK shows Facebook's invite dialog.
		activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(content.getApplinkUrl())), REQUEST_CODE);
	}
}
