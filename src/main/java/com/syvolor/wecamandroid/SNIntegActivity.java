package com.syvolor.wecamandroid;

import android.content.Intent;
import android.content.IntentSender.SendIntentException;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.google.code.linkedinapi.client.LinkedInApiClient;
import com.google.code.linkedinapi.client.oauth.LinkedInRequestToken;
import com.syvolor.wecamandroid.adapter.SocialNetworkIntgListAdapter;
import com.syvolor.wecamandroid.api.API_NAME;
import com.syvolor.wecamandroid.api.client.NordaVikApiClient;
import com.syvolor.wecamandroid.api.io.ApiOutput;
import com.syvolor.wecamandroid.api.io.SocialNetworkInput;
import com.syvolor.wecamandroid.api.io.SocialNetworkOutput;
import com.syvolor.wecamandroid.constant.IAppConstant;
import com.syvolor.wecamandroid.constant.IAppConstant.AccountTypes;
import com.syvolor.wecamandroid.exceptions.ErrorObject;
import com.syvolor.wecamandroid.twitter.TwitterApp;
import com.syvolor.wecamandroid.twitter.TwitterSession;
import com.syvolor.wecamandroid.util.PreferenceKeeper;
import com.garlador.nordavik.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import twitter4j.User;

public class SNIntegActivity extends NordaVikBaseActivity implements ConnectionCallbacks, OnConnectionFailedListener {
    private ImageView back_imgview;
    
    private ListView tobeAddedAccounts_listView;
    private SocialNetworkIntgListAdapter adapter;

    private NordaVikApiClient caller;

    private ArrayList<AccountTypes> listOfToBeAddedAccounts;

    private static final int RC_SIGN_IN = 0;
    private boolean mIntentInProgress;

    public static final String OAUTH_CALLBACK_HOST = "litestcalback";

    LinkedInApiClient client;
    LinkedInRequestToken liToken;

    public static final int AUTH_CODE_REQUEST_CODE = 1;
    private AccountTypes selectedAccountType = null;
    private Handler mhandler = new Handler();
    
    /**
     * Bound to the main looper because it is created with the activity, so a message here closes
     * the screen on a later loop pass instead of inside the API callback.
     */
    private Handler backPressHandler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		onBackPressed();
    		super.handleMessage(msg);
    	}
    };
    
    /**
     * Initializes the layout UI elements, assigns event listeners to them and sets up the API client.
     * 
     * @param
     * @return none
     * 
     * @see none
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_header, R.layout.activity_socail_network_integ, R.layout.layout_footer);

        keeper = new PreferenceKeeper(this);
        manageHeaderComponentClickListener();
        manageFooterComponentClickListener();

        initializeLayout();
        setUpLayout();
        caller = NordaVikApiClient.getClient();
        initializeBaseApiResponseHandler();

        // permitAll lifts every StrictMode check on the main thread, so network or disk work done
        // on it is not flagged or stopped.
        if (Build.VERSION.SDK_INT >= 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
    }

    /**
     * Starts the Flurry session.
     * 
     * @param
     * @return
     * 
     * @see
     */
    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, IAppConstant.FLURRY_API_KEY);
    }

    /**
     * Ends the Flurry session.
     * 
     * @param
     * @return
     * 
     * @see
     */
    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    /**
     * Handles a successful API response. On a connected social network the account is marked as added and the screen is
     * closed.
     * 
     * @param requestId
     *            request id
     * @param apiOutput
     *            response of the API
     * @param apiName
     *            the called API
     * @return none
     * 
     * @see none
     */
    @Override
    public void apiSuccessResult(int requestId, ApiOutput apiOutput, API_NAME apiName) {
        super.apiSuccessResult(requestId, apiOutput, apiName);
        hideProgressBar();

        switch (apiName) {
        case connectSN:
            switch (selectedAccountType) {
            case facebook:
                keeper.setHasFb(1);
                mixpanel.track("Fb Account Added Success", null);
                break;

            case gplus:
                keeper.setHasGPlus(1);
                mixpanel.track("G+ Account Added Success", null);
                break;

            case twtr:
                keeper.setHasTwitter(1);
                mixpanel.track("Tw Account Added Success", null);
                break;
            }
            // The account was stored as added above, so the screen closes and the list will no
            // longer offer this network.
            backPressHandler.sendEmptyMessage(0);
            break;
        }

    }

    /**
     * Handles a failed API response. Shows the error and, if the account is already added, logs out from the selected
     * social network.
     * 
     * @param requestId
     *            request id
     * @param errObj
     *            the error
     * @param apiName
     *            the called API
     * @return none
     * 
     * @see none
     */
    @Override
    public void apiFailureResult(int requestId, ErrorObject errObj, API_NAME apiName) {
        super.apiFailureResult(requestId, errObj, apiName);
        hideProgressBar();
        showSingleButtonDialog("", errObj.getErrorMessage(), getString(R.string.ok), -1);

        // The error code is matched against a string resource case-insensitively. For the other
        // error codes the dialog is the only response.
        if (errObj.getErrorCode().equalsIgnoreCase(getString(R.string.account_already_added))) {

            // The server refused the account, so the local session of that network is signed out.
            switch (selectedAccountType) {
            case facebook:
                logoutFromFacebook();
                mixpanel.track("Fb Account Added Failure", null);
                break;

            case gplus:
                logoutFromGPlus();
                mixpanel.track("G+ Account Added Failure", null);
                break;

            case twtr:
                logoutFromTwitter();
                mixpanel.track("Tw Account Added Failure", null);
                break;
            }

        }

    }

    /**
     * This method is use to initialize all the layout UI element of this activity and builds the list of accounts still to
     * be added.
     * 
     * @param
     * @return
     * 
     * @see none
     */
    private void initializeLayout() {
        tobeAddedAccounts_listView = (ListView) findViewById(R.id.tobeAddedAccounts_listView);

        back_imgview = (ImageView) findViewById(R.id.back_imgview);

        getListOfToBeAddedAccounts();
    }

    /**
     * Setup for hooking to the listeners.
     * 
     * @param
     * @return
     * 
     * @see none
     */
    private void setUpLayout() {
        adapter = new SocialNetworkIntgListAdapter(listOfToBeAddedAccounts, this);
        tobeAddedAccounts_listView.setAdapter(adapter);

        tobeAddedAccounts_listView.setOnItemClickListener(new OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AccountTypes acc_type = (AccountTypes) adapter.getItem(position);
                if (isNetworkAvailable()) {
                    switch (acc_type) {
                    case facebook:
                        integrateFacebook();
                        break;

                    case gplus:
                        integrateGPlus();
                        break;

                    case twtr:
                        integrateTwitter();
                        break;
                    }
                } else {
                    showSingleButtonDialog("", IAppConstant.internetNotAvailable, SNIntegActivity.this
                            .getString(R.string.ok), 300);
                }
            }
        });

        back_imgview.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * This method gives the list of social network that user has not integrated.
     * 
     * @param
     * @return
     * 
     * @see none
     */
    private void getListOfToBeAddedAccounts() {
        // A flag of 0 means the network is not linked yet, and apiSuccessResult sets it to 1. The
        // order facebook, gplus, twtr is the list order, and the list is empty when all three are
        // linked.
        listOfToBeAddedAccounts = new ArrayList<AccountTypes>();

        if (keeper.getHasFb() == 0) {
            listOfToBeAddedAccounts.add(AccountTypes.facebook);
        }

        if (keeper.getHasGPlus() == 0) {
            listOfToBeAddedAccounts.add(AccountTypes.gplus);
        }

        if (keeper.getHasTwitter() == 0) {
            listOfToBeAddedAccounts.add(AccountTypes.twtr);
        }
    }

    /**
     * This method is called to connect with the Twitter application.
     * 
     * @param
     * @return
     * 
     * @see none
     */
    private void integrateTwitter() {
        showProgressBar();
        if (isNetworkAvailable()) {
            // One TwitterApp is kept across taps. onError resets its access token and sets it to
            // null, so the next tap builds a new one.
            if (mTwitter == null) {
                HashMap<String, String> twitterMap = IAppConstant.twitter_Constants();
                mTwitter = new TwitterApp(this, twitterMap.get("CONSUMER_KEY"), twitterMap.get("CONSUMER_SECRET"));
            }
            mTwitter.login(twLoginListener);
        } else {
            showSingleButtonDialog("", getString(R.string.network_unavailable), getString(R.string.ok), 1);
        }
    }

    /**
     * This method is called to integrate Google plus in this application.
     * 
     * @param none
     * @return none
     * 
     * @see none
     */
    private void integrateGPlus() {
        // A new client is built on every tap; the earlier one is disconnected first, so its
        // callbacks no longer reach this screen.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        initializGPlus();
        if (isNetworkAvailable()) {
            if (checkPlayServices()) {
                showProgressBar();
                // Disconnecting first forces a new connection, so onConnected runs again and a new
                // token is fetched even when already connected.
                if (mGoogleApiClient.isConnected()) {
                    mGoogleApiClient.disconnect();
                }
                mGoogleApiClient.connect();
            }
        } else {
            showSingleButtonDialog("", getString(R.string.network_unavailable), getString(R.string.ok), 1);
        }
    }

    /**
     * This method is use to initialize the google plus application. This Specify a Plus.API to access Google+ APIs and also
     * specify the requested permission scopes.
     */
    private void initializGPlus() {
        mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(Plus.API)
                .addScope(Plus.SCOPE_PLUS_LOGIN).addScope(Plus.SCOPE_PLUS_PROFILE).build();
    }

    /**
     * This method integrate facebook in this application.
     * 
     * @param none
     * @return none
     * 
     * @see none
     */
    private void integrateFacebook() {
        initializeFacebook();
        showProgressBar();
        if (isNetworkAvailable()) {
            performFacebookLogin(nordaVikFacebookCallBack);
        } else {
            showSingleButtonDialog("", getString(R.string.network_unavailable), getString(R.string.ok), 1);
        }
    }

    /**
     * Handles the results of the Google authorization and sign-in resolution; other results are passed to the Facebook
     * callback manager.
     * 
     * @param requestCode
     *            the request code the activity was started with
     * @param resultCode
     *            the result code returned by the activity
     * @param data
     *            the returned intent
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result of the consent screen started from UserRecoverableAuthException. Reconnecting
        // runs onConnected, which retries the token fetch. A non-OK result with this code does not
        // match RC_SIGN_IN, so it goes to the Facebook callback manager.
        if (requestCode == AUTH_CODE_REQUEST_CODE && resultCode == RESULT_OK) {

            if (mGoogleApiClient.isConnected()) {
                mGoogleApiClient.disconnect();
            }
            mGoogleApiClient.connect();
        } else if (requestCode == RC_SIGN_IN) {
            mIntentInProgress = false;

            if ((resultCode == RESULT_OK) && (!mGoogleApiClient.isConnecting())) {
                mGoogleApiClient.connect();
            }

        } else if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);

        }

        // Runs for every request code, after the handling above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * On connected to the Google plus, this method is called. The access token needed by the server is then fetched.
     * 
     * @param connectionHint
     *            It is a Bundle of any data that was provided by the Google Play services when
     *            Googleplayclient.ConnectionCallback.onConnected is called.
     */
    public void onConnected(Bundle connectionHint) {
        integrateGooglePlusApi();
    }

    /**
     * Called when the Google connection is suspended; nothing is done here.
     * 
     * @param i
     *            i is an integer which contains the returned code .
     */
    public void onConnectionSuspended(int i) {
    }

    /**
     * Called when the Google connection fails. If the failure has a resolution, it is started.
     * 
     * @param result
     *            It is a ConnectionResult Object which indicates whether the connection from client to server was successful or not.
     */
    public void onConnectionFailed(ConnectionResult result) {
        // Only one resolution screen at a time. While one is showing, further failures are ignored
        // until its result clears the flag; a failure with no resolution ends the linking.
        hideProgressBar();
        if (!mIntentInProgress && result.hasResolution()) {
            try {
                mIntentInProgress = true;
                result.startResolutionForResult(this, RC_SIGN_IN);
            } catch (SendIntentException e) {
                // The resolution could not be started, so the flag is cleared and the connection
                // is tried again.
                mIntentInProgress = false;
                mGoogleApiClient.connect();
            }
        }
    }

    /**
     * This method calls the asynchronous class IntegrateGooglePlusApiAsyc which is responsible for most of the processes related
     * to Google Plus integration.
     */
    public void integrateGooglePlusApi() {
        new IntegrateGooglePlusApiAsyc().execute();
    }

    /**
     * Fetches the Google access token in the background and then connects the Google Plus account with the server.
     */
    private class IntegrateGooglePlusApiAsyc extends AsyncTask<Void, Void, String> {
        // A network or non-recoverable auth failure of the token fetch, shown by onPostExecute.
        private Exception error;

        /**
         * This method performs a computation on a background thread.
         * 
         * @param params
         * The parameters of the task.
         * 
         * @return String A result, defined by the subclass of this task.
         * 
         * @see AsyncTask
         */
        @Override
        protected String doInBackground(Void... params) {
            String accessToken = null;

            // getToken takes "oauth2:" followed by the scopes separated by spaces.
            String scopes = "oauth2:https://www.googleapis.com/auth/plus.login https://www.googleapis.com/auth/userinfo.profile https://www.googleapis.com/auth/plus.me https://www.googleapis.com/auth/userinfo.email";

            try {

                // GoogleAuthUtil.getToken blocks on network I/O, which is why it runs in
                // doInBackground. Every failure ends with a null token.
                accessToken = GoogleAuthUtil.getToken(SNIntegActivity.this, Plus.AccountApi.getAccountName(mGoogleApiClient), scopes);

            } catch (IOException e) {
                accessToken = null;
                error = e;
            } catch (UserRecoverableAuthException e) {
                accessToken = null;
                // The user must grant consent first. The result returns to onActivityResult as
                // AUTH_CODE_REQUEST_CODE.
                SNIntegActivity.this.startActivityForResult(e.getIntent(), AUTH_CODE_REQUEST_CODE);
            } catch (GoogleAuthException authEx) {
                accessToken = null;
                error = authEx;
            } catch (Exception e) {
                accessToken = null;
                e.printStackTrace();
            }

            return accessToken;
        }

        protected void onPostExecute(String accessToken) {
            // A null or empty token ends the flow here and no request is posted; a failed fetch
            // also hides the progress bar and tells the user.
            if (!(accessToken == null || accessToken.isEmpty())) {
                Person person = null;
                // The profile is read only while connected. Without it no request is posted.
                if (mGoogleApiClient.isConnected()) {
                    person = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
                }
                if (person != null) {
                    String user_id = person.getId();
                    // Set before posting, because the success and failure handlers switch on this
                    // value.
                    selectedAccountType = AccountTypes.gplus;

                    // Arguments are the session token, the user id, the network value, the Google
                    // Plus person id and the OAuth access token.
                    SocialNetworkInput input = new SocialNetworkInput(keeper.getToken(), keeper.getUserId(), selectedAccountType.getValue(), user_id,
                            accessToken);
                    caller.post(SNIntegActivity.this, 1, "connectSN", false, input, new SocialNetworkOutput(), API_NAME.connectSN);
                }
            } else if (error != null) {
                hideProgressBar();
                showToastMessage(getString(R.string.login_failed) + error.getMessage(), false);
            }
        }
    }

    private TwitterApp.TwLoginListener twLoginListener = new TwitterApp.TwLoginListener() {

        public void onError(String value) {
            hideProgressBar();
            if (mTwitter != null) {
                mTwitter.resetAccessToken();
                mTwitter = null;
            }

        }

        public void onComplete(TwitterSession session, User result) {
            // Twitter sends its OAuth token and token secret in the positions that the other
            // networks fill with their user id and access token.
            selectedAccountType = AccountTypes.twtr;
            SocialNetworkInput input = new SocialNetworkInput(keeper.getToken(), keeper.getUserId(), selectedAccountType.getValue(), mTwitter.token,
                    mTwitter.token_secret);
            caller.post(SNIntegActivity.this, 1, "connectSN", false, input, new SocialNetworkOutput(), API_NAME.connectSN);
        }
    };

    NordaVikFacebookCallBack nordaVikFacebookCallBack = new NordaVikFacebookCallBack() {

        @Override
        public void onSuccess(LoginResult loginResult) {
            // Set before posting so the API result handlers know which network to mark or sign
            // out.
            selectedAccountType = AccountTypes.facebook;
            String fbId = loginResult.getAccessToken().getUserId();
            String accessToken = loginResult.getAccessToken().getToken();

            SocialNetworkInput input = new SocialNetworkInput(keeper.getToken(), keeper.getUserId(), selectedAccountType.getValue(), fbId, accessToken);
            caller.post(SNIntegActivity.this, 1, "connectSN", false, input, new SocialNetworkOutput(), API_NAME.connectSN);
        }

        @Override
        public void onCancel() {
            hideProgressBar();
        }

        @Override
        public void onError(FacebookException exception) {
            hideProgressBar();
            // The exception message is appended directly after the login_failed text.
            showToastMessage(getString(R.string.login_failed) + exception.getMessage(), false);
        }
    };
}
