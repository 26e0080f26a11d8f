/*
 * Manages the tag list of the user in keeper.getUserId() and a list of suggested tags, drawing
 * both as chips that wrap into rows. onCreate first shows any tag data cached in keeper, then
 * requests fresh tags. Each server reply arrives in apiSuccessResult, which updates
 * currentTagsList or suggestedTagsList and rebuilds the matching chip area through setUpAdapter or
 * setUpSuggestionAdapter; both lay chips out with populateTags. Adding goes through addTag, which
 * posts the text held in newTagText. Removing stores the tapped chip in toBeDeletedTag, asks for
 * confirmation, then posts the removal.
 */
package com.syvolor.wecamandroid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.syvolor.wecamandroid.api.API_NAME;
import com.syvolor.wecamandroid.api.client.NordaVikApiClient;
import com.syvolor.wecamandroid.api.io.AddTagsInput;
import com.syvolor.wecamandroid.api.io.AddTagsOutput;
import com.syvolor.wecamandroid.api.io.ApiOutput;
import com.syvolor.wecamandroid.api.io.GetTagOutput;
import com.syvolor.wecamandroid.api.io.GetTagsInput;
import com.syvolor.wecamandroid.api.io.RemoveTagsInput;
import com.syvolor.wecamandroid.api.io.TagSuggestionHintInput;
import com.syvolor.wecamandroid.api.io.TagSuggestionHintOutput;
import com.syvolor.wecamandroid.bo.SuggestedTags;
import com.syvolor.wecamandroid.bo.Tag;
import com.syvolor.wecamandroid.constant.IAppConstant;
import com.syvolor.wecamandroid.exceptions.ErrorObject;
import com.garlador.nordavik.R;

import java.util.ArrayList;

@SuppressLint("DefaultLocale")
public class TagsActivity extends NordaVikBaseActivity {

	/**
	 * Tag data restored from keeper in onCreate; when non-null it is drawn at once, before the
	 * fresh request returns.
	 */
	private GetTagOutput output;
	private NordaVikApiClient caller = NordaVikApiClient.getClient();
	private LinearLayout tagsLinearLayout;
	private LinearLayout suggestedTagsLinearLayout;
	private Button addtagsBtn;
	/**
	 * Text of the tag being added, set by the input handlers or by a suggestion's add icon. It is
	 * read again when the addtags reply arrives to build the new Tag, so it must still hold that
	 * text then.
	 */
	private String newTagText;
	private Button tagsEditTextCrossButton;
	private EditText newTagEditText;
	private ArrayList<Tag> currentTagsList = new ArrayList<Tag>();
	private ArrayList<SuggestedTags> suggestedTagsList = new ArrayList<SuggestedTags>();
    /**
     * Chip chosen for deletion, set when its delete icon is tapped. It is used both to build the
     * remove request and to drop the chip from currentTagsList on success.
     */
    private Tag toBeDeletedTag;

	/**
	 * Dispatches each successful reply by its type; the base handler runs first.
	 */
	@Override
	public void apiSuccessResult(int reqId, ApiOutput output, API_NAME type) {
		super.apiSuccessResult(reqId, output, type);
		switch (type) {
		case getTags:
			findViewById(R.id.tags_scroll_layout).setVisibility(View.VISIBLE);
			GetTagOutput getTagOutput = (GetTagOutput) output;
			Gson gson = new Gson();
			// Caches the reply as JSON so the next onCreate can show it through initializeTagData
			// before the network answers.
			keeper.setTagData(gson.toJson(getTagOutput));
			setDataInUi(getTagOutput);
			break;
		case addtags:
			AddTagsOutput addTagOutput = (AddTagsOutput) output;
			long tagId = addTagOutput.getTagsId();
			Tag newTag = new Tag();
			// The reply carries only the new id, so the tag text comes from newTagText.
			newTag.setTag(newTagText);
			newTag.settId(tagId);
			currentTagsList.add(newTag);
			setUpAdapter();
			// Drops a suggestion whose text exactly matches the added tag. The break ends the loop
			// right after the removal, so iteration does not go on over the changed list.
			for (SuggestedTags suggestedTags : suggestedTagsList) {
				if (suggestedTags.getTag().equals(newTagText)) {
					suggestedTagsList.remove(suggestedTags);
					setUpSuggestionAdapter();
					break;
				}
			}

			// When no suggestions remain, the input is cleared and an empty hint asks for a fresh
			// set.
			if (suggestedTagsList.isEmpty()) {
				newTagEditText.setText("");
				callTagSuggestionApi("");
			}
			mixpanel.track("Added Tag", null);
			break;
		case removeTags:
			currentTagsList.remove(toBeDeletedTag);
			setUpAdapter();
			mixpanel.track("Deleted Tag", null);
			break;
		case suggestionTags:
			TagSuggestionHintOutput suggestionOutput = (TagSuggestionHintOutput) output;

			if (suggestionOutput.getSuggestedHintTags().getAutoSuggest() == 1) {
				// Auto suggestions only fill an empty suggestion list
				if (suggestedTagsList.isEmpty()) {
					suggestedTagsList.clear();
					suggestedTagsList.addAll(suggestionOutput
							.getSuggestedHintTags().getTags());
					setUpSuggestionAdapter();
				}
			} else {
				// Replace the shown suggestions
				suggestedTagsList.clear();
				suggestedTagsList.addAll(suggestionOutput
						.getSuggestedHintTags().getTags());
				setUpSuggestionAdapter();
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Replaces both lists with the reply's contents and redraws both chip areas; used for the
	 * cached data and for the fresh reply alike.
	 */
	private void setDataInUi(GetTagOutput getTagOutput) {
		currentTagsList = new ArrayList<Tag>();
		currentTagsList.addAll(getTagOutput.getTagsList());
		suggestedTagsList.clear();
		suggestedTagsList.addAll(getTagOutput.getSuggestionsList());
		setUpSuggestionAdapter();
		setUpAdapter();
	}

	/**
	 * Shows the server's error message in a one-button dialog, then runs the base failure
	 * handling.
	 */
	@Override
	public void apiFailureResult(int reqId, ErrorObject error, API_NAME type) {
		showSingleButtonDialog("", error.getErrorMessage(),
				getString(R.string.ok), -1);
		super.apiFailureResult(reqId, error, type);
	}

	/**
	 * Order matters: cached data is read before layout, views are bound in initLayout before
	 * setUpListeners attaches to them, and the response handler is set before the first request.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initializeTagData();
		setContentView(R.layout.layout_header, R.layout.activity_tags,
				R.layout.layout_footer);
		initLayout();
		manageHeaderComponentClickListener();
		manageFooterComponentClickListener();
		setUpListeners();
		initializeBaseApiResponseHandler();
		callGetTagsApi();
	}

	private void initializeTagData() {
		output = keeper.getTagData();
	}

	/**
	 * Shows cached tags if present, otherwise a progress bar. In both cases the current list is
	 * requested, so the cache is refreshed.
	 */
	private void callGetTagsApi() {
		if (output != null) {
			setDataInUi(output);
		} else {
			showProgressBar();
		}

		// The user id fills both id arguments.
		GetTagsInput input = new GetTagsInput(keeper.getToken(), keeper
				.getUserId(), keeper.getUserId());
		caller.get(this, 1, "getTags", false, input,
				new GetTagOutput(), API_NAME.getTags, true);
	}

	private void setUpListeners() {
		tagsEditTextCrossButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				newTagEditText.setText("");
			}
		});

		addtagsBtn.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("DefaultLocale")
			@Override
			public void onClick(View v) {
				// Reads and clears the input, lower-cases it and rejects any text with a comma.
				// Otherwise it hands the tag to addTag, which skips duplicates and empty text.
				newTagText = newTagEditText.getText().toString();
				newTagEditText.setText("");
				newTagText = newTagText.toLowerCase();
				if(newTagText.contains(",")){
					showToastMessage(getString(R.string.invalid_tag_entry), false);
				}else{
					Tag newTag = new Tag();
					newTag.setTag(newTagText);
					addTag(newTag);
				}
			}
		});

		newTagEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Same handling as the add button; returning false leaves the editor action
				// unconsumed, so the default behavior still runs.
				newTagText = newTagEditText.getText().toString();
				newTagEditText.setText("");
				newTagText = newTagText.toLowerCase();
				if(newTagText.contains(",")){
					showToastMessage(getString(R.string.invalid_tag_entry), false);
				}else{
					Tag newTag = new Tag();
					newTag.setTag(newTagText);
					addTag(newTag);
				}
			
				return false;
			}
		});

		newTagEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Runs on every edit with the trimmed text. From three characters on, each change
				// sends a suggestion request, so typing "sunset" sends four: sun, suns, sunse,
				// sunset.
				String tagString = s.toString().trim();
				if (tagString != null && !tagString.isEmpty()) {
					Tag upcomingTag = new Tag();
					upcomingTag.setTag(tagString);
					if (tagString.length() >= 3) {
						callTagSuggestionApi(tagString);
					}
					if (tagString.length() >= 1) {
						tagsEditTextCrossButton.setVisibility(View.VISIBLE);
					}

					// Add is disabled when the text equals an existing tag, judged by Tag's equals
					// on a Tag holding the trimmed text.
					if (currentTagsList.contains(upcomingTag)) {
						addtagsBtn.setEnabled(false);
						addtagsBtn
								.setBackgroundResource(R.drawable.mini_plus_ic_disabled);
					} else {
						addtagsBtn.setEnabled(true);
						addtagsBtn.setBackgroundResource(R.drawable.mini_plus_ic_selector);
					}
				} else {
					// Empty or all-space input hides the clear button and disables add.
					tagsEditTextCrossButton.setVisibility(View.GONE);
					addtagsBtn.setEnabled(false);
					addtagsBtn
							.setBackgroundResource(R.drawable.mini_plus_ic_disabled);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		manageKeyBoardHide(R.id.tags_scroll_layout);
	}

	/**
	 * Requests suggestions for a hint; an empty hint is sent after the last suggestion has been
	 * used up.
	 */
	private void callTagSuggestionApi(String tagHint) {
		TagSuggestionHintInput input = new TagSuggestionHintInput(
				keeper.getToken(), keeper.getUserId(), tagHint);
		caller.get(this, 1, "tagSuggestion", false, input,
				new TagSuggestionHintOutput(), API_NAME.suggestionTags, true);
	}

	private void initLayout() {
		newTagEditText = (EditText) findViewById(R.id.activity_addtags_search_editText);
		tagsLinearLayout = (LinearLayout) findViewById(R.id.tags_view);
		suggestedTagsLinearLayout = (LinearLayout) findViewById(R.id.suggestions_view);
		addtagsBtn = (Button) findViewById(R.id.addtagsBtn);
		// Add starts disabled until the text watcher sees text.
		addtagsBtn.setEnabled(false);
		addtagsBtn.setBackgroundResource(R.drawable.mini_plus_ic_disabled);
		tagsEditTextCrossButton = (Button) findViewById(R.id.activity_tags_editText_cross_button);
	}

	/**
	 * Rebuilds every tag chip from currentTagsList and stores the count in keeper. It also
	 * disables the add button until the watcher enables it again.
	 */
	@SuppressLint("InflateParams")
	private void setUpAdapter() {
		addtagsBtn.setEnabled(false);
		addtagsBtn.setBackgroundResource(R.drawable.mini_plus_ic_disabled);

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		int size = currentTagsList
				.size();
		keeper.setTagCount(size);
		View[] listOfChildViews = new View[size];
		for (int i = 0; i < size; i++) {
			Tag tag = currentTagsList.get(i);

			View tag_inflate_view = inflater.inflate(R.layout.adapter_tag,
					null);
			TextView tag_text = (TextView) tag_inflate_view
					.findViewById(R.id.tag_text);
			tag_text.setText(tag.getTruncatedTag() + "     ");
			ImageView delteTagBtn = (ImageView) tag_inflate_view
					.findViewById(R.id.delete_tag_imgview);
			listOfChildViews[i] = tag_inflate_view;
			// Both views of a chip carry its Tag, so the click handlers know which chip was
			// tapped.
			delteTagBtn.setTag(tag);
			tag_text.setTag(tag);
			// Tapping the tag text opens the user list filtered by that tag.
			tag_text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Tag currentTag = (Tag) v.getTag();
					Intent intent = new Intent(TagsActivity.this,
							UsersListActivity.class);
					intent.putExtra("user_search_enum_type",
							IAppConstant.UserListSources.tags);
					intent.putExtra("tag", currentTag.getTag());
					startActivityWithIntent(intent);

				};
			});
			delteTagBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Tag currentTag = (Tag) v.getTag();
					// The dialog id 112 routes the confirmation to singleButtonDialogClicked,
					// which sends the removal.
					toBeDeletedTag = currentTag;
					Resources resources = getResources();
					showDoubleButtonDialog("",
							resources.getString(R.string.remove_tag_confirmation_msg), resources
							.getString(R.string.ok), resources.getString(R.string.cancel),
							112);
				}
			});
		}
		populateTags(tagsLinearLayout, listOfChildViews, this);
	}

	/**
	 * Rebuilds every suggestion chip. Tapping a chip's text opens the user list for that tag;
	 * tapping its add icon adds it.
	 */
	@SuppressLint("InflateParams")
	private void setUpSuggestionAdapter() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		int size = suggestedTagsList.size();
		View[] listOfChildViews = new View[size];
		for (int i = 0; i < size; i++) {
			SuggestedTags tag = suggestedTagsList.get(i);

			View tag_inflate_view_suggestion = inflater.inflate(
					R.layout.adapter_suggested_tags, null);
			TextView tagText = (TextView) tag_inflate_view_suggestion
					.findViewById(R.id.adapter_suggested_tags_tag_text);
			tagText.setText(tag.getTag() + "     ");
			ImageView addImageView = (ImageView) tag_inflate_view_suggestion
					.findViewById(R.id.adapter_suggested_tags_add_imageView);
			listOfChildViews[i] = tag_inflate_view_suggestion;

			addImageView.setTag(tag);
			tagText.setTag(tag);
			tagText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SuggestedTags currentTag = (SuggestedTags) v.getTag();
					Intent intent = new Intent(TagsActivity.this,
							UsersListActivity.class);
					intent.putExtra("user_search_enum_type",
							IAppConstant.UserListSources.tags);
					intent.putExtra("tag", currentTag.getTag());
					startActivityWithIntent(intent);

				};
			});
			addImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					SuggestedTags currentTag = (SuggestedTags) v.getTag();
					newTagText = currentTag.getTag();
					Tag newTag = new Tag();
					newTag.setTag(newTagText);
					addTag(newTag);

					// The suggestion is dropped and the view rebuilt right after addTag is called,
					// before the server answers.
					suggestedTagsList.remove(v.getTag());
					setUpSuggestionAdapter();
					mixpanel.track("Added a suggested tag", null);
				}
			});
		}
		populateTags(suggestedTagsLinearLayout, listOfChildViews, this);
	}

	private void callRemoveApiCall() {
		// The tag text goes through repalceStringWithUniCode before being posted, as for adds.
		String tagText = repalceStringWithUniCode(toBeDeletedTag.getTag());
		RemoveTagsInput input = new RemoveTagsInput(keeper.getToken(),
				keeper.getUserId(), tagText);
		caller.post(this, 3, "removeTags", false, input,
				new ApiOutput(), API_NAME.removeTags);
	}

	/**
	 * Lays chips out left to right in horizontal rows inside ll, clearing it first. Each chip's
	 * width is added to widthSoFar; when the total reaches the screen width minus 20, the current
	 * row is added and the chip starts a new row. Example: a width of 720 gives maxWidth 700, and
	 * chips of 300, 300 and 200 give totals of 300, 600, then 800, so the third chip starts row
	 * two with widthSoFar at 200.
	 */
	private void populateTags(LinearLayout ll, View[] views, Context mContext) {
		Display display = getWindowManager().getDefaultDisplay();
		ll.removeAllViews();
		int maxWidth = display.getWidth() - 20;
		LinearLayout.LayoutParams params;
		LinearLayout newLL = new LinearLayout(mContext);
		newLL.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		newLL.setGravity(Gravity.LEFT);
		newLL.setOrientation(LinearLayout.HORIZONTAL);

		int widthSoFar = 0;

		for (int i = 0; i < views.length; i++) {
			LinearLayout LL = new LinearLayout(mContext);
			LL.setOrientation(LinearLayout.HORIZONTAL);
			LL.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			LL.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// measure(0, 0) passes unspecified specs, giving each chip its natural size.
			views[i].measure(0, 0);
			params = new LinearLayout.LayoutParams(
					views[i].getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
			LL.addView(views[i], params);
			LL.measure(0, 0);
			widthSoFar += views[i].getMeasuredWidth();
			// Start a new row once the current one would exceed the screen width
			if (widthSoFar >= maxWidth) {
				// A chip that alone reaches maxWidth still closes the current row first, so that
				// row can be empty.
				ll.addView(newLL);

				newLL = new LinearLayout(mContext);
				newLL.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				newLL.setOrientation(LinearLayout.HORIZONTAL);
				newLL.setGravity(Gravity.LEFT);

				params = new LinearLayout.LayoutParams(LL.getMeasuredWidth(),
						LL.getMeasuredHeight());
				newLL.addView(LL, params);
				// The new row's running width starts from the chip that opened it.
				widthSoFar = LL.getMeasuredWidth();

			} else {
				newLL.addView(LL);
			}
		}
		// The last row is added after the loop, so an empty views array still leaves one empty
		// row.
		ll.addView(newLL);
	}

	/**
	 * Reinstalls the response handler on each start, marks tags in the side menu and opens an
	 * analytics session that onStop closes.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		initializeBaseApiResponseHandler();
		setSideMenuNavOption(IAppConstant.SideMenuNavOptions.tags);
		FlurryAgent.onStartSession(this, IAppConstant.FLURRY_API_KEY);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	/**
	 * Id 112 is the remove confirmation: shows progress and posts the removal for toBeDeletedTag.
	 */
	@Override
	protected void singleButtonDialogClicked(int id) {
		super.singleButtonDialogClicked(id);
		switch (id) {
		case 112:
			showProgressBar();
			callRemoveApiCall();
			break;
		}
	}

	/**
	 * Skips a tag already in currentTagsList (by Tag's equals) with a toast, and sends nothing for
	 * null or empty newTagText. The request carries newTagText rather than newTag's text; every
	 * caller sets the two to the same string.
	 */
	private void addTag(Tag newTag) {
		if (currentTagsList.contains(newTag)) {
			showToastMessage(getString(R.string.tag_already_present), false);
		} else {
			if (newTagText != null && !newTagText.isEmpty()) {
				showProgressBar();
				String convertedTagText = repalceStringWithUniCode(newTagText);
				AddTagsInput input = new AddTagsInput(keeper.getToken(),
						keeper.getUserId(), convertedTagText);
				caller.post(this, 2, "addTags", true, input,
						new AddTagsOutput(), API_NAME.addtags);
			}
		}
	}
}
