/*
 * Shows a returning user's saved name and picture and logs them back in with the sign-in method
 * they used last time, or starts over through LoginAnimationActivity if they tap "not you". Each
 * social sign-in builds a LoginInput whose user id ends in "#fb", "#twtr" or "#gplus" and passes
 * it to checkLastLoggedInUser. That method either posts the login straight away or first asks for
 * confirmation when the id differs from the last one logged in, keeping the input in a field until
 * the dialog is answered. On a successful login response the profile is saved, the notification id
 * is sent and the user goes to FriendsActivity or TermsAndConditionsActivity.
 */
package com.syvolor.wecamandroid;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.login.LoginResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.syvolor.wecamandroid.api.API_NAME;
import com.syvolor.wecamandroid.api.client.NordaVikApiClient;
import com.syvolor.wecamandroid.api.io.ApiOutput;
import com.syvolor.wecamandroid.api.io.GCMNotificationInput;
import com.syvolor.wecamandroid.api.io.GCMNotificationOutput;
import com.syvolor.wecamandroid.api.io.LoginInput;
import com.syvolor.wecamandroid.api.io.LoginOutput;
import com.syvolor.wecamandroid.bo.UserProfile;
import com.syvolor.wecamandroid.constant.IAppConstant;
import com.syvolor.wecamandroid.exceptions.ErrorObject;
import com.syvolor.wecamandroid.util.PreferenceKeeper;
import com.garlador.nordavik.R;

public class LoginBackAgainActivity extends LoginBaseActivity {

    // Dialog id for the "not the last logged in user" confirmation
    private static final int NOT_LAST_LOGGED_IN_USER_DIALOG_ID = 119;

    /**
     * Shared API client; it sends the login and notification posts, and results come back to
     * apiSuccessResult or apiFailureResult.
     */
    private NordaVikApiClient caller;
    private ImageView userImageView;
    private TextView usernameTextView, notYouTextView;
    /**
     * Once true, checkLastLoggedInUser neither shows the dialog nor posts for a mismatched id
     * until a failure or a Cancel resets it.
     */
    private boolean isDialogShown = false;
    /**
     * Login request kept while the confirmation dialog is open, so the dialog handlers can post it
     * or read its suffix to sign out.
     */
    private LoginInput input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_back_again);

        // Views must be found before setdataInUI fills them, and caller must be set before any
        // login path can post.
        initViewControls();
        caller = NordaVikApiClient.getClient();
        initializeBaseApiResponseHandler();
        setdataInUI();
        initializeFacebook();
        initializGPlus();
    }

    private void setdataInUI() {
        usernameTextView.setText(keeper.getUserName());
        // An image id that is empty or only spaces falls back to the bundled default picture.
        if (keeper.getUserImageId().trim().length() != 0) {
            imageLoader.displayImage(keeper.getUserImageId(), userImageView, userImageUploadOptions);
        } else {
            userImageView.setImageResource(R.drawable.user_image);
        }
    }

    private void initViewControls() {
        userImageView = (ImageView) findViewById(R.id.activity_login_back_again_user_profile_imageView);
        usernameTextView = (TextView) findViewById(R.id.activity_login_back_again_name_textview);
        notYouTextView = (TextView) findViewById(R.id.activity_login_back_again_not_you_textview);
        notYouTextView.setOnClickListener(this);
        userImageView.setOnClickListener(this);
        usernameTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_login_back_again_user_profile_imageView:
            case R.id.activity_login_back_again_name_textview:
                // Tapping either the picture or the name logs in again with the saved mode,
                // without asking which method to use.
                startLogin(keeper.getLoggedInMode());
                break;

            case R.id.activity_login_back_again_not_you_textview:
                logoutFromFacebook();
                // Clears the email flag so the next screen starts with no remembered method.
                keeper.setLoginViaEmail(false);
                startActivityWithClearTop(LoginAnimationActivity.class);
                finish();
                mixpanel.track("Not You?", null);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    private void startLogin(IAppConstant.LoginType loginMode) {
        try {
            // Values of IAppConstant.LoginType: 0 facebook, 1 google plus, 2 twitter, 4 email
            switch (loginMode.getValue()) {
                case 0:
                    initializeFacebook();
                    // A cached Facebook token is reused directly through the private doFbLogin
                    // overload; otherwise integrateFb goes through Facebook sign-in.
                    if(AccessToken.getCurrentAccessToken() != null)
                        doFbLogin(AccessToken.getCurrentAccessToken().getUserId(), AccessToken.getCurrentAccessToken().getToken());
                    else
                        integrateFb();
                    break;
                case 1:
                    integrateGPlus();
                    break;
                case 2:
                    integrateTwitter();
                    break;
                case 4:
                    doEmailLogin(keeper.getEmail(), getMd5Encrptd(keeper.getPassword()), this, caller);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkLastLoggedInUser(LoginInput input) {
        // The dialog appears only when a last user is recorded and differs from this one, ignoring
        // case. With no record, for example on first use, the login goes straight through.
        if((!(keeper.getLastLoggedInUName().equalsIgnoreCase(""))) && (!input.getUserId().equalsIgnoreCase(keeper.getLastLoggedInUName()))){
            if(!isDialogShown) {
                this.input = input;
                showDoubleButtonDialog("NordaVik", "You are not the last logged in user. ", "Continue", "Cancel", NOT_LAST_LOGGED_IN_USER_DIALOG_ID);
            }
        } else {
            // Remembered so that apiSuccessResult can store it as the last logged-in user once the
            // server accepts the login.
            currentLoggedInUserId = input.getUserId();
            caller.post(this, 1, "login", false, input, new LoginOutput(), API_NAME.login);
        }
    }

    @Override
    public void doFbLogin(LoginResult loginResult) {
        // The suffix marks the network within the user id, for example "12345" becomes "12345#fb",
        // and logoutFromSocialAccount later reads it back.
        String facebookId = loginResult.getAccessToken().getUserId() + "#fb";
        String accessToken = loginResult.getAccessToken().getToken();
        keeper.setLoggedInMode(IAppConstant.LoginType.facebook);
        showProgressBar();
        LoginInput input = new LoginInput(facebookId, accessToken);
        checkLastLoggedInUser(input);
    }

    private void doFbLogin(String fbId, String accessToken) {
        String facebookId = fbId + "#fb";
        keeper.setLoggedInMode(IAppConstant.LoginType.facebook);
        showProgressBar();
        LoginInput input = new LoginInput(facebookId, accessToken);
        checkLastLoggedInUser(input);
    }

    @Override
    protected void doTwitterLogin() {
        showProgressBar();
        keeper.setLoggedInMode(IAppConstant.LoginType.twitter);
        // The Twitter token, not a user id, forms the id part here, with the token secret as the
        // second value.
        LoginInput input = new LoginInput(mTwitter.token + "#twtr", mTwitter.token_secret);
        checkLastLoggedInUser(input);
    }

    @Override
    public void doGPlusLogin(String accessToken, String user_id) {
        showProgressBar();
        keeper.setLoggedInMode(IAppConstant.LoginType.googlePlus);
        LoginInput input = new LoginInput(user_id + "#gplus", accessToken);
        checkLastLoggedInUser(input);
    }

    @Override
    public void apiSuccessResult(int reqCode, ApiOutput result, API_NAME operationId) {

        hideProgressBar();
        switch (operationId) {
            case login:
                LoginOutput output = (LoginOutput) result;
                UserProfile userProfile = output.getUserProfile();
                // A status code of 0 means the account is deactivated: the user sees a message and
                // is logged out instead of being taken further.
                if (userProfile.getStatusCode() == 0) {
                    showToastMessage(getResources().getString(R.string.account_deactivated_msg), false);
                    logout();
                } else {
                    saveSnAccountInfo(output);
                    saveUserProfileInPref(userProfile);
                    // Runs after the profile is saved to preferences, so the notification call
                    // reads the new user id and token.
                    callNotificationCall();
                    startSyncDbService();
                    // Records this user as the last one, so the next login under another id asks
                    // for confirmation first.
                    keeper.setLastLoggedInUName(currentLoggedInUserId);
                    currentLoggedInUserId = "";
                    // Only a value of 1 marks the user as logged in and opens FriendsActivity;
                    // otherwise the terms screen opens without setting that flag.
                    if(output.getUserProfile().gettAndc() == 1) {
                        keeper.setLoggedIn(true);
                        startActivityWithClearTop(FriendsActivity.class);
                        startAlgotokAdapterService();
                    } else {
                        startActivityWithClearTop(TermsAndConditionsActivity.class);
                    }
                    finish();
                }
                // Runs in both branches, including for a deactivated account.
                updateLocationInHeader();
                break;

            default:
                super.apiSuccessResult(reqCode, result, operationId);
                break;
        }
    }

    @Override
    public void apiFailureResult(int reqCode, ErrorObject errorObj, API_NAME operationId) {
        // A failed login lets the next attempt ask again about a user other than the last one.
        isDialogShown = false;
        showSingleButtonDialog("", errorObj.getErrorMessage(), getString(R.string.ok), -1);
        super.apiFailureResult(reqCode, errorObj, operationId);
    }

    private void callNotificationCall() {
        // Uses a new local PreferenceKeeper that hides the inherited keeper field.
        PreferenceKeeper keeper = new PreferenceKeeper(this);
        GCMNotificationInput notificationInput = new GCMNotificationInput(1, getDeviceId_2(), keeper.getGcmId(), keeper.getUserId(), keeper.getToken());
        // Stores the GCM id being sent as the last one before the request is posted.
        keeper.setLastGcmId(keeper.getGcmId());
        caller.post(this, 1, "notification", false, notificationInput, new GCMNotificationOutput(), API_NAME.notification);
    }

    private void initializGPlus() {
        // A GoogleApiClient provides a common entry point to Google Play services and
        // manages the connection to Google Play services, authorization, and more.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Plus.API)
                .addScope(Plus.SCOPE_PLUS_LOGIN)
                .addScope(Plus.SCOPE_PLUS_PROFILE)
                .build();
    }

    @Override
    protected void singleButtonDialogClicked(int type) {
        // For the confirmation dialog, this posts the login kept in input and sets the flag so
        // that later mismatches are not asked about again.
        if (type == NOT_LAST_LOGGED_IN_USER_DIALOG_ID) {
            isDialogShown = true;
            currentLoggedInUserId = input.getUserId();
            isDialogShown = true;
            caller.post(this, 1, "login", false, input, new LoginOutput(), API_NAME.login);
        } else {
            super.singleButtonDialogClicked(type);
        }
    }

    @Override
    protected void negativeButtonDialogClicked(int type) {
        // Cancelling hides the progress bar and signs out of the network the pending id belongs
        // to, so the next tap starts a fresh sign-in.
        if (type == NOT_LAST_LOGGED_IN_USER_DIALOG_ID) {
            isDialogShown = false;
            hideProgressBar();
            logoutFromSocialAccount();
            isDialogShown = false;
        } else {
            super.negativeButtonDialogClicked(type);
        }
    }

    private void logoutFromSocialAccount() {
        if(input != null) {
            // Everything after the first '#' is taken, so "12345#gplus" gives "#gplus"; every id
            // built in this class contains that separator.
            String loginType = "#" + input.getUserId().split("#")[1];
            if(loginType.equalsIgnoreCase("#fb")) {
                /**
                 * call logout of facebook
                 */
                logoutFromFacebook();
                // Facebook and Google+ are set up again after signing out so that a new sign-in
                // can start; Twitter is only signed out.
                initializeFacebook();
            } else if(loginType.equalsIgnoreCase("#gplus")) {
                /**
                 * call logout of google plus
                 */
                logoutFromGPlus();
                initializGPlus();
            } else if(loginType.equalsIgnoreCase("#twtr")) {
                /**
                 * call logout of twitter
                 */
                logoutFromTwitter();
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Closes the screen with no exit animation and without calling super.
        hideProgressBar();
        finish();
        overridePendingTransition(0, 0);
    }

}
