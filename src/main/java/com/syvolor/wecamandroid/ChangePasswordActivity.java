/*
 * Lets the user change their password through three fields that gate a save button, which stays
 * dimmed and unclickable until every field has text. On save, isValidPassword checks the entries
 * against the password held by keeper and shows a numbered dialog on the first failure.
 * singleButtonDialogClicked then clears the fields that dialog number names. Valid entries go to
 * callChangePasswordApi, which shows a progress bar and posts the request. The result arrives in
 * apiSuccessResult or apiFailureResult, both of which hide the bar first.
 */
package com.syvolor.wecamandroid;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syvolor.wecamandroid.api.API_NAME;
import com.syvolor.wecamandroid.api.client.NordaVikApiClient;
import com.syvolor.wecamandroid.api.io.ApiOutput;
import com.syvolor.wecamandroid.api.io.ChangePasswordInput;
import com.syvolor.wecamandroid.api.io.ChangePasswordOutput;
import com.syvolor.wecamandroid.constant.IAppConstant;
import com.syvolor.wecamandroid.exceptions.ErrorObject;
import com.syvolor.wecamandroid.util.Utils;
import com.syvolor.wecamandroid.util.Validator;
import com.garlador.nordavik.R;

public class ChangePasswordActivity extends NordaVikBaseActivity {

	private EditText currentPasswordEditText;
	private EditText newPasswordEditText;
	private EditText reTypePasswordEditText;
	private Button cancelButton;
	private Button saveButton;

	/**
	 * Fetched once in onCreate and reused by every save.
	 */
	private NordaVikApiClient caller;

	// ------------- Overriden method from base class ---------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_header, R.layout.activity_change_password, R.layout.layout_footer);

		caller = NordaVikApiClient.getClient();
		initializeBaseApiResponseHandler();

		manageHeaderComponentClickListener();
		manageFooterComponentClickListener();

		// Must run before initFonts, which sets typefaces on the buttons assigned here.
		initViewControls();
		initFonts();

	}

	@Override
	public void apiFailureResult(int reqId, ErrorObject error, API_NAME type) {
		hideProgressBar();
		super.apiFailureResult(reqId, error, type);
	}

	@Override
	public void apiSuccessResult(int reqId, ApiOutput output, API_NAME type) {
		hideProgressBar();

		switch (type) {
			case changePwd:
				ChangePasswordOutput changePasswordOutput = (ChangePasswordOutput) output;

				// Only status 1 counts as success; any other status leaves the screen and fields
				// unchanged, with no message shown here.
				if (changePasswordOutput.getStatus() == 1) {
					Toast.makeText(ChangePasswordActivity.this, changePasswordOutput.getResponse(), Toast.LENGTH_SHORT).show();

					// Stores the new password so later runs of isValidPassword compare the
					// current-password field against it.
					keeper.setPassword(newPasswordEditText.getText().toString());

					startActivityWithClearTop(UserProfileActivity.class);
					// Finishing removes this screen so going back from the profile does not return
					// to it.
					finish();
				}

				break;

			default:

				break;
		}
	}

	// ------------- Private methods ---------------

	private void initViewControls() {
		currentPasswordEditText = (EditText) findViewById(R.id.activity_change_password_current_password_editText);
		newPasswordEditText = (EditText) findViewById(R.id.activity_change_password_new_password_editText);
		reTypePasswordEditText = (EditText) findViewById(R.id.activity_change_password_retype_password_editText);

		cancelButton = (Button) findViewById(R.id.activity_change_password_cancel_button);
		saveButton = (Button) findViewById(R.id.activity_change_password_save_button);
		cancelButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);

		// Android's setOnClickListener makes a view clickable, so disabling has to come after the
		// listener is attached.
		saveButton.setClickable(false);
		saveButton.setAlpha(0.5f);

		setTypingListenerForInputFields();
	}

	/**
	 * Each watcher re-runs the same check after every edit, so the button state always reflects
	 * all three fields together.
	 */
	private void setTypingListenerForInputFields() {
		currentPasswordEditText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				checkIfSaveButtonToBeEnabled();
			}
		});

		newPasswordEditText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				checkIfSaveButtonToBeEnabled();
			}
		});

		reTypePasswordEditText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				checkIfSaveButtonToBeEnabled();
			}
		});
	}

	private void checkIfSaveButtonToBeEnabled() {
		// Requires every field to be non-empty; for example, text in only the new and retype
		// fields keeps the button at 0.5 alpha and unclickable.
		if (newPasswordEditText.getText().toString().length() >= 1 && reTypePasswordEditText.getText().toString().length() >= 1 &&
				currentPasswordEditText.getText().toString().length() >= 1) {
			saveButton.setClickable(true);
			saveButton.setAlpha(1.0f);
		} else {
			saveButton.setClickable(false);
			saveButton.setAlpha(0.5f);
		}
	}

	private void initFonts() {
		cancelButton.setTypeface(Utils.getTypeface(IAppConstant.FontFace.AlteHaas, this));
		saveButton.setTypeface(Utils.getTypeface(IAppConstant.FontFace.AlteHaas, this));

		((TextView) findViewById(R.id.activity_change_password_title_textView)).setTypeface(Utils.getTypeface(IAppConstant.FontFace.AlteHaas, this));
		((TextView) findViewById(R.id.activity_change_password_current_password_textView)).setTypeface(Utils.getTypeface(IAppConstant.FontFace.HelveticaBold, this));
		((TextView) findViewById(R.id.activity_change_password_new_password_textView)).setTypeface(Utils.getTypeface(IAppConstant.FontFace.HelveticaBold, this));
		((TextView) findViewById(R.id.activity_change_password_retype_password_textView)).setTypeface(Utils.getTypeface(IAppConstant.FontFace.HelveticaBold, this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.activity_change_password_cancel_button:
				onBackPressed();
				break;

			case R.id.activity_change_password_save_button:
				// With no break here, a save click also falls through to super.onClick, whether or
				// not the request was sent.
				if (isValidPassword())
					callChangePasswordApi();
			default:
				super.onClick(v);
				break;
		}
	}

	/**
	 * Validates the password fields
	 * 
	 * @return true if valid else false
	 */
	private boolean isValidPassword() {
		boolean res = false;
		String newPassword = newPasswordEditText.getText().toString();
		String reTypePassword = reTypePasswordEditText.getText().toString();
		String currentPassword = currentPasswordEditText.getText().toString();

		// Checks run in order and only the first failure is shown; for example, a correct current
		// password that equals the new one gives dialog 251, and the mismatch check is never
		// reached.
		if (!currentPassword.equals(keeper.getPassword())) {
			showSingleButtonDialog("", getString(R.string.wrong_current_password_msg), getString(R.string.ok), 250);
		} else if (currentPassword.equals(newPassword)) {
			showSingleButtonDialog("", getString(R.string.current_and_new_password_same_msg), getString(R.string.ok), 251);
		} else if (!Validator.isValidPassword(newPasswordEditText.getText().toString())) {
			showSingleButtonDialog("", getString(R.string.invalid_password), getString(R.string.ok), 251);
		} else if (!newPassword.equals(reTypePassword)) {
			showSingleButtonDialog("", getString(R.string.activity_change_password_mismatch_pwd_text), getString(R.string.ok), 251);
		} else {
			res = true;
		}

		return res;
	}

	@Override
	protected void singleButtonDialogClicked(int id) {
		super.singleButtonDialogClicked(id);

		// Dialog 250 follows a wrong current password and clears only that field, while 251
		// follows any new-password failure and clears the new and retype fields.
		switch (id) {
			case 250:
				currentPasswordEditText.setText("");
				break;

			case 251:
				newPasswordEditText.setText("");
				reTypePasswordEditText.setText("");
				break;

			default:
				break;
		}
	}

	/**
	 * Calls change password api
	 */
	private void callChangePasswordApi() {
		showProgressBar();

		// Token and user id come from keeper, and both passwords pass through getMd5Encrptd before
		// being sent.
		ChangePasswordInput input = new ChangePasswordInput(keeper.getToken(), keeper.getUserId(),
				getMd5Encrptd(currentPasswordEditText.getText().toString()), getMd5Encrptd(newPasswordEditText.getText().toString()));

		// API_NAME.changePwd is the value that routes the success callback into its changePwd
		// branch.
		caller.post(this, 1, "chngpwd", false, input, new ChangePasswordOutput(), API_NAME.changePwd);
	}

}
