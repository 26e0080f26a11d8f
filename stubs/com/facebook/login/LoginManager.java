// Stand-in for Facebook SDK LoginManager: logs in to the account set by setAccount, else reports cancel.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
	private static final int REQUEST_CODE = 0xface;
	private static LoginManager instance;
	private static String accountUserId, accountToken;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private CallbackManager callbackManager;

	private LoginManager() {
	}

	public static synchronized LoginManager getInstance() {
		if (instance == null)
			instance = new LoginManager();
		return instance;
	}

	/** Test/start hook: the Facebook account on this device (null userId removes it). */
	public static synchronized void setAccount(String userId, String token) {
		accountUserId = userId;
		accountToken = token;
	}

	public void registerCallback(CallbackManager manager, final FacebookCallback<LoginResult> callback) {
		callbackManager = manager;
		manager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
			public boolean onActivityResult(int resultCode, Intent data) {
				AccessToken token = AccessToken.getCurrentAccessToken();
				if (resultCode == Activity.RESULT_OK && token != null)
					callback.onSuccess(new LoginResult(token));
				else
					callback.onCancel();
				return true;
			}
		});
	}

	/** No login screen: on the next main-loop turn the result goes to the registered CallbackManager. */
	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		// The activity and permissions go unused, whereas the SDK starts its login activity from
		// that activity and asks for those permissions.
		final CallbackManager manager = callbackManager;
		handler.post(new Runnable() {
			public void run() {
				int resultCode = Activity.RESULT_CANCELED;
				synchronized (LoginManager.class) {
					if (accountUserId != null) {
						AccessToken.setCurrentAccessToken(new AccessToken(accountToken, accountUserId));
						resultCode = Activity.RESULT_OK;
					}
				}
				if (manager != null)
					manager.onActivityResult(REQUEST_CODE, resultCode, null);
			}
		});
	}

	public void logOut() {
		// Clears only the token; the SDK's logOut also clears the current Profile.
		AccessToken.setCurrentAccessToken(null);
	}
}
