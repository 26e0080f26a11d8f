/*
 * Runs the account sign-up form. onCreate binds the views and seeds defaults: a birth date
 * eighteen years back, female selected, and preset list choices. It then may prefill the form from
 * stored user data or from an email passed in the intent extras. Text watchers re-run
 * manageSignUpButton, so the button stays dimmed until the names, both passwords and a valid email
 * are entered. Sign up validates the password, stores the credentials in keeper and posts a signUp
 * request. The base activity routes the reply to apiSuccessResult or apiFailureResult, and dialog
 * request codes pick the follow-up in singleButtonDialogClicked.
 */
package com.syvolor.wecamandroid;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syvolor.wecamandroid.api.API_NAME;
import com.syvolor.wecamandroid.api.client.NordaVikApiClient;
import com.syvolor.wecamandroid.api.io.ApiOutput;
import com.syvolor.wecamandroid.api.io.LoginOutput;
import com.syvolor.wecamandroid.api.io.SignUpCompleteInput;
import com.syvolor.wecamandroid.api.io.SignUpCompleteOutput;
import com.syvolor.wecamandroid.api.io.SignUpInput;
import com.syvolor.wecamandroid.api.io.SignUpOutput;
import com.syvolor.wecamandroid.bo.Tag;
import com.syvolor.wecamandroid.bo.UserProfile;
import com.syvolor.wecamandroid.constant.IAppConstant;
import com.syvolor.wecamandroid.exceptions.ErrorObject;
import com.syvolor.wecamandroid.util.DateUtil;
import com.syvolor.wecamandroid.util.Utils;
import com.syvolor.wecamandroid.util.Validator;
import com.garlador.nordavik.R;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class SignUpActivity extends NordaVikBaseActivity {

	private EditText fNameEditText;
	private EditText lNameEditText;
	private EditText emailAddressEditText;
	private EditText pwdEditText;
	private EditText cnfmPwdEditText;
	private EditText dobEditText;
	private EditText locationEditText;
	private EditText relsStatusEditText;
	private EditText intrstdInEditText;
	private Button signUpButton;
	private Button cancelButton;
	private TextView femaleTextView;
	private TextView maleTextView;

	/**
	 * Birth date shared by the date picker, the prefill and the request. It is null until
	 * setDefaultValueForFields runs, so every later reader depends on onCreate calling that first.
	 */
	protected Calendar dob = null;

	/**
	 * Indexes into Utils.getRelationshipList and Utils.getInterestedList. They preselect the
	 * choice dialogs and are sent as strings in SignUpInput. The defaults 0 and 2 pick the first
	 * and third entries.
	 */
	private int selectedPositionRelationship = 0;
	private int selectedPositionInterestedIn = 2;

	private NordaVikApiClient caller;

	/**
	 * Built lazily on the first date tap, then reused for later taps.
	 */
	private DatePickerDialog datePickerDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order below matters: the views must exist before defaults are written into them, and
		// dob must be set before getDataFromBundle, because setDataIntoLayout writes into it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signup);

		/* initViews and set its respective data to them */
		initViewControls();
		setDefaultValueForFields();
		getDataFromBundle();
		initializeBaseApiResponseHandler();
		/* initialize api client */
		caller = NordaVikApiClient.getClient();

	}

	private void setDefaultValueForFields() {
		dob = Calendar.getInstance();
		// Today's date moved back 18 years. It is shown only as a hint and the field text stays
		// empty, but dob keeps this value and is what gets sent if the user never picks a date.
		dob.set(Calendar.YEAR, dob.get(Calendar.YEAR) - 18);

		String dateInString = DateUtil.convertLongToDate(dob.getTimeInMillis());
		dobEditText.setHint(dateInString);

		femaleTextView.setSelected(true);
		maleTextView.setSelected(false);

		relsStatusEditText.setText(Utils.getRelationshipList(this)[selectedPositionRelationship]);
		intrstdInEditText.setText(Utils.getInterestedList(this)[selectedPositionInterestedIn]);

	}

	@Override
	public void apiSuccessResult(int reqCode, ApiOutput output, API_NAME methodEnum) {
		super.apiSuccessResult(reqCode, output, methodEnum);
		hideProgressBar();
		switch (methodEnum) {
		case signUp:
			SignUpOutput signUpOutput = (SignUpOutput) output;
			// Only account status 4 moves on to LoginWelcomeActivity with the stack cleared and
			// tracks the sign-up event. Any other status shows the server message with request
			// code 252, and dismissing that dialog turns the email red.
			if (signUpOutput.getAccountSt() == 4) {
				startActivityWithClearTop(LoginWelcomeActivity.class);

				mixpanel.track("Account Sign Up", null);
			} else {
				showSingleButtonDialog("", signUpOutput.getMsg(), getString(R.string.ok), 252);
			}
			break;

		case signUpComplete:
			SignUpCompleteOutput signUpCompleteOutput = (SignUpCompleteOutput) output;
			// When the next screen value is 4, the returned profile is stored and the activity
			// hands off to UserProfileActivity as a new task. Any other value goes to
			// LoginWelcomeActivity.
			if (signUpCompleteOutput.getNxtScreen() == 4) {
				UserProfile userProfile = signUpCompleteOutput.getUserProfile();
				saveUserProfileInPref(userProfile);
				startActivityWithCleartopAndNewTask(UserProfileActivity.class);
				finish();

			} else {
				startActivityWithClearTop(LoginWelcomeActivity.class);
			}
			break;

		default:
			break;
		}

	}

	private void saveUserProfileInPref(UserProfile userProfile) {

		// Copies every profile field into keeper, so later screens read the user from keeper
		// rather than from this response.
		keeper.setUserAge(userProfile.getAge());
		keeper.setUserGender(userProfile.getSx());
		keeper.setUserId(userProfile.getuId());
		keeper.setUserImageId(userProfile.getImg());
		keeper.setUserInterest(userProfile.getInst());
		keeper.setUserLocation(userProfile.getLoc());
		keeper.setUserName(userProfile.getNm());
		keeper.setUserOnlineStatus(userProfile.getWs());
		keeper.setUserRelationshipStatus(userProfile.getRels());
		keeper.setUserStatusText(userProfile.getBio());
		keeper.setToken(userProfile.getToken());
		keeper.setDoB(userProfile.getDob());
		keeper.setAllAddedAccounts(userProfile.getSn());
		keeper.setNotificationCount(userProfile.getNcnt());
		keeper.setNotificationCount_chat(userProfile.getTncnt());
		int shareLoc = userProfile.getShareLoc();
		// A shareLoc of 0 disables location sharing; any other value enables it.
		if (shareLoc == 0) {
			keeper.setLocationDisabled();
		} else {
			keeper.setLocationEnabled();
		}
		long lastUserId = keeper.getLastUserId();
		// A different user id from the last signed-in one wipes the saved database, sync state and
		// image caches, so the previous user's data does not carry over.
		if (lastUserId != userProfile.getuId()) {
			clearAllSavedDb();
			// The user id was already overwritten with the new profile's id above, so this records
			// the new user as the last user.
			keeper.setLastUserId(keeper.getUserId());
			keeper.setLastFriendSyncTime(0l);
			keeper.setLastGcmId("");
			keeper.setFirstTime(true);
			keeper.setFriendRequestDialogShown(true);

			clearAllImageCacheData();
		}
		/* setting ad subscription value. */
		keeper.setAdsSubscription(userProfile.getAds());
		List<Tag> tagList = userProfile.getTags();
		// A null tag list is stored as a count of 0.
		int count = 0;
		if (tagList != null) {
			count = tagList.size();
		}
		keeper.setTagCount(count);

	}

	private void callSignUpCompletionApi() {
		showProgressBar();
		// Reads the token and user id from keeper, so it is only meaningful after
		// saveUserProfileInPref or a login has stored them.
		SignUpCompleteInput input = new SignUpCompleteInput(keeper.getToken(), keeper.getUserId(), 1, 1, getDeviceId_2(), keeper.getGcmId());
		caller.post(SignUpActivity.this, 1, "signUp", false, input, new LoginOutput(), API_NAME.signUpComplete);

	}

	private void clearAllImageCacheData() {
		try {
			// Clears the image caches on a background thread. The catch covers only starting the
			// thread, not failures inside run.
			new Thread() {

				@Override
				public void run() {

					imageLoader.clearMemoryCache();
					imageLoader.clearDiscCache();
				}
			}.start();

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	@Override
	protected void singleButtonDialogClicked(int requestCode) {
		super.singleButtonDialogClicked(requestCode);
		switch (requestCode) {
		// Code 118 comes from isValidSignUpFields: both password fields are cleared and the first
		// one is refocused for re-entry.
		case 118:
			pwdEditText.setText("");
			cnfmPwdEditText.setText("");
			pwdEditText.requestFocus();
			break;
		// Code 252 comes from a signUp reply with a non-4 account status.
		case 252:
			emailAddressEditText.setTextColor(Color.RED);
			break;
		default:
			break;
		}
	}

	@Override
	public void apiFailureResult(int reqCode, ErrorObject errorObject, API_NAME methodEnum) {
		super.apiFailureResult(reqCode, errorObject, methodEnum);
		// Every failure hides the progress bar, but only signUp failures show a dialog. Request
		// code -1 matches no case in singleButtonDialogClicked, so dismissing it does nothing
		// more.
		hideProgressBar();
		switch (methodEnum) {
		case signUp:
			showSingleButtonDialog("", errorObject.getErrorMessage(), getString(R.string.ok), -1);
			break;

		default:
			break;
		}
	}

	private void initViewControls() {
		this.fNameEditText = (EditText) findViewById(R.id.activity_signup_fname_editText);
		this.lNameEditText = (EditText) findViewById(R.id.activity_signup_lname_editText);
		this.emailAddressEditText = (EditText) findViewById(R.id.activity_signup_email_address_editText);
		this.pwdEditText = (EditText) findViewById(R.id.activity_signup_pwd_editText);
		this.cnfmPwdEditText = (EditText) findViewById(R.id.activity_signup_cnfm_pwd_editText);
		this.dobEditText = (EditText) findViewById(R.id.activity_signup_dob_editText);
		this.locationEditText = (EditText) findViewById(R.id.activity_signup_location_editText);
		this.relsStatusEditText = (EditText) findViewById(R.id.activity_signup_relationship_editText);
		this.intrstdInEditText = (EditText) findViewById(R.id.activity_signup_interestedIn_editText);
		this.signUpButton = (Button) findViewById(R.id.activity_signup_signup_button);
		this.cancelButton = (Button) findViewById(R.id.activity_signup_cancel_button);
		this.femaleTextView = (TextView) findViewById(R.id.activity_signup_female_textview);
		this.maleTextView = (TextView) findViewById(R.id.activity_signup_male_textview);
		// These helpers touch the fields found above, so they must run after every findViewById.
		// manageSignUpButton here dims the button before any text is entered.
		initFonts();
		manageSignUpButton();
		initializeListener();
		manageKeyBoardHide(R.id.sign_up_scroll_view);
	}

	private void getDataFromBundle() {
		Bundle b = getIntent().getExtras();
		if (b != null) {

			// When the flag key is present, the form is prefilled from keeper only if the flag is
			// true. Otherwise the passed email is shown and coloured red or black by validity.
			if (b.containsKey("is_user_info_stored")) {
				boolean isStored = b.getBoolean("is_user_info_stored");
				if (isStored) {
					setDataIntoLayout();
				}

			} else {

				String enteredEmailId = b.getString("enteredEmailId");
				emailAddressEditText.setText(enteredEmailId);

				if (!Validator.isValidEmail(enteredEmailId)) {
					emailAddressEditText.setTextColor(Color.RED);
				} else {
					emailAddressEditText.setTextColor(Color.BLACK);
				}
			}

		}

	}

	private void setDataIntoLayout() {
		// Splits on single spaces. "first last" fills both fields, a one-word name fills only the
		// first name, and three or more words fill only the first name.
		String[] name = keeper.getUserName().split(" ");
		fNameEditText.setText(name[0]);
		if (name.length == 2) {
			lNameEditText.setText(name[1]);
		}

		emailAddressEditText.setText(keeper.getEmail());
		dobEditText.setText(DateUtil.convertLongToDate(keeper.getDoB()));
		// dob follows the stored birth date, so the picker opens on it and the request sends it.
		dob.setTimeInMillis(keeper.getDoB());

		locationEditText.setText(keeper.getUserLocation());
		relsStatusEditText.setText(keeper.getUserRelationshipStatus());
		intrstdInEditText.setText(keeper.getUserInterest());
		// The stored choices are the ones preselected and submitted.
		selectedPositionRelationship = Arrays.asList(Utils.getRelationshipList(this)).indexOf(keeper.getUserRelationshipStatus());
		selectedPositionInterestedIn = Arrays.asList(Utils.getInterestedList(this)).indexOf(keeper.getUserInterest());

		// Only a case-insensitive "Male" switches the selection; any other value keeps the female
		// default.
		if (keeper.getUserGender().equalsIgnoreCase("Male")) {
			femaleTextView.setSelected(false);
			maleTextView.setSelected(true);
		}
	}

	private void initFonts() {
		((TextView) findViewById(R.id.activity_sign_up_title_textView)).setTypeface(Utils.getTypeface(IAppConstant.FontFace.AlteHaas, this));
		fNameEditText.setTypeface(Utils.getTypeface(IAppConstant.FontFace.HelveticaItalic, this));
		lNameEditText.setTypeface(Utils.getTypeface(IAppConstant.FontFace.HelveticaItalic, this));
		emailAddressEditText.setTypeface(Utils.getTypeface(IAppConstant.FontFace.HelveticaItalic, this));
		cnfmPwdEditText.setTypeface(Utils.getTypeface(IAppConstant.FontFace.HelveticaItalic, this));
		pwdEditText.setTypeface(Utils.getTypeface(IAppConstant.FontFace.HelveticaItalic, this));
		signUpButton.setTypeface(Utils.getTypeface(IAppConstant.FontFace.AlteHaas, this));
		cancelButton.setTypeface(Utils.getTypeface(IAppConstant.FontFace.AlteHaas, this));
	}

	private void initializeListener() {
		signUpButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		dobEditText.setOnClickListener(this);
		locationEditText.setOnClickListener(this);
		relsStatusEditText.setOnClickListener(this);
		intrstdInEditText.setOnClickListener(this);
		femaleTextView.setOnClickListener(this);
		maleTextView.setOnClickListener(this);
		// Gaining focus resets the email to black. Losing focus turns it red only when invalid, so
		// a valid email keeps its current colour.
		emailAddressEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					emailAddressEditText.setTextColor(Color.BLACK);
				} else {
					if (!Validator.isValidEmail(emailAddressEditText.getText().toString())) {
						emailAddressEditText.setTextColor(Color.RED);
					}
				}

			}
		});
		// The five watchers act only in afterTextChanged, re-evaluating the sign-up button after
		// every edit to a required field.
		emailAddressEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				manageSignUpButton();
			}
		});
		fNameEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				manageSignUpButton();

			}
		});

		lNameEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				manageSignUpButton();
			}
		});
		pwdEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				manageSignUpButton();
			}
		});
		cnfmPwdEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				manageSignUpButton();
			}
		});
	}

	@Override
	public void onClick(View view) {

		// Handles the views registered in initializeListener. Any other id falls through to the
		// base activity.
		switch (view.getId()) {
		case R.id.activity_signup_female_textview:

			femaleTextView.setSelected(true);
			maleTextView.setSelected(false);

			break;
		case R.id.activity_signup_male_textview:

			femaleTextView.setSelected(false);
			maleTextView.setSelected(true);

			break;
		case R.id.activity_signup_dob_editText:

			launchDatePicker();
			break;

		case R.id.activity_signup_location_editText:

			showLocationSearchDialog(R.id.activity_signup_location_editText);
			break;
		case R.id.activity_signup_relationship_editText:
			showOptionsListForRelationShips(Utils.getRelationshipList(this));
			break;
		case R.id.activity_signup_interestedIn_editText:
			showOptionsListForInterestedIn(Utils.getInterestedList(this));
			break;

		case R.id.activity_signup_cancel_button:
			finish();
			break;
		case R.id.activity_signup_signup_button:
			if (isValidSignUpFields()) {
				// Female is the fallback if neither gender view is selected.
				String gender = "Female";
				if (femaleTextView.isSelected()) {
					gender = "Female";
				} else if (maleTextView.isSelected()) {
					gender = "Male";
				}

				// Email and password are stored in keeper before the request is sent, whatever its
				// outcome.
				keeper.setEmail(getValueFromEditText(emailAddressEditText));
				keeper.setPassword(getValueFromEditText(pwdEditText));

				// Selection indexes go out as strings, "0" and "2" by default. The birth date goes
				// as epoch milliseconds, and the trimmed password passes through getMd5Encrptd.
				SignUpInput input = new SignUpInput(0, getValueFromEditText(fNameEditText), getValueFromEditText(lNameEditText), getValueFromEditText(emailAddressEditText), gender + "", dob.getTimeInMillis(), getValueFromEditText(locationEditText), selectedPositionRelationship + "", selectedPositionInterestedIn + "",
						getMd5Encrptd(getValueFromEditText(pwdEditText)));

				showProgressBar();
				caller.post(SignUpActivity.this, 1, "signUp", false, input, new LoginOutput(), API_NAME.signUp);
			}

			break;

		default:
			super.onClick(view);
			break;
		}

	}

	private boolean isValidSignUpFields() {
		boolean isValid = true;
		// Checks run in order and stop at the first failure: special characters, then
		// Validator.isValidPassword, then equality. Each failure uses request code 118. Both
		// values are trimmed, so "abc " and "abc" count as matching.
		String pwd = pwdEditText.getText().toString().trim();
		String cnfmPwd = cnfmPwdEditText.getText().toString().trim();
		if (Validator.isContainSpecialCharacter(pwd)) {
			showSingleButtonDialog("", getString(R.string.invalid_special_characters_in_password), getString(R.string.ok), 118);
			isValid = false;
		} else if (!Validator.isValidPassword(pwd)) {
			showSingleButtonDialog("", getString(R.string.invalid_password), getString(R.string.ok), 118);
			isValid = false;
		} else if (!pwd.equals(cnfmPwd)) {
			showSingleButtonDialog("", getString(R.string.mismatch_pwd_text), getString(R.string.ok), 118);
			isValid = false;
		}
		return isValid;
	}

	private void showOptionsListForRelationShips(final String[] items) {

		final AlertDialog.Builder alert = new AlertDialog.Builder(this);
		// With a null item listener, tapping an entry only checks it. The choice is read from the
		// list when OK is pressed.
		alert.setSingleChoiceItems(items, selectedPositionRelationship, null);
		alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				selectedPositionRelationship = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
				// If nothing is checked, the displayed text is left unchanged.
				if (selectedPositionRelationship != ListView.INVALID_POSITION) {
					relsStatusEditText.setText(items[selectedPositionRelationship]);
				}
			}
		});
		AlertDialog dialog = alert.create();
		dialog.show();

		// The positive button is fetched after show(), once the dialog has built its views.
		Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		button.setTextSize(getResources().getDimension(R.dimen.dialog_text_size));
	}

	private void showOptionsListForInterestedIn(final String[] items) {

		final AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setSingleChoiceItems(items, selectedPositionInterestedIn, null);
		alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				// Same flow as the relationship dialog: the checked position is read on OK.
				selectedPositionInterestedIn = ((AlertDialog) dialog).getListView().getCheckedItemPosition();

				if (selectedPositionInterestedIn != ListView.INVALID_POSITION) {
					intrstdInEditText.setText(items[selectedPositionInterestedIn]);
				}
			}
		});
		AlertDialog dialog = alert.create();
		dialog.show();

		Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		button.setTextSize(getResources().getDimension(R.dimen.dialog_text_size));
	}

	private void launchDatePicker() {

		if (datePickerDialog == null) {
			// The listener writes the picked date into dob and shows it formatted. The picker's
			// month is zero-based like Calendar's, so it is passed through as is.
			datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					dob.set(Calendar.YEAR, year);
					dob.set(Calendar.MONTH, monthOfYear);
					dob.set(Calendar.DAY_OF_MONTH, dayOfMonth);
					String dateInString = DateUtil.convertLongToDate(dob.getTimeInMillis());
					dobEditText.setText(dateInString);
				}
			}, dob.get(Calendar.YEAR), dob.get(Calendar.MONTH), dob.get(Calendar.DAY_OF_MONTH));
			Calendar maxDate = Calendar.getInstance();
			// The latest selectable birth date is today minus 17 years, so the 18-years-back
			// default always lies inside the allowed range.
			maxDate.set(Calendar.YEAR, maxDate.get(Calendar.YEAR) - 17);

			datePickerDialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
		}

		// Re-syncs the reused dialog with dob on every show, because dob may have changed since
		// the dialog was built, for example by the prefill.
		datePickerDialog.updateDate(dob.get(Calendar.YEAR), dob.get(Calendar.MONTH), dob.get(Calendar.DAY_OF_MONTH));
		datePickerDialog.show();
	}

	public void manageSignUpButton() {
		// The button is enabled only when the first name, last name and both passwords are
		// non-blank after trimming and the trimmed email passes Validator.isValidEmail.
		if ((fNameEditText.getText().toString().trim().length() == 0) || (lNameEditText.getText().toString().trim().length() == 0) || (pwdEditText.getText().toString().trim().length() == 0) || (cnfmPwdEditText.getText().toString().trim().length() == 0)
				|| !Validator.isValidEmail(emailAddressEditText.getText().toString().trim())) {
			signUpButton.setClickable(false);
			signUpButton.setAlpha(0.5f);
		} else {
			signUpButton.setClickable(true);
			signUpButton.setAlpha(1.00f);
		}
	}

	public String getValueFromEditText(final EditText editText) {
		// Returns null for a null EditText, otherwise the trimmed text.
		return null != editText ? editText.getText().toString().trim() : null;
	}

	@Override
	public void onBackPressed() {
		// Logs out of the social accounts first; the base handling then closes the screen.
		logoutFromAllTheSNAccounts();
		super.onBackPressed();
	}
}
