/*
 * Shows and edits the signed-in user's profile: name, email, gender, birth date, location,
 * relationship status, interest, photo and tags. Values are read from PreferenceKeeper into the
 * views, and each edit is sent at once as an updateBio request. The shared field key records which
 * field the latest request belongs to, so apiSuccessResult can store the new value and
 * apiFailureResult can restore the old one. On start, a friend sync runs first; its reply triggers
 * the profile request, whose reply refreshes preferences, tags and views. A new photo goes through
 * picker or camera, then crop, then multipart upload; finish() may hold the screen open until a
 * pending name or email update replies.
 */
package com.syvolor.wecamandroid;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.syvolor.wecamandroid.api.API_NAME;
import com.syvolor.wecamandroid.api.client.NordaVikApiClient;
import com.syvolor.wecamandroid.api.io.ApiOutput;
import com.syvolor.wecamandroid.api.io.FriendsOutput;
import com.syvolor.wecamandroid.api.io.FriendsSyncInput;
import com.syvolor.wecamandroid.api.io.ProfileInput;
import com.syvolor.wecamandroid.api.io.ProfileOutput;
import com.syvolor.wecamandroid.api.io.UpdateBioInput;
import com.syvolor.wecamandroid.api.io.UploadImageInput;
import com.syvolor.wecamandroid.api.io.UploadImageOutput;
import com.syvolor.wecamandroid.bo.Friend;
import com.syvolor.wecamandroid.bo.Tag;
import com.syvolor.wecamandroid.constant.IAppConstant;
import com.syvolor.wecamandroid.exceptions.ErrorObject;
import com.syvolor.wecamandroid.util.DateUtil;
import com.syvolor.wecamandroid.util.PreferenceKeeper;
import com.syvolor.wecamandroid.util.Utils;
import com.syvolor.wecamandroid.util.Validator;
import com.garlador.nordavik.R;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Registers itself as the click listener for most profile views; any view id not matched in
 * onClick falls through to the base activity's onClick.
 */
public class UserProfileActivity extends NordaVikBaseActivity {

	/**
	 * Each icon is made visible only when the matching keeper flag (getHasFb, getHasTwitter,
	 * getHasGPlus) equals 1.
	 */
	ImageView fb, tw, gp;
	private TextView femaleTextView, maleTextView;

	private EditText dobEditText, locationEditText, relsStatusEditText,
			intrstdInEditText, nameEditText, emailEditText;
	/**
	 * Built on the first launchDatePicker call and reused afterwards, so its listener and maximum
	 * date are set up only once.
	 */
	private DatePickerDialog datePickerDialog;
	/**
	 * UTC calendar created lazily by getCalenderInstance; onDateSet writes the picked date into
	 * it, and the updateBio success handler reads it back to store and display that date.
	 */
	private Calendar dob;
	/**
	 * Checked index for the relationship dialog. setUIComponents replaces it with the stored
	 * value's index, which is -1 when that text is not in the list; -1 opens the dialog with
	 * nothing checked.
	 */
	private int selectedPositionRelationship = 0;
	/**
	 * Same role as selectedPositionRelationship for the interest dialog; it starts at 2 until
	 * stored preferences replace it.
	 */
	private int selectedPositionInterestedIn = 2;
	private LinearLayout socialAccountsLayout, tags_layout;
	private NordaVikApiClient caller;
	/**
	 * Literal tag of the field whose updateBio request was sent last. Success and failure handlers
	 * compare it by reference against the same literals; null means no handler branch runs.
	 */
	private String key;
	private PreferenceKeeper keeper;
	private LinearLayout tagsViewLayout;
	private ArrayList<Tag> tagsList;
	private Button changePasswordButton;
	private ImageView userProfileImageView;
	private Button editProfileImageButton;
	/**
	 * Local path of the image currently being picked, cropped or uploaded. The crop result
	 * overwrites it, and callImageUploadApi reads it.
	 */
	private String filePath = "";
	/**
	 * Media store row created before the camera starts. The capture is written there, and request
	 * 2 reads its file path back through this URI.
	 */
	private Uri mCapturedImageURI;
	/**
	 * Set once a cropped image has been handed to upload and cleared when the upload replies. While
	 * it is set, onStart skips the menu setup, the friend sync and the analytics session start.
	 */
	private boolean crop = false;
	/**
	 * Set only when finish() sends an email update. Whichever reply arrives for "user_email"
	 * clears it and closes the screen.
	 */
	private boolean emailUpdatedOnFinish = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// keeper must be created before initializeUI, which reads isLoginViaEmail, and before
		// setUIComponents, which fills every field from stored preferences.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_header, R.layout.activity_user_profile,
				R.layout.layout_footer);

		keeper = new PreferenceKeeper(UserProfileActivity.this);

		manageHeaderComponentClickListener();
		manageFooterComponentClickListener();

		initializeUI();
		caller = NordaVikApiClient.getClient();

		initializeBaseApiResponseHandler();
		setUIComponents();
		// Location sharing is started only when it is enabled in preferences.
		if(keeper.isLocationEnabled()){
			manageStartSharingLocation();
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// All three icons are hidden first because setUIComponents only ever makes them visible.
		// Resetting here lets an account unlinked on another screen lose its icon when the user
		// comes back.
		fb.setVisibility(View.GONE);
		tw.setVisibility(View.GONE);
		gp.setVisibility(View.GONE);

		if (keeper.getHasFb() == 1) {
			fb.setVisibility(View.VISIBLE);
		}
		if (keeper.getHasTwitter() == 1) {
			tw.setVisibility(View.VISIBLE);
		}
		if (keeper.getHasGPlus() == 1) {
			gp.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onStart() {
		// Skipped while crop is set, so no friend sync or profile reload runs while an image
		// upload is pending. Otherwise, each start syncs friends, and that reply chains into the
		// profile request.
		if (!crop) {
			setSideMenuNavOption(IAppConstant.SideMenuNavOptions.userprofile);
			caller = NordaVikApiClient.getClient();

			initializeBaseApiResponseHandler();
			if (nameEditText != null) {
				nameEditText.setCursorVisible(false);
			}
			if (emailEditText != null) {
				emailEditText.setCursorVisible(false);
			}

			// Flurry
			FlurryAgent.onStartSession(UserProfileActivity.this,
					IAppConstant.FLURRY_API_KEY);
			syncFriend();
		}
		super.onStart();
	}

	// On Stop called for Flurry
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(UserProfileActivity.this);
	}

	private void setUIComponents() {

		// Fills every view from PreferenceKeeper. This runs at creation, on refreshView and after
		// each profile reply, so the views always show the last stored state.
		nameEditText.setText(keeper.getUserName());
		emailEditText.setText(keeper.getEmail());
		// A null or empty stored gender becomes "", which matches neither branch and leaves both
		// gender views unselected, as initializeUI set them.
		String genderText = "";
		if (keeper.getUserGender() != null && !keeper.getUserGender().isEmpty()) {
			genderText += keeper.getUserGender();
		}
		if (genderText.equalsIgnoreCase("Male")) {
			maleTextView.setSelected(true);
			femaleTextView.setSelected(false);
		} else if (genderText.equalsIgnoreCase("Female")) {
			femaleTextView.setSelected(true);
			maleTextView.setSelected(false);
		}

		// Load user Image
		imageLoader.displayImage(keeper.getUserImageId(), userProfileImageView,
				userImageUploadOptions);

		if (keeper.getUserRelationshipStatus() != null) {
			relsStatusEditText.setText(keeper.getUserRelationshipStatus());
			// indexOf gives -1 when the stored status is not an entry of the relationship list,
			// for example after the list text changes.
			selectedPositionRelationship = Arrays.asList(
					Utils.getRelationshipList(UserProfileActivity.this))
					.indexOf(keeper.getUserRelationshipStatus());
		}
		if (keeper.getUserInterest() != null) {
			// Interest is stored as "Male"/"Female" but shown as "Men"/"Women"; other values are
			// shown unchanged. The dialog index is then looked up from the shown text, not the
			// stored one.
			if (keeper.getUserInterest().equals("Male")) {
				intrstdInEditText.setText("Men");
			} else if (keeper.getUserInterest().equals("Female")) {
				intrstdInEditText.setText("Women");
			} else {
				intrstdInEditText.setText(keeper.getUserInterest());
			}
			selectedPositionInterestedIn = Arrays.asList(
					Utils.getInterestedList(UserProfileActivity.this))
					.indexOf(intrstdInEditText.getText().toString());
		}
		locationEditText.setText(keeper.getUserLocation());

		// Only makes icons visible; hiding them is left to onRestart.
		if (keeper.getHasFb() == 1) {
			fb.setVisibility(View.VISIBLE);
		}
		if (keeper.getHasTwitter() == 1) {
			tw.setVisibility(View.VISIBLE);
		}
		if (keeper.getHasGPlus() == 1) {
			gp.setVisibility(View.VISIBLE);
		}

		// Stored birth date is kept as epoch milliseconds and shown through DateUtil.
		String dateString = DateUtil.convertLongToDate(keeper.getDoB());
		dobEditText.setText(dateString);
	}

	@Override
	protected void refreshView() {

		super.refreshView();

		// Re-reads preferences so changes stored by the base activity reach the views.
		setUIComponents();

	}

	/**
	 * Method to initialize UI
	 */

	private void initializeUI() {

		fb = (ImageView) findViewById(R.id.fb);
		tw = (ImageView) findViewById(R.id.tw);
		gp = (ImageView) findViewById(R.id.gp);
		tags_layout = (LinearLayout) findViewById(R.id.activity_user_profile_your_tags_layout);
		editProfileImageButton = (Button) findViewById(R.id.activity_user_profile_edit_profile_icon_button);
		userProfileImageView = (ImageView) findViewById(R.id.activity_user_profile_user_profile_imageView);
		tagsViewLayout = (LinearLayout) findViewById(R.id.tags_view_layout);
		nameEditText = (EditText) findViewById(R.id.activity_user_profile_name_edittext);
		femaleTextView = (TextView) findViewById(R.id.activity_user_profile_female_textview);
		maleTextView = (TextView) findViewById(R.id.activity_user_profile_male_textview);
		dobEditText = (EditText) findViewById(R.id.activity_user_profile_dob_editText);
		locationEditText = (EditText) findViewById(R.id.activity_user_profile_location_editText);
		changePasswordButton = (Button) findViewById(R.id.activity_user_profile_change_pwd_btn);
		relsStatusEditText = (EditText) findViewById(R.id.activity_user_profile_relationship_editText);
		intrstdInEditText = (EditText) findViewById(R.id.activity_user_profile_interestedIn_editText);
		socialAccountsLayout = (LinearLayout) findViewById(R.id.activity_user_profile_social_accounts_layout);
		emailEditText = (EditText) findViewById(R.id.activity_user_profile_email_editText);

		userProfileImageView.setOnClickListener(this);
		maleTextView.setSelected(false);
		femaleTextView.setSelected(false);

		dobEditText.setOnClickListener(this);
		locationEditText.setOnClickListener(this);
		relsStatusEditText.setOnClickListener(this);
		intrstdInEditText.setOnClickListener(this);

		femaleTextView.setOnClickListener(this);
		maleTextView.setOnClickListener(this);
		userProfileImageView.setOnClickListener(this);
		socialAccountsLayout.setOnClickListener(this);
		editProfileImageButton.setOnClickListener(this);
		tags_layout.setOnClickListener(this);
		changePasswordButton.setOnClickListener(this);

		// Tapping the name only shows the cursor; the update is sent when the field loses focus.
		nameEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nameEditText.setCursorVisible(true);
			}
		});

		emailEditText.setOnClickListener(this);

        // Call Edit User Bio Api when name edit text is loosing focus
        nameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Acts only on focus loss with text different from the stored name. Empty text is
                // not sent; the stored name is put back instead.
                if (!hasFocus
                        && !keeper.getUserName().equals(
                                nameEditText.getText().toString())) {
                    if (!nameEditText.getText().toString().isEmpty()) {
                        UpdateBioInput input = new UpdateBioInput(
                                keeper.getUserId(), keeper.getToken(),
                                nameEditText.getText().toString());
                        // The new name is stored before any reply arrives, so finish() then sees
                        // no difference and does not send it again.
                        keeper.setUserName(nameEditText.getText().toString());
                        // No field key: the reply must not be taken for an earlier edit, and only
                        // finish()'s own name update ("user_name") closes the screen.
                        key = null;
                        caller.post(UserProfileActivity.this, 0,
                                "updateBio", false, input, new ApiOutput(),
                                API_NAME.updateBio);
                        //Track name change
                        mixpanel.track("Edit Profile Edited Name", null);
                    } else {
                        nameEditText.setText(keeper.getUserName());
                    }
                }
            }
        });

        // Call Edit User Bio Api when Email edit text is loosing focus
        emailEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Regaining focus clears the red colour left by an invalid address.
                if (hasFocus) {
                    emailEditText.setTextColor(Color.BLACK);
                }
                String emailId = emailEditText.getText().toString().trim();
                // The trimmed text is compared with the stored email. An empty field restores the
                // stored address, and an invalid one turns red without sending anything.
                if (!hasFocus && !keeper.getEmail().equals(emailId)) {

                    if (!emailId.isEmpty()) {
                        if (Validator.isValidEmail(emailId)) {
                            UpdateBioInput input = new UpdateBioInput(
                                    keeper.getToken(), keeper.getUserId(),
                                    null, null, null, null, null, null, null,
                                    null, emailId);
                            // With key "user_email", success stores the field text and failure
                            // shows the error and restores the stored address.
                            key = "user_email";
                            caller.post(UserProfileActivity.this, 0,
                                    "updateBio", false, input, new ApiOutput(),
                                    API_NAME.updateBio);
                        } else {
                            emailEditText.setTextColor(Color.RED);
                        }

                    } else {
                        emailEditText.setText(keeper.getEmail());
                    }
                }
            }
        });

        // Change password option is only visible to users logged in via email
        if (keeper.isLoginViaEmail()) {
            changePasswordButton.setVisibility(View.VISIBLE);
        }
	}

	@Override
	public void onClick(View v) {

		// Most branches call clearFocusFromEditText first, so any pending name or email edit is
		// sent through the focus listeners before the new action starts.
		switch (v.getId()) {
			case R.id.activity_user_profile_user_profile_imageView:
				clearFocusFromEditText();
				showLargeImageView(keeper.getUserImageId());
				break;

			case R.id.activity_user_profile_edit_profile_icon_button:
				clearFocusFromEditText();
				showOptionsDialog();
				break;

			case R.id.activity_user_profile_change_pwd_btn:
				startActivity(ChangePasswordActivity.class);
				//Track Change Password
				mixpanel.track("Change Password", null);
				break;
			case R.id.activity_user_profile_female_textview:
				clearFocusFromEditText();
				// Tapping the already selected gender does nothing. Otherwise the selection
				// switches at once, and apiFailureResult switches it back if the update fails.
				if (!femaleTextView.isSelected()) {
					femaleTextView.setSelected(true);
					maleTextView.setSelected(false);

					UpdateBioInput input = new UpdateBioInput(
							keeper.getToken(), keeper.getUserId(), null,
							femaleTextView.getText().toString(), null, null,
							null, null, null, null, null);
					caller.post(this, 0, "updateBio", false, input,
							new ApiOutput(), API_NAME.updateBio);
					// key is set right after the post call. The handlers read it when the reply
					// arrives, so it must be set before this click handler returns.
					key = "user_gender";
					//Track Gender Change
					mixpanel.track("Edit Profile Edited Gender", null);
				}
				break;

			case R.id.activity_user_profile_male_textview:
				clearFocusFromEditText();
				if (!maleTextView.isSelected()) {
					maleTextView.setSelected(true);
					femaleTextView.setSelected(false);
					UpdateBioInput input = new UpdateBioInput(
							keeper.getToken(), keeper.getUserId(), null,
							maleTextView.getText().toString(), null, null,
							null, null, null, null, null);
					caller.post(this, 0, "updateBio", false, input,
							new ApiOutput(), API_NAME.updateBio);
					key = "user_gender";
					//Track Gender Change
					mixpanel.track("Edit Profile Edited Gender", null);
				}
				break;

			case R.id.activity_user_profile_email_editText:
				// Only shows the cursor; the address is checked and sent when focus is lost.
				emailEditText.setCursorVisible(true);
				break;
			case R.id.activity_user_profile_dob_editText:
				clearFocusFromEditText();
				launchDatePicker();
				break;

			case R.id.activity_user_profile_location_editText:
				clearFocusFromEditText();
				showLocationSearchDialog(R.id.activity_user_profile_location_editText);
				break;
			case R.id.activity_user_profile_relationship_editText:
				clearFocusFromEditText();
				showOptionsListForRelationShips(Utils
						.getRelationshipList(UserProfileActivity.this));
				break;
			case R.id.activity_user_profile_interestedIn_editText:
				clearFocusFromEditText();
				showOptionsListForInterestedIn(Utils
						.getInterestedList(UserProfileActivity.this));
				break;
			case R.id.activity_user_profile_your_tags_layout:
				clearFocusFromEditText();
				super.showTagsView();
				//Track Tags Layout Click
				mixpanel.track("Edit Profile Tags tapped", null);
				break;
			case R.id.activity_user_profile_social_accounts_layout:
				clearFocusFromEditText();
				startActivityWithClearTop(AddAccountActivity.class);
				//Track Social Accounts Layout Click
				mixpanel.track("Edit Profile Social Accounts tapped", null);
				break;
			default:
				super.onClick(v);
				break;
		}
	}

	/**
	 * Method to clear focus from name and email edit text to handle finish
	 * scenario.
	 */
	private void clearFocusFromEditText() {
		// Clearing focus fires the name and email focus-change listeners, so an edited name or a
		// valid changed email is sent before another dialog, menu or screen takes over.
		nameEditText.clearFocus();
		nameEditText.setCursorVisible(false);
		emailEditText.clearFocus();
		emailEditText.setCursorVisible(false);
	}

	/** Method to show interested in options list */
	private void showOptionsListForInterestedIn(final String[] items) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		// No item listener is given, so the checked row is read from the dialog's list only when
		// OK is pressed.
		alert.setSingleChoiceItems(items, selectedPositionInterestedIn, null)
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								selectedPositionInterestedIn = ((AlertDialog) dialog)
										.getListView()
										.getCheckedItemPosition();
								// INVALID_POSITION means no row is checked. The field is then left
								// unchanged and no request is sent.
								if (selectedPositionInterestedIn != ListView.INVALID_POSITION) {
									intrstdInEditText
											.setText(items[selectedPositionInterestedIn]);
									UpdateBioInput input = new UpdateBioInput(
											keeper.getToken(),
											keeper.getUserId(), null, null,
											items[selectedPositionInterestedIn],
											null, null, null, null, null, null);
									caller.post(UserProfileActivity.this, 0,
											"updateBio", false, input,
											new ApiOutput(), API_NAME.updateBio);
									// On success the shown "Men"/"Women" is stored as
									// "Male"/"Female"; any other choice is stored as
									// "Friendships".
									key = "user_interest";
									//Track Interested In Change
									mixpanel.track("Edit Profile Interested In", null);
								}
							}
						});
		AlertDialog dialog = alert.create();
		dialog.show();

		// Set alert font size
		Button buttonYes = dialog
				.getButton(DialogInterface.BUTTON_POSITIVE);
		buttonYes.setTextSize(getResources().getDimension(
				R.dimen.dialog_text_size_user_profile));
	}

	/** Method to show relation ships options list */
	private void showOptionsListForRelationShips(final String[] items) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setSingleChoiceItems(items, selectedPositionRelationship,
				null).setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						selectedPositionRelationship = ((AlertDialog) dialog)
								.getListView().getCheckedItemPosition();
						// Same flow as the interest dialog. The chosen text is shown at once and
						// stored only when the update succeeds; on failure the stored status is
						// shown again.
						if (selectedPositionRelationship != ListView.INVALID_POSITION) {
							relsStatusEditText
									.setText(items[selectedPositionRelationship]);
							UpdateBioInput input = new UpdateBioInput(
									keeper.getToken(), keeper.getUserId(),
									null, null, null,
									items[selectedPositionRelationship], null,
									null, null, null, null);
							caller.post(UserProfileActivity.this, 0,
									"updateBio", false, input, new ApiOutput(),
									API_NAME.updateBio);
							key = "user_relationship_status";
							//Track Relationship Status Change
							mixpanel.track("Edit Profile Edited Relationship Status", null);
						}
					}
				});
		AlertDialog dialog = alert.create();
		dialog.show();

		// Set alert font size
		Button buttonYes = dialog
				.getButton(DialogInterface.BUTTON_POSITIVE);
		buttonYes.setTextSize(getResources().getDimension(
				R.dimen.dialog_text_size_user_profile));
	}

	@Override
	protected void checkIfLocationIsSelected(String location) {

		// Sends the chosen location text with coordinates 0.0, 0.0 and shows it at once. key
		// "user_loc" makes success store the text and failure restore the stored location.
		UpdateBioInput input = new UpdateBioInput(keeper.getToken(),
				keeper.getUserId(), null, null, null, null, null, 0.0, 0.0,
				location, null);
		caller.post(UserProfileActivity.this, 0, "updateBio", false, input,
				new ApiOutput(), API_NAME.updateBio);
		locationEditText.setText(location);
		key = "user_loc";
	}

	/**
	 * Method to launch image picker
	 *
	 */
	private void startImagePickerActivity() {
		// Request code 1 is handled in onActivityResult, which resolves the picked image's file
		// path and passes it to the crop screen.
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		// 1: album request
		startActivityForResult(photoPickerIntent, 1);

	}

	/**
	 * Method to launch camera
	 */

	private void launchCamera() {
		// The empty media store row gives the camera a target URI. mCapturedImageURI keeps it
		// because onActivityResult reads the path from this URI, not from the returned intent.
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, getPackageName());
		mCapturedImageURI = getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
		// 2: camera request
		startActivityForResult(cameraIntent, 2);
	}

	/**
	 * Method to show options for Image Selection, Image is to be captured from
	 * Camera/ select from Gallery
	 */
	private void showOptionsDialog() {

		// Each button dismisses the dialog before acting, so the dialog does not stay open behind
		// the picker or camera screen.
		final Dialog dialog = new Dialog(UserProfileActivity.this);
		// Setting no title for dialog
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Assigning xml layout to dialog
		dialog.setContentView(R.layout.options_dialog);

		dialog.findViewById(R.id.buttons_dialog_album).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						startImagePickerActivity();

					}
				});

		// To click and capture image from camera
		dialog.findViewById(R.id.buttons_dialog_take_photo)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						launchCamera();
					}
				});

		// To cancel the alert dialog
		dialog.findViewById(R.id.buttons_dialog_cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

		dialog.show();

	}

	/**
	 * Method to initiate profile API
	 */
	private void callProfileApi() {

		// Requests this user's own profile under request id 1. The reply in apiSuccessResult
		// updates preferences, tags and views.
		PreferenceKeeper preferenceKeeper = new PreferenceKeeper(UserProfileActivity.this);
		ProfileInput profileInput = new ProfileInput(preferenceKeeper.getUserId() + "",
				preferenceKeeper.getUserId(), preferenceKeeper.getToken(), 1);

		caller.get(UserProfileActivity.this, 1, "profile", false, profileInput,
				new ProfileOutput(), API_NAME.profile, true);
	}

	private void showTagsViewForUPA() {
		// The tag area is shown only when the last profile reply held at least one tag.
		if (tagsList != null && !tagsList.isEmpty()) {
			tagsViewLayout.setVisibility(View.VISIBLE);
			setUpTagsList();
		} else {
			tagsViewLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void apiSuccessResult(int reqId, ApiOutput output, API_NAME type) {
		// The base class sees every reply before the type-specific handling below.
		super.apiSuccessResult(reqId, output, type);
		switch (type) {
			case profile:
				hideProgressBar();
				ProfileOutput profileOutput = (ProfileOutput) output;
				// A status code of 0 on the first profile is treated as a deactivated account: the
				// user is logged out and nothing is stored.
				if (profileOutput.getUserProfiles().get(0).getStatusCode() == 0) {
					// If user account is deactivated then logout
					logout();
					showLongToastMessage(getString(R.string.account_deactivated_msg), false);
				} else {
					// Order matters: preferences are saved first so setUIComponents reads the new
					// values, and tags are copied before showTagsViewForUPA checks them.
					List<Friend> userProfiles = profileOutput.getUserProfiles();
					if (userProfiles != null && userProfiles.size() > 0) {
						saveUserProfileInPref(userProfiles.get(0));
						saveTagsList(userProfiles.get(0));
						showTagsViewForUPA();
						setUIComponents();
					}
				}
				break;

			case updateBio:
				// Each branch moves the value already shown on screen into preferences. The reply
				// carries no field data, so the view text is the source of the stored value.
				if (key == "dob") { // Set Date Of Birth
					keeper.setDoB(dob.getTimeInMillis());
					String dateInString = DateUtil.convertLongToDate(dob
							.getTimeInMillis());
					dobEditText.setText(dateInString);

				} else if (key == "user_loc") { // Set Location
					keeper.setUserLocation(locationEditText.getText()
							.toString());

				} else if (key == "user_relationship_status") {
					keeper.setUserRelationshipStatus(relsStatusEditText
							.getText().toString());

				} else if (key == "user_interest") {
					if (intrstdInEditText.getText().toString().equals("Men")) {
						keeper.setUserInterest("Male");
					} else if (intrstdInEditText.getText().toString()
							.equals("Women")) {
						keeper.setUserInterest("Female");
					} else {
						keeper.setUserInterest("Friendships");
					}

				} else if (key == "user_name") {
					// Reached only for the update sent from finish(), so success both stores the
					// name and closes the screen.
					keeper.setUserName(nameEditText.getText().toString());
					super.finish();

				} else if (key == "user_gender") {
					if (maleTextView.isSelected()) {
						keeper.setUserGender(maleTextView.getText().toString());
					} else {
						keeper.setUserGender(femaleTextView.getText()
								.toString());
					}
				} else if (key == "user_email") {
					keeper.setEmail(emailEditText.getText().toString());
					// Only the email update sent by finish() closes the screen; an update sent on
					// focus loss keeps it open.
					if (emailUpdatedOnFinish) {
						emailUpdatedOnFinish = false;
						super.finish();
					}

				}
				break;
			case uploadImage:
				hideProgressBar();
				// Clearing crop lets the next onStart run the friend sync and profile reload
				// again.
				crop = false;
				UploadImageOutput uploadOutput = (UploadImageOutput) output;
				String imageID = uploadOutput.getImageId();
				keeper.setUserImageId(imageID);
				//Track Photo Change
				mixpanel.track("Edit Profile Edited Photo", null);
				break;
			case syncFriend:
				// Friend sync feeds the local friend store and then starts the profile request, so
				// one start leads to two requests in that order.
				manageFriendDb((FriendsOutput) output);
				callProfileApi();
				break;
			default:
				break;

		}

	}

	private void syncFriend() {
		PreferenceKeeper preferenceKeeper = new PreferenceKeeper(this);
		// Asks only for friend changes since the stored last sync time.
		FriendsSyncInput friendsSyncInput = new FriendsSyncInput(
				preferenceKeeper.getLastFriendSyncTime(), keeper.getUserId(),
				keeper.getToken());

		caller.get(this, 1, "syncfriend", false, friendsSyncInput,
				new FriendsOutput(), API_NAME.syncFriend, true);
	}

	@Override
	public void apiFailureResult(int reqId, ErrorObject error, API_NAME type) {
		// The progress bar is hidden for every failure type, including updateBio, which never
		// shows it here.
		super.apiFailureResult(reqId, error, type);
		hideProgressBar();
		switch (type) {

		case profile:
			showSingleButtonDialog("", error.getErrorMessage(),
					getString(R.string.ok), -1);
			break;
		case updateBio:

			// Each branch puts the stored value back into the view edited before the request. A
			// "dob" failure needs nothing, because the date field changes only on success.
			if (key == "user_loc") {
				locationEditText.setText(keeper.getUserLocation());
			} else if (key == "user_relationship_status") {
				relsStatusEditText.setText(keeper.getUserRelationshipStatus());
			} else if (key == "user_interest") {
				if ("Male".equals(keeper.getUserInterest())) {
					intrstdInEditText.setText("Men");
				} else if ("Female".equals(keeper.getUserInterest())) {
					intrstdInEditText.setText("Women");
				} else {
					intrstdInEditText.setText(keeper.getUserInterest());
				}

			} else if (key == "user_name") {
				// A failed name update from finish() still closes the screen, so the new name is
				// dropped.
				super.finish();
			}

			else if (key == "user_gender") {
				// The selection had been switched before the request, so it is switched back.
				if (maleTextView.isSelected()) {

					femaleTextView.setSelected(true);
					maleTextView.setSelected(false);

				} else {
					maleTextView.setSelected(true);
					femaleTextView.setSelected(false);
				}
			} else if (key == "user_email") {
				showSingleButtonDialog("", error.getErrorMessage(),
						getString(R.string.ok), -1);
				// After the error dialog the field shows the stored address again; if finish()
				// sent this update, the screen closes anyway.
				emailEditText.setText(keeper.getEmail());
				if (emailUpdatedOnFinish) {
					emailUpdatedOnFinish = false;
					super.finish();
				}
			}
			break;
		case uploadImage:
			// The upload is over, so the next onStart resumes its usual sync; the preview already
			// set from the cropped file stays on screen.
			crop = false;
			showToastMessage(
					getString(R.string.update_profile_image_failed), false);
			break;
		case syncFriend:
			showSingleButtonDialog("", error
					.getErrorMessage(), getString(R.string.ok), -1);
			break;
		default:
			break;
		}
	}

	/*
	 * Handled activity callback for picked, captured and cropped images
	 */
	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			final Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
		switch (requestCode) {
			// The picked content URI is turned into a file path through the DATA column, because
			// the crop screen takes a file path.
			case 1: // album
				if (resultCode == RESULT_OK) {
					Uri selectedImage = imageReturnedIntent.getData();
					String[] filePathColumn = { MediaStore.Images.Media.DATA };

					Cursor cursor = getContentResolver().query(selectedImage,
							filePathColumn, null, null, null);
					cursor.moveToFirst();
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					filePath = cursor.getString(columnIndex);
					cursor.close();

					sendImageToCrop(filePath);
				}
				break;
			case 2: // camera
				if (resultCode == RESULT_OK) {
					try {
						String[] filePathColumn = { MediaStore.Images.Media.DATA };
						// The path comes from the URI saved in launchCamera. Any exception here
						// ends in a generic error toast and no crop.
						Cursor cursor = managedQuery(mCapturedImageURI,
								filePathColumn, null, null, null);
						if (cursor != null) {
							int column_index_data = cursor
									.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							cursor.moveToFirst();
							filePath = cursor.getString(column_index_data);

							sendImageToCrop(filePath);
						}

					} catch (Exception e) {
						e.printStackTrace();
						showToastMessage(getResources().getString(
								R.string.some_error_occurred_msg), false);
					}
				}
				break;
			case 3: // crop
				if (resultCode == RESULT_OK) {
					try {
						// The crop screen returns the cropped file's path under "image-path". The
						// preview is set only if that file exists, but the upload starts for any
						// non-null path.
						filePath = imageReturnedIntent
								.getStringExtra("image-path");

						if (filePath != null) {
							File imgFile = new File(filePath);

							if (imgFile.exists()) {

								Bitmap myBitmap = BitmapFactory
										.decodeFile(imgFile.getAbsolutePath());

								userProfileImageView.setImageBitmap(myBitmap);

							}
							// crop is set after the upload call; it stays set until uploadImage
							// succeeds or fails.
							callImageUploadApi();
							crop = true;
						}

					} catch (NullPointerException e) {
					}

				}
				break;
		}

	}

	/**
	 * Method to call API regarding image upload
	 */

	private void callImageUploadApi() {
		// Sends the file at filePath as a multipart "userProfileImage" post with user id and
		// token; the reply's image id becomes the stored profile image.
		UploadImageInput uploadImageInput = new UploadImageInput(
				keeper.getUserId(), keeper.getToken());
		caller.multipartPost(UserProfileActivity.this, 1, "userProfileImage",
				uploadImageInput, new File(filePath), new UploadImageOutput(),
				API_NAME.uploadImage);
	}

	/**
	 * Method to call crop activity with selected image
	 *
	 * @param path path of the image to crop
	 */
	private void sendImageToCrop(String path) {

		// Passes the file path with "scale" and "circleCrop" extras. The result comes back under
		// request code 3 with the cropped file's path.
		Intent intent = new Intent(UserProfileActivity.this, CropImage.class);
		intent.putExtra("image-path", path);
		intent.putExtra("scale", true);
		intent.putExtra("circleCrop", "");

		// 3: crop request
		startActivityForResult(intent, 3);
	}

	private void saveTagsList(Friend friend) {
		// The list is created once and then cleared and refilled, so tags from an earlier profile
		// reply never remain.
		if (tagsList == null) {
			tagsList = new ArrayList<Tag>();
		}
		tagsList.clear();
		tagsList.addAll(friend.getTags());
	}

	@SuppressLint("InflateParams")
	private void setUpTagsList() {

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The tag count is stored in preferences before the views are built.
		int size = tagsList.size();
		keeper.setTagCount(size);
		View[] listOfChildViews = new View[size];
		Tag tag = null;
		for (int i = 0; i < size; i++) {
			tag = tagsList.get(i);

			View tag_inflate_view = inflater.inflate(
					R.layout.user_profile_tags_adapter, null);
			TextView tag_text = (TextView) tag_inflate_view
					.findViewById(R.id.adapter_friend_profile_tag_text);
			ImageView tag_color_iv = (ImageView) tag_inflate_view
					.findViewById(R.id.adapter_friend_profile_tag_image);
			tag_color_iv.setImageResource(R.drawable.grey_tag_icon);
			// Trailing spaces widen each tag's measured width, so fewer tags fit on a row in
			// populateTags.
			tag_text.setText(tag.getTruncatedTag() + "       ");
			listOfChildViews[i] = tag_inflate_view;
			// Each tag view carries its Tag object through setTag.
			tag_inflate_view.setTag(tag);
		}
		populateTags(tagsViewLayout, listOfChildViews,
				UserProfileActivity.this);

	}

	/**
	 * Method to manage tags view
	 */
	private void populateTags(LinearLayout ll, View[] childViewsList,
			Context mContext) {

		// Lays the tag views left to right in one row, up to a width of ll's width minus 40, which
		// matches the row's right margin of 40.
		int countOfRows = 1;
		ll.removeAllViews();// Clear all earlier views if any
		// If ll has not been laid out yet, its width is 0, so desiredWidth is -40 and the first
		// tag already reaches it; only the empty row is added.
		int desiredWidth = ll.getWidth() - 40;
		LinearLayout newLL = new LinearLayout(mContext);
		LinearLayout.LayoutParams originalParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		originalParams.setMargins(0, 0, 40, 0);
		newLL.setLayoutParams(originalParams);
		newLL.setGravity(Gravity.LEFT);
		newLL.setOrientation(LinearLayout.HORIZONTAL);

		int widthSoFar = 0;
		View child = null;
		boolean exit = false;
		// Each tag is wrapped in its own horizontal layout and measured unconstrained, so its
		// natural width counts toward the row.
		for (int i = 0; i < childViewsList.length; i++) {
			LinearLayout LL = new LinearLayout(mContext);
			LL.setOrientation(LinearLayout.HORIZONTAL);
			LL.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			LL.setLayoutParams(new AbsListView.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			child = childViewsList[i];
			child.measure(View.MeasureSpec.UNSPECIFIED,
					View.MeasureSpec.UNSPECIFIED);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					child.getMeasuredWidth(), LayoutParams.WRAP_CONTENT);

			LL.addView(child, lp);
			LL.measure(View.MeasureSpec.UNSPECIFIED,
					View.MeasureSpec.UNSPECIFIED);
			widthSoFar += child.getMeasuredWidth();
			// Example: ll width 500 gives desiredWidth 460. Tags 200, 200 and 100 wide reach 200
			// and 400, which are added; the third brings 500 ≥ 460, so the row is added without it
			// and the loop stops.
			if (widthSoFar >= desiredWidth) {
				ll.addView(newLL);
				countOfRows++;
				if (countOfRows > 1) {
					// only a single row of tags is shown
					exit = true;
					break;
				} else {
					// start a fresh row
					newLL = new LinearLayout(mContext);
					LinearLayout.LayoutParams newLLParams = new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					newLLParams.setMargins(0, 0, 40, 0);
					newLL.setLayoutParams(newLLParams);
					newLL.setOrientation(LinearLayout.HORIZONTAL);
					newLL.setGravity(Gravity.LEFT);
					LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
							LL.getMeasuredWidth(), LL.getMeasuredHeight());
					newLL.addView(LL, lp1);
					widthSoFar = LL.getMeasuredWidth();
				}

			} else {
				newLL.addView(LL);
			}
		}
		// When every tag fits, or there are none, the row is added here instead.
		if (!exit) {
			ll.addView(newLL);
		}

	}

	@Override
	protected void singleButtonDialogClicked(int id) {

		// Adds nothing to the base handling.
		super.singleButtonDialogClicked(id);
	}

	/**
	 * Launches date picker
	 */
	private void launchDatePicker() {

		// dob is reset to the stored birth date on each launch, so a date that was picked but
		// failed to save is not kept.
		getCalenderInstance();
		dob.setTimeInMillis(keeper.getDoB());
		if (datePickerDialog == null) {
			datePickerDialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// Only the date parts change; the time of day comes from the stored
							// milliseconds. The new value is sent, and it is stored and shown only
							// when the reply succeeds.
							dob.set(Calendar.YEAR, year);
							dob.set(Calendar.MONTH, monthOfYear);
							dob.set(Calendar.DAY_OF_MONTH, dayOfMonth);
							UpdateBioInput input = new UpdateBioInput(
									keeper.getToken(), keeper.getUserId(),
									null, null, null, null,
									dob.getTimeInMillis(), null, null, null,
									null);
							caller.post(UserProfileActivity.this, 0, "updateBio", false,
									input, new ApiOutput(), API_NAME.updateBio);
							key = "dob";
							//Track DoB Change
							mixpanel.track("Edit Profile Edited Dob", null);
						}
					}, dob.get(Calendar.YEAR), dob.get(Calendar.MONTH),
					dob.get(Calendar.DAY_OF_MONTH));

			// Users must be at least 17 years old
			Calendar maxDate = Calendar.getInstance();
			// The latest selectable date is today's date 17 years back, computed when the dialog
			// is first built.
			maxDate.set(Calendar.YEAR, maxDate.get(Calendar.YEAR)
					- 17);

			datePickerDialog.getDatePicker().setMaxDate(
					maxDate.getTimeInMillis());

		}
		// The reused dialog would otherwise open on the date from its last showing.
		datePickerDialog.updateDate(dob.get(Calendar.YEAR),
				dob.get(Calendar.MONTH), dob.get(Calendar.DAY_OF_MONTH));
		datePickerDialog.show();
	}

	/**
	 * Calendar instance for date picker
	 */
	private void getCalenderInstance() {

		// UTC keeps the stored milliseconds tied to the same calendar date on any device time
		// zone.
		if (dob == null) {
			dob = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		}
	}

	/**
	 * Method call on finish to check if name and email has been modified or not
	 */
	@Override
	public void finish() {

		// At most one pending update is sent: a changed, non-empty name takes priority over a
		// changed, valid email. The screen then closes from the updateBio reply handlers instead
		// of here.
		if (!keeper.getUserName().equals(nameEditText.getText().toString())
				&& !nameEditText.getText().toString().isEmpty()) {
			UpdateBioInput input = new UpdateBioInput(keeper.getUserId(),
					keeper.getToken(), nameEditText.getText().toString());
			key = "user_name";
			caller.post(UserProfileActivity.this, 0, "updateBio", false,
					input, new ApiOutput(), API_NAME.updateBio);
		} else if (!keeper.getEmail().equals(
				emailEditText.getText().toString())
				&& !emailEditText.getText().toString().isEmpty()
				&& Validator.isValidEmail(emailEditText.getText()
				.toString())) {
			UpdateBioInput input = new UpdateBioInput(keeper.getToken(),
					keeper.getUserId(), null, null, null, null, null,
					null, null, null, emailEditText.getText().toString());
			// Lets the "user_email" reply handlers know that they must close the screen.
			emailUpdatedOnFinish = true;
			key = "user_email";
			caller.post(UserProfileActivity.this, 0, "updateBio", false,
					input, new ApiOutput(), API_NAME.updateBio);
		} else {
			// Nothing changed, or the new values cannot be sent, so the screen closes at once.
			super.finish();
		}
	}

	@Override
	protected void hideOuterView() {
		// Clear focus from name and email edit texts before hiding
		clearFocusFromEditText();
		super.hideOuterView();
	}

	@Override
	protected void showSideMenu() {
		super.showSideMenu();
		// Focus is cleared after the menu opens, so pending name or email edits are sent then.
		clearFocusFromEditText();
	}
}
