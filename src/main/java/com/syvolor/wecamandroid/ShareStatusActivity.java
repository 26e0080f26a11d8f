/*
 * Lets the user write a status, choose which linked accounts receive it with three toggles, and
 * post it through the API client. onCreate binds the views, attaches the listeners, and then fills
 * the screen from the preference keeper; that last step also sets up the client the post button
 * relies on. The toggles keep listOfToBeSharedAccs in step with their checked state, and that list
 * is sent with the post. After a successful post the text is saved locally and sent as the bio. A
 * Google+ share is then offered if that account was chosen, and the screen closes through
 * backPressHandler either way.
 */
package com.syvolor.wecamandroid;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.google.android.gms.plus.PlusShare;
import com.syvolor.wecamandroid.api.API_NAME;
import com.syvolor.wecamandroid.api.client.NordaVikApiClient;
import com.syvolor.wecamandroid.api.io.ApiOutput;
import com.syvolor.wecamandroid.api.io.LoginOutput;
import com.syvolor.wecamandroid.api.io.PostStatusInput;
import com.syvolor.wecamandroid.api.io.UpdateBioInput;
import com.syvolor.wecamandroid.constant.IAppConstant.AccountTypes;
import com.syvolor.wecamandroid.exceptions.ErrorObject;
import com.garlador.nordavik.R;

import java.util.ArrayList;

public class ShareStatusActivity extends NordaVikBaseActivity {
	private ToggleButton fb_post, tw_post, gp_post;
	/**
	 * Holds each selected account at most once, because the listeners check contains before
	 * adding, so switching a toggle on twice cannot add a duplicate.
	 */
	private ArrayList<AccountTypes> listOfToBeSharedAccs = new ArrayList<AccountTypes>();
	/**
	 * Read from the edit text when the post button is clicked, then reused after the API answers
	 * for the saved status, the bio update and the Google+ share text.
	 */
	private String text_status;
	private Button no_thnks, post_btn;
	private EditText status_txtvw;
	private ImageView user_img;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_status);
		// Views must be found before listeners are attached to them, and setInitialLayout comes
		// last so its setText and disabling act on views that are already bound.
		initializeLayout();
		addAllListeners();
		setInitialLayout();
	}
	@Override
	public void apiSuccessResult(int reqId, ApiOutput output, API_NAME type) {
		hideProgressBar();
		// The progress bar is hidden before the result is branched on. Only postStatus starts
		// follow-up work, so the later updateBio response falls into the default branch.
		super.apiSuccessResult(reqId, output, type);
		switch (type) {
		case postStatus:
			showToastMessage("posted successfull", false);
			keeper.setUserStatusText(text_status);
			// Sends a second request without waiting for it, and postOnGooglePlus runs right
			// after, so the screen may close before that response comes back.
			updateStatus(text_status);
			postOnGooglePlus();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void apiFailureResult(int reqId, ErrorObject error, API_NAME type) {
		hideProgressBar();
		super.apiFailureResult(reqId, error, type);
		switch (type) {
		case postStatus:
			showToastMessage("Sharing status failed", false);
			break;
		default:
			break;
		}
	}
	private void initializeLayout() {
		user_img = (ImageView) findViewById(R.id.activity_user_profile_user_profile_imageView);
		status_txtvw = (EditText) findViewById(R.id.activity_share_status_user_status);

		fb_post = (ToggleButton) findViewById(R.id.post_facebook_toogle);
		tw_post = (ToggleButton) findViewById(R.id.post_twitter_toogle);
		gp_post = (ToggleButton) findViewById(R.id.post_google_toogle);

		no_thnks = (Button) findViewById(R.id.nothnks_btn);
		post_btn = (Button) findViewById(R.id.post_btn);
	}
	private void addAllListeners() {
		fb_post.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					if (!listOfToBeSharedAccs.contains(AccountTypes.facebook)) {
						listOfToBeSharedAccs.add(AccountTypes.facebook);
					}
				} else {
					if (listOfToBeSharedAccs.contains(AccountTypes.facebook)) {
						listOfToBeSharedAccs.remove(AccountTypes.facebook);
					}
				}
			}
		});
		gp_post.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					if (!listOfToBeSharedAccs.contains(AccountTypes.gplus)) {
						listOfToBeSharedAccs.add(AccountTypes.gplus);
					}
				} else {
					if (listOfToBeSharedAccs.contains(AccountTypes.gplus)) {
						listOfToBeSharedAccs.remove(AccountTypes.gplus);
					}
				}
			}
		});
		tw_post.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					if (!listOfToBeSharedAccs.contains(AccountTypes.twtr)) {
						listOfToBeSharedAccs.add(AccountTypes.twtr);
					}
				} else {
					if (listOfToBeSharedAccs.contains(AccountTypes.twtr)) {
						listOfToBeSharedAccs.remove(AccountTypes.twtr);
					}
				}
			}
		});
		post_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				text_status = status_txtvw.getText().toString();
				// An empty edit text gives "" and is stopped here, but text made only of spaces is
				// not empty and is posted.
				if (null != text_status && !text_status.isEmpty()) {
					if (!listOfToBeSharedAccs.isEmpty()) {
						callPostApi();
					} else {
						showToastMessage("Plz select an account", false);
					}
				} else {
					showToastMessage("Status message cannot be empty", false);
				}
			}
		});
		no_thnks.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	private void setInitialLayout() {
		imageLoader.displayImage(keeper.getUserImageId(), user_img, userImageUploadOptions);
		// A flag of 0 disables the toggle, so that account can never be checked and never enters
		// the shared list.
		if (keeper.getHasFb() == 0) {
			fb_post.setEnabled(false);
		}
		if (keeper.getHasGPlus() == 0) {
			gp_post.setEnabled(false);
		}
		if (keeper.getHasTwitter() == 0) {
			tw_post.setEnabled(false);
		}
		status_txtvw.setText(keeper.getUserStatusText());
		// caller is only assigned here, so callPostApi and updateStatus both depend on
		// setInitialLayout having run in onCreate.
		caller = NordaVikApiClient.getClient();
		initializeBaseApiResponseHandler();
	}
	private void callPostApi() {
		showProgressBar();
		PostStatusInput input = new PostStatusInput(keeper.getToken(), keeper.getUserId(), text_status, listOfToBeSharedAccs);
		caller.post(this, 1, "postStatus", false, input, new ApiOutput(), API_NAME.postStatus);
	}
	private void postOnGooglePlus() {
		// The server call does not post to Google+ here. The device share dialog opens with the
		// same text, and its result arrives in onActivityResult under GOOGLE_PLUS_RESPONSE_CODE.
		if(listOfToBeSharedAccs.contains(AccountTypes.gplus)) {
			showProgressBar();
			Intent shareIntent = new PlusShare.Builder(this)
		    .setType("text/plain")
		    .setText(text_status)
		    .getIntent();
			startActivityForResult(shareIntent, GOOGLE_PLUS_RESPONSE_CODE);
		} else {
			// When Google+ was not selected, the screen closes right away through the handler.
			backPressHandler.sendEmptyMessage(0);
		}
	}
	private final int GOOGLE_PLUS_RESPONSE_CODE = 0;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		hideProgressBar();
		if(requestCode == GOOGLE_PLUS_RESPONSE_CODE) {
			// Any result other than RESULT_OK, a cancelled dialog included, is reported as success
			// on the other accounts only.
			if(resultCode==RESULT_OK) {
				showToastMessage("posted successfully ", false);
			} else {
				showToastMessage("posted successfully on others except google+", false);
			}
			backPressHandler.sendEmptyMessage(0);
		} 
	    super.onActivityResult(requestCode, resultCode, imageReturnedIntent); 
	}
	/**
	 * Created without an explicit looper, so it runs on the thread that built the activity.
	 * Sending a message defers onBackPressed to a later turn of that loop instead of calling it
	 * inside the current callback.
	 */
	private Handler backPressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			onBackPressed();
			super.handleMessage(msg);
		}
	};
	private void updateStatus(String updatedBio) {
		UpdateBioInput input = new UpdateBioInput(updatedBio, keeper.getUserId(), keeper.getToken());
		caller.post(this, 4, "updateBio", false, input, new LoginOutput(), API_NAME.updateBio);
	}
	private NordaVikApiClient caller;
}
