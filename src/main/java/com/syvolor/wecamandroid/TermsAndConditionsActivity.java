/*
 * Shows the terms page in a WebView and, when Accept is tapped, posts the acceptance to the
 * server. On success it stores the values the server returns in keeper, marks the user logged in
 * and moves to FriendsActivity. On failure it shows the server's message and leaves the user here.
 * The click handler and both result callbacks are tied together by the API_NAME termsAndCondition,
 * which routes the reply back to this activity.
 */
package com.syvolor.wecamandroid;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.syvolor.wecamandroid.api.API_NAME;
import com.syvolor.wecamandroid.api.client.NordaVikApiClient;
import com.syvolor.wecamandroid.api.client.NordaVik_URLS;
import com.syvolor.wecamandroid.api.io.ApiOutput;
import com.syvolor.wecamandroid.api.io.TermsAndConditionInput;
import com.syvolor.wecamandroid.api.io.TermsAndCondtionsOutput;
import com.syvolor.wecamandroid.exceptions.ErrorObject;
import com.garlador.nordavik.R;

/*
 * Shown after login while the user has not accepted the terms (tAndc != 1). Accepting posts
 * termsAndCondition, then continues like the accepted branch of LoginAnimationActivity.
 */
public class TermsAndConditionsActivity extends NordaVikBaseActivity {

	private NordaVikApiClient caller = NordaVikApiClient.getClient();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_terms_and_conditions);
		((WebView) findViewById(R.id.activity_terms_and_conditions_webview)).loadUrl(getString(R.string.terms_service_url));
		findViewById(R.id.activity_terms_and_conditions_accept_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_terms_and_conditions_accept_button:
			showProgressBar();
			// The user id and token come from keeper; the last argument is the acceptance value
			// sent to the server, always 1 here.
			TermsAndConditionInput input = new TermsAndConditionInput(keeper.getUserId(), keeper.getToken(), 1);
			// The reply is parsed into the fresh TermsAndCondtionsOutput and handed back as
			// API_NAME.termsAndCondition to apiSuccessResult or apiFailureResult below.
			caller.post(this, 1, NordaVik_URLS.TERMS_AND_CONDITION_URL, false, input, new TermsAndCondtionsOutput(), API_NAME.termsAndCondition);
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	public void apiSuccessResult(int reqId, ApiOutput output, API_NAME type) {
		super.apiSuccessResult(reqId, output, type);
		switch (type) {
		case termsAndCondition:
			TermsAndCondtionsOutput tncOutput = (TermsAndCondtionsOutput) output;
			keeper.setNotificationCount(tncOutput.getNcnt());
			// getRtcTokenInfo() is read twice with no null check, so the reply must carry that
			// object.
			keeper.setRtcToken(tncOutput.getRtcTokenInfo().getRtcToken());
			keeper.setWcDSID(tncOutput.getRtcTokenInfo().getWcDsId());
			// The keeper values are all set before navigating, so the next screen and the service
			// start with the new state.
			keeper.setLoggedIn(true);
			startActivityWithClearTop(FriendsActivity.class);
			startAlgotokAdapterService();
			// finish after the clear-top start removes this screen, so back cannot return to the
			// terms page.
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void apiFailureResult(int reqId, ErrorObject error, API_NAME type) {
		super.apiFailureResult(reqId, error, type);
		// The title is empty and there is one OK button; the user stays here and can tap Accept
		// again.
		showSingleButtonDialog("", error.getErrorMessage(), getString(R.string.ok), -1);
	}
}
