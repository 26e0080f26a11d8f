/*
 * Outgoing call screen. From onCreate until the call ends, a main-thread Handler repeats two API
 * calls every 10 seconds. The end button stops the repeats and sends the end request. API results
 * come back through the base class hooks, and a callEnd success or any failure closes the screen.
 * Each request id stands for one API: 1 detail, 2 reminder, 3 end.
 */
package com.syvolor.wecamandroid;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvolor.wecamandroid.api.API_NAME;
import com.syvolor.wecamandroid.api.client.NordaVikApiClient;
import com.syvolor.wecamandroid.api.client.NordaVik_URLS;
import com.syvolor.wecamandroid.api.io.ActiveCallReminderInput;
import com.syvolor.wecamandroid.api.io.ActiveCallReminderOutput;
import com.syvolor.wecamandroid.api.io.ApiOutput;
import com.syvolor.wecamandroid.api.io.CallDetailInput;
import com.syvolor.wecamandroid.api.io.CallDetailOutput;
import com.syvolor.wecamandroid.api.io.CallEndedInput;
import com.syvolor.wecamandroid.api.io.CallEndedOutput;
import com.syvolor.wecamandroid.bo.MakeCall;
import com.syvolor.wecamandroid.exceptions.ErrorObject;
import com.garlador.nordavik.R;

/*
 * Outgoing call screen. Shows the callee over the caller's last screen (friendProfileBitmap),
 * keeps the call alive with callDetail and callReminder, and ends it with callEnd.
 * Extras: "makeCall" (MakeCall), "friendName", "friend_img", optional "friendAddress".
 */
public class CallActivity extends NordaVikBaseActivity {

	/**
	 * Milliseconds between two rounds of the detail and reminder calls.
	 */
	private static final long REMINDER_INTERVAL = 10000;

	private NordaVikApiClient caller = NordaVikApiClient.getClient();
	/**
	 * Made on the main thread while the activity is constructed, so the reminder calls are sent
	 * from the main thread.
	 */
	private Handler reminderHandler = new Handler();
	private MakeCall makeCall;

	/**
	 * Each run sends both calls and then schedules itself again, so one post keeps the loop going
	 * until removeCallbacks stops it.
	 */
	private Runnable reminderRunnable = new Runnable() {
		@Override
		public void run() {
			// The same user id fills both user id fields of each input.
			long uId = keeper.getUserId();
			caller.get(CallActivity.this, 1, NordaVik_URLS.WC_CALLING_DETAIL_URL, false, new CallDetailInput(uId, "1", makeCall.getChId(), uId, keeper.getToken()), new CallDetailOutput(), API_NAME.callDetail, true);
			caller.get(CallActivity.this, 2, NordaVik_URLS.WC_CALL_REMINDER_URL, false, new ActiveCallReminderInput(makeCall.getChId(), uId, keeper.getToken()), new ActiveCallReminderOutput(), API_NAME.callReminder, true);
			reminderHandler.postDelayed(this, REMINDER_INTERVAL);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call);

		Bundle extras = getIntent().getExtras();
		// makeCall must be present, or the first reminder run fails on getChId().
		makeCall = extras.getParcelable("makeCall");
		((ImageView) findViewById(R.id.activity_call_background_imageview)).setImageBitmap(friendProfileBitmap);
		((TextView) findViewById(R.id.activity_call_friend_name_textview)).setText(extras.getString("friendName"));
		((TextView) findViewById(R.id.activity_call_friend_address_textview)).setText(extras.getString("friendAddress", ""));
		// Loads into the friend image view with the placeholder options of the base class.
		imageLoader.displayImage(extras.getString("friend_img"), (ImageView) findViewById(R.id.activity_call_friend_imageview), userImageUploadOptions);
		findViewById(R.id.activity_call_end_call_button).setOnClickListener(this);

		// The first round runs as soon as the main thread is free, not after one interval.
		reminderHandler.post(reminderRunnable);
	}

	@Override
	protected void onDestroy() {
		// Stops the loop so no further round runs for a destroyed screen.
		reminderHandler.removeCallbacks(reminderRunnable);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Only the end button is handled here; header and footer ids go to the base class.
		switch (v.getId()) {
		case R.id.activity_call_end_call_button:
			endCall();
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	private void endCall() {
		// Stopped before the end request, so no reminder round can follow it.
		reminderHandler.removeCallbacks(reminderRunnable);
		showProgressBar();
		long uId = keeper.getUserId();
		// Also sends the stored rtc sid, so the server can close this call's session.
		caller.get(this, 3, NordaVik_URLS.WC_CALL_END_URL, false, new CallEndedInput(uId, makeCall.getChId(), makeCall.getRtcSid(), uId, keeper.getToken()), new CallEndedOutput(), API_NAME.callEnd, true);
	}

	@Override
	public void apiSuccessResult(int reqId, ApiOutput output, API_NAME type) {
		// super hides the progress dialog that endCall showed.
		super.apiSuccessResult(reqId, output, type);
		switch (type) {
		case callEnd:
			mixpanel.track("Making Call - End Call Success", null);
			// Only a callEnd success closes the screen; detail and reminder successes change
			// nothing.
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void apiFailureResult(int reqId, ErrorObject error, API_NAME type) {
		super.apiFailureResult(reqId, error, type);
		// A refused call API means the call is over: stop the reminders and leave the screen.
		reminderHandler.removeCallbacks(reminderRunnable);
		if (type == API_NAME.callEnd) {
			mixpanel.track("Making Call - End Call Failure", null);
		}
		// Any failing call, whether detail, reminder or end, shows the same toast and closes the
		// screen.
		showToastMessage(getString(R.string.call_api_failed_msg), false);
		finish();
	}
}
