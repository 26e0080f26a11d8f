/*
 * Builds a people-search filter screen (name text, gender, age range, location, relationship
 * status and interested-in) and launches the results screen with the chosen values as intent
 * extras. Most controls write their value to PreferenceKeeper as soon as it changes, so the screen
 * can be rebuilt from those saved values when it is opened again. onCreate fixes the call order:
 * initViewControl finds the views, initializeRangeBar and initViewControl apply defaults, and
 * initialize then overwrites those defaults with the saved values. callFriendsActivity reads the
 * thumb text fields, the selected gender view and the two list positions, shifts the positions
 * down by one and passes everything to SearchFilterFriendActivity.
 */
package com.syvolor.wecamandroid;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.edmodo.rangebar.RangeBar;
import com.flurry.android.FlurryAgent;
import com.syvolor.wecamandroid.constant.IAppConstant;
import com.syvolor.wecamandroid.util.PreferenceKeeper;
import com.syvolor.wecamandroid.util.Utils;
import com.garlador.nordavik.R;

import java.util.Arrays;

public class SearchFilterActivity extends NordaVikBaseActivity {

	private RangeBar rangeBar;
	private Button searchFilterSearchImageView;
	private EditText searchBoxEditText;
	private Button searchEditTextCrossButton, locationCrossButton;
	private EditText locationEditText, relationShipEditText,
	interestedInEditText;
	private TextView femaleButtonTextView,
	maleButtonTextView, genderAllButtonTextView;
	private PreferenceKeeper pKeeper;

	/**
	 * Ages as decimal strings (index + 13); callFriendsActivity parses them, so every change to
	 * the thumbs must also update these two fields.
	 */
	private String leftThumbText, rightThumbText;
	private String filterText = "";
	/**
	 * Positions in the relationship and interested-in lists; 0 goes with the all_text label set by
	 * clearAllFields, and indexOf in initialize leaves -1 when the saved text is not in the list.
	 */
	private int selectedPositionRelationship = 0;
	private int selectedPositionInterestedIn = 0;
	private int leftThumbIndex;
	private int rightThumbIndex;
	private Button clearFieldsButton, searchButton;

	final int SEARCH_FILTER_INTERESTED_IN = 1;
	final int SEARCH_FILTER_RELATIONSHIP = 2;
	final int SEARCH_FILTER_LOCATION = 3;

	/**
	 * gender is filled only in callFriendsActivity; stype is set to 0 in initViewControl and never
	 * changed here.
	 */
	private int ageFrom, ageTo, gender, stype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_header, R.layout.activity_search_filter,
				R.layout.layout_footer);
		pKeeper = new PreferenceKeeper(this);
		manageHeaderComponentClickListener();
		manageFooterComponentClickListener();
		// initViewControl must run before the two setup methods, which dereference the views it
		// finds, and initialize runs last so saved values replace the defaults.
		initViewControl();
		initializeRangeBar();
		initialize();

		// The listener is registered after initialize, so setting the thumbs during setup does not
		// reach it and does not save the values again or send analytics events.
		rangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {

			@Override
			public void onIndexChangeListener(RangeBar rangeBar, int leftIndex,
					int rightIndex) {
				leftThumbIndex = leftIndex;
				rightThumbIndex = rightIndex;
				// Thumb index 0 corresponds to age 13
				leftThumbText = "" + (leftThumbIndex + 13);
				rightThumbText = "" + (rightThumbIndex + 13);
				rangeBar.setLeftThumbText(leftThumbText);
				rangeBar.setRightThumbText(rightThumbText);
				// The raw indices are saved rather than ages; initialize adds 13 back when
				// restoring.
				pKeeper.setRangeBarLeft_Search(leftIndex);
				pKeeper.setRangeBarRight_Search(rightIndex);
				mixpanel.track("Search Screen Set Age Range", null);
			}

		});

	}

	// Used for Flurry
	@Override
	protected void onStart() {
		super.onStart();
		// Flurry Start
		FlurryAgent.onStartSession(this,
				IAppConstant.FLURRY_API_KEY);
	}

	private void initialize() {

		// The saved gender is compared with the button labels themselves, so a saved value that
		// matches no label leaves the "all" selection made in initViewControl in place.
		if (pKeeper.getUserGender_Search().equals(
				maleButtonTextView.getText().toString())) {
			maleButtonTextView.setSelected(true);
			femaleButtonTextView.setSelected(false);
			genderAllButtonTextView.setSelected(false);
		} else if (pKeeper.getUserGender_Search().equals(
				femaleButtonTextView.getText().toString())) {
			femaleButtonTextView.setSelected(true);
			maleButtonTextView.setSelected(false);
			genderAllButtonTextView.setSelected(false);
		} else if (pKeeper.getUserGender_Search().equals(
				genderAllButtonTextView.getText().toString())) {
			genderAllButtonTextView.setSelected(true);
			femaleButtonTextView.setSelected(false);
			maleButtonTextView.setSelected(false);
		}

		// Restores both the text fields used for parsing and the labels shown on the bar, so a
		// search with untouched thumbs still uses the saved range.
		leftThumbText = (pKeeper.getRangeBarLeft_Search() + 13) + "";
		rightThumbText = (pKeeper.getRangeBarRight_Search() + 13) + "";
		rangeBar.setLeftThumbText((pKeeper.getRangeBarLeft_Search() + 13) + "");
		rangeBar.setRightThumbText((pKeeper.getRangeBarRight_Search() + 13)
				+ "");
		rangeBar.setThumbIndices(pKeeper.getRangeBarLeft_Search(),
				pKeeper.getRangeBarRight_Search());

		if (pKeeper.getUserLocation_Search().trim().length() > 0) {

			locationEditText.setText(pKeeper.getUserLocation_Search());
		}

		if (pKeeper.getUserRelationshipStatus_Search().trim().length() > 0) {
			relationShipEditText.setText(pKeeper
					.getUserRelationshipStatus_Search());
			// The saved label is mapped back to its list position so the dialog opens with that
			// item checked.
			selectedPositionRelationship = Arrays.asList(
					Utils.getRelationshipListForSearch(this)).indexOf(
							pKeeper.getUserRelationshipStatus_Search());
		}

		if (pKeeper.getUserInterest_Search().trim().length() > 0) {
			interestedInEditText.setText(pKeeper.getUserInterest_Search());
			selectedPositionInterestedIn = Arrays.asList(
					Utils.getInterestedListForSearch(this)).indexOf(
							pKeeper.getUserInterest_Search());

		}
		// Setting this text fires the watcher, which saves it again and shows the cross button.
		if (pKeeper.getSearchName().trim().length() > 0) {
			searchBoxEditText.setText(pKeeper.getSearchName());
		}

	}

	// Used For flurry
	@Override
	protected void onStop() {
		super.onStop();
		// Flurry End
		FlurryAgent.onEndSession(this);

	}

	private void initializeRangeBar() {
		rangeBar.setConnectingLineColor(getResources().getColor(R.color.green));
		rangeBar.setBarColor(getResources().getColor(R.color.white));
		rangeBar.setThumbColorNormal(getResources().getColor(
				R.color.search_filter_thumb_color));
		rangeBar.setThumbColorPressed(getResources().getColor(
				R.color.search_filter_thumb_color_pressed));
		// A tick height of 0 hides the tick marks while keeping the 88 stops.
		rangeBar.setTickHeight(0);

		// 88 ticks give indices 0 to 87, which the +13 offset turns into ages 13 to 100.
		rangeBar.setTickCount(88);

		rangeBar.setBarWeight(20);
		rangeBar.setConnectingLineWeight(20);

		initializeRangeBarThumbs();
	}

	private void initializeRangeBarThumbs() {
		setValuesForThumbs();

		String radiusInFloat = getResources().getString(
				R.string.range_bar_thumbs_radius);
		// The radius comes from a string resource, so it must hold a parseable float or parseFloat
		// throws here.
		float radius = Float.parseFloat(radiusInFloat);
		rangeBar.setThumbRadius(radius);

	}

	private void setValuesForThumbs() {
		// Default indices 4 and 37 map to ages 17 and 50; clearAllFields reuses this method, which
		// updates the bar and text fields but does not write the saved indices.
		leftThumbIndex = 4;
		rightThumbIndex = 37;

		leftThumbText = "" + (leftThumbIndex + 13);
		rightThumbText = "" + (rightThumbIndex + 13);
		rangeBar.setLeftThumbText(leftThumbText);
		rangeBar.setRightThumbText(rightThumbText);
		rangeBar.setThumbIndices(leftThumbIndex, rightThumbIndex);

	}

	private void initViewControl() {
		rangeBar = (RangeBar) findViewById(R.id.rangebar1);
		searchFilterSearchImageView = (Button) findViewById(R.id.activity_search_filter_search_button);
		searchBoxEditText = (EditText) findViewById(R.id.activity_search_filter_search_editText);
		searchEditTextCrossButton = (Button) findViewById(R.id.activity_search_filter_editText_cross_button);
		locationCrossButton = (Button) findViewById(R.id.activity_search_filter_location_cross_button);
		locationEditText = (EditText) findViewById(R.id.activity_search_filter_location_editText);
		relationShipEditText = (EditText) findViewById(R.id.activity_search_filter_relationship_editText);
		// Both list fields start on all_text; initialize replaces this only when a non-blank value
		// was saved.
		relationShipEditText.setText(getString(R.string.all_text));
		interestedInEditText = (EditText) findViewById(R.id.activity_search_filter_interestedIn_editText);
		interestedInEditText.setText(getString(R.string.all_text));

		locationEditText.setOnClickListener(this);
		relationShipEditText.setOnClickListener(this);
		interestedInEditText.setOnClickListener(this);
		searchFilterSearchImageView.setOnClickListener(this);

		locationCrossButton.setOnClickListener(this);

		femaleButtonTextView = (TextView) findViewById(R.id.activity_search_filter_female_radioButton);

		maleButtonTextView = (TextView) findViewById(R.id.activity_search_filter_male_radioButton);

		genderAllButtonTextView = (TextView) findViewById(R.id.activity_search_filter_gender_all_radioButton);
		// "All" is selected by default, so one gender view is always selected before any saved
		// value is applied.
		genderAllButtonTextView.setSelected(true);
		femaleButtonTextView.setSelected(false);
		maleButtonTextView.setSelected(false);

		femaleButtonTextView.setOnClickListener(this);
		maleButtonTextView.setOnClickListener(this);
		genderAllButtonTextView.setOnClickListener(this);

		searchEditTextCrossButton.setOnClickListener(this);

		searchBoxEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs for programmatic setText too (restore and clear), so the saved name always
				// follows the field; the cross button shows only for non-blank text, e.g. "  "
				// keeps it hidden.
				pKeeper.setSearchName(s.toString());
				if (searchBoxEditText.getText().toString().trim().length() >= 1) {
					searchEditTextCrossButton.setVisibility(View.VISIBLE);
				} else {
					searchEditTextCrossButton.setVisibility(View.GONE);
				}
				mixpanel.track("Search Screen Used Text Search", null);
			}
		});

		stype = 0;
		// Highlights this screen's footer tab; its own click is ignored in onClick.
		findViewById(R.id.layout_footer_search_button).setSelected(true);

		manageKeyBoardHide(R.id.outer_scroll_serach_layout);
		clearFieldsButton = (Button) findViewById(R.id.activity_search_filter_clear_button);
		clearFieldsButton.setTypeface(Utils.getTypeface(IAppConstant.FontFace.AlteHaas,
				this));
		searchButton = (Button) findViewById(R.id.activity_search_filter_search_bottom_button);
		searchButton.setTypeface(Utils.getTypeface(IAppConstant.FontFace.AlteHaas, this));

		clearFieldsButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		int id = v.getId();

		switch (id) {
		case R.id.activity_search_filter_search_button:
		case R.id.activity_search_filter_search_bottom_button:
			// Both the top and bottom search buttons lead to the same launch.
			callFriendsActivity();
			mixpanel.track("Search Screen Completed Search", null);
			break;
		case R.id.activity_search_filter_editText_cross_button:
			// Clearing the text fires the watcher, which saves the empty name and hides this cross
			// button.
			searchBoxEditText.setText("");
			break;
		case R.id.activity_search_filter_female_radioButton:
			femaleButtonTextView.setSelected(true);
			maleButtonTextView.setSelected(false);
			genderAllButtonTextView.setSelected(false);
			pKeeper.setUserGender_Search(femaleButtonTextView.getText()
					.toString());
			mixpanel.track("Search Screen Set Gender", null);
			break;
		case R.id.activity_search_filter_male_radioButton:
			maleButtonTextView.setSelected(true);
			femaleButtonTextView.setSelected(false);
			genderAllButtonTextView.setSelected(false);
			pKeeper.setUserGender_Search(maleButtonTextView.getText()
					.toString());
			mixpanel.track("Search Screen Set Gender", null);
			break;
		case R.id.activity_search_filter_gender_all_radioButton:
			genderAllButtonTextView.setSelected(true);
			femaleButtonTextView.setSelected(false);
			maleButtonTextView.setSelected(false);
			pKeeper.setUserGender_Search(genderAllButtonTextView.getText()
					.toString());
			mixpanel.track("Search Screen Set Gender", null);
			break;
		case R.id.activity_search_filter_location_editText:
			showLocationSearchDialog(R.id.activity_search_filter_location_editText);
			mixpanel.track("Search Screen Set Location", null);
			break;
		case R.id.activity_search_filter_location_cross_button:
			locationEditText.setText("");
			locationCrossButton.setVisibility(View.GONE);
			// Clears the saved location as well, so the next visit starts without one.
			pKeeper.setUserLocation_Search("");
			break;
		case R.id.activity_search_filter_relationship_editText:
			showOptionsListForRelationShips(Utils
					.getRelationshipListForSearch(this));
			break;
		case R.id.activity_search_filter_interestedIn_editText:
			showOptionsListForInterestedIn(Utils
					.getInterestedListForSearch(this));
			break;
		case R.id.activity_search_filter_clear_button:
			clearAllFields();
		default:
			super.onClick(v);
			break;
		// Tapping the footer tab of the current screen is handled here, so it does not reach the
		// base class.
		case R.id.layout_footer_search_button:
			break;
		}
	}

	private void clearAllFields() {
		// Fires the text watcher, which saves the empty name and hides the search cross button.
		searchBoxEditText.setText("");

		genderAllButtonTextView.setSelected(true);
		femaleButtonTextView.setSelected(false);
		maleButtonTextView.setSelected(false);
		pKeeper.setUserGender_Search(genderAllButtonTextView.getText()
				.toString());

		setValuesForThumbs();

		locationEditText.setText("");
		locationCrossButton.setVisibility(View.GONE);
		pKeeper.setUserLocation_Search("");

		relationShipEditText.setText(getString(R.string.all_text));
		interestedInEditText.setText(getString(R.string.all_text));
		// Position 0 matches the all_text labels set just above; callFriendsActivity sends it as
		// -1.
		selectedPositionRelationship = 0;
		selectedPositionInterestedIn = 0;
		pKeeper.setUserRelationshipStatus_Search(getString(R.string.all_text));
		pKeeper.setUserInterest_Search(getString(R.string.all_text));

	}

	@Override
	protected void checkIfLocationIsSelected(String locations) {

		// The saved value is the given locations argument, but it is kept only while the location
		// field shows non-blank text; blank text hides the cross button and saves "".
		String location = locationEditText.getText().toString();
		if (location.trim().length() > 0) {
			locationCrossButton.setVisibility(View.VISIBLE);
			pKeeper.setUserLocation_Search(locations);
		} else {
			locationCrossButton.setVisibility(View.GONE);
			pKeeper.setUserLocation_Search("");
		}
	}

	private void showOptionsListForRelationShips(final String[] items) {

		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		// A null item listener means tapping an item only checks it; the value is applied only
		// when OK is pressed, and closing the dialog any other way keeps the previous choice.
		alert.setSingleChoiceItems(items, selectedPositionRelationship, null)
		.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog,
					int whichButton) {
				dialog.dismiss();
				// The dialog object still holds its list after dismiss, so the checked position
				// can be read here; it is -1 when nothing is checked.
				selectedPositionRelationship = ((AlertDialog) dialog)
						.getListView()
						.getCheckedItemPosition();

				// Skipping -1 keeps the field and saved value unchanged but leaves the position at
				// -1, which callFriendsActivity would send as -2.
				if (selectedPositionRelationship != -1) {

					relationShipEditText
					.setText(items[selectedPositionRelationship]);
					pKeeper.setUserRelationshipStatus_Search(items[selectedPositionRelationship]);
					mixpanel.track(
							"Search Screen Set Relationship Status",
							null);
				}

			}
		});

		final AlertDialog dialog = alert.create();

		dialog.show();

		// getButton returns the button only after show has created the dialog's views, so this
		// must follow dialog.show().
		Button btnPositive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		btnPositive.setTextSize(getResources().getDimension(
				R.dimen.dialog_text_size));

	}

	private void showOptionsListForInterestedIn(final String[] items) {

		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setSingleChoiceItems(items, selectedPositionInterestedIn, null)
		.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int whichButton) {
				dialog.dismiss();
				// Same reading as the relationship dialog: the checked row or -1 when nothing is
				// checked.
				selectedPositionInterestedIn = ((AlertDialog) dialog)
						.getListView()
						.getCheckedItemPosition();

				if (selectedPositionInterestedIn != -1) {

					interestedInEditText
					.setText(items[selectedPositionInterestedIn]);
					pKeeper.setUserInterest_Search(items[selectedPositionInterestedIn]);
					mixpanel.track(
							"Search Screen Set Interested In",
							null);
				}
				mixpanel.track("Search Screen Set Interested In", null);
			}
		});

		final AlertDialog dialog = alert.create();
		dialog.show();

		Button btnPositive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		btnPositive.setTextSize(getResources().getDimension(
				R.dimen.dialog_text_size));

	}

	private void callFriendsActivity() {

		// The raw text is sent, spaces included, unlike the trimmed checks used elsewhere.
		filterText = searchBoxEditText.getText().toString();

		// Ages come from the thumb text fields: the saved range, then the range bar listener.
		ageFrom = Integer.parseInt(leftThumbText);
		ageTo = Integer.parseInt(rightThumbText);

		// Gender codes sent to the results screen: female 0, male 1, all 2.
		if (femaleButtonTextView.isSelected()) {
			gender = 0;
		} else if (maleButtonTextView.isSelected()) {
			gender = 1;
		} else if (genderAllButtonTextView.isSelected()) {
			gender = 2;
		}

		Intent intent = new Intent(this, SearchFilterFriendActivity.class);
		intent.putExtra("search_filter_age_from", ageFrom);
		intent.putExtra("search_filter_age_to", ageTo);
		intent.putExtra("search_filter_gender", gender);
		// Positions are shifted down by one, so the first entry (0) becomes -1 and, for example,
		// position 3 becomes 2.
		intent.putExtra("search_filter_interested_in",
				selectedPositionInterestedIn - 1);
		// Location is read from the field rather than from the saved value.
		intent.putExtra("search_filter_location", locationEditText.getText()
				.toString());
		intent.putExtra("search_filter_relationship",
				selectedPositionRelationship - 1);
		intent.putExtra("search_filter_stype", stype);
		intent.putExtra("search_filter_text", filterText);
		startActivityWithIntent(intent);

	}

}
