/*
 * Callback contract for a Facebook login, with one method each for success, cancellation and
 * error.
 */
package com.syvolor.wecamandroid;

import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

public interface NordaVikFacebookCallBack {
    void onSuccess(LoginResult loginResult);

    void onCancel();

    void onError(FacebookException error);
}
