/*
 * Shows nearby members in a three-column grid, fetching them 50 at a time through the nearMe call
 * and appending each batch to one shared list. onCreate builds the views and sends the first
 * request, and apiSuccessResult receives the reply, appends it through setFriends and sets
 * isLoadMore. The scroll listener reads isLoadMore to decide whether to advance next and request
 * another batch. Tapping a cell opens that friend's profile, while the map and list buttons switch
 * to the sibling near-me screens and close this one.
 */
package com.syvolor.wecamandroid;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.syvolor.wecamandroid.adapter.NearMeGridAdapter;
import com.syvolor.wecamandroid.api.API_NAME;
import com.syvolor.wecamandroid.api.client.NordaVikApiClient;
import com.syvolor.wecamandroid.api.io.ApiOutput;
import com.syvolor.wecamandroid.api.io.NearMeInput;
import com.syvolor.wecamandroid.api.io.ProfileOutput;
import com.syvolor.wecamandroid.bo.Friend;
import com.syvolor.wecamandroid.constant.IAppConstant;
import com.syvolor.wecamandroid.exceptions.ErrorObject;
import com.syvolor.wecamandroid.util.FooterSelectionSource;
import com.syvolor.wecamandroid.util.FwdEndlessScrollListener;
import com.garlador.nordavik.R;

import java.util.ArrayList;
import java.util.List;

public class NearMeGridActivity extends NordaVikBaseActivity
{
	private TextView nearMeFooterBtn;
	private Button nearMeMapButton, nearMeGridButton, nearMeListButton;
	private GridView nearMeGridView;

	private NordaVikApiClient caller;
	private List<Friend> friends;
	private NearMeGridAdapter adapter;
	/**
	 * Start position sent with each request; it begins at 1 and grows by 50 per extra batch, so
	 * the second request sends 51.
	 */
	private int next = 1;
	/**
	 * Stays false until a success arrives, so scrolling before the first reply requests nothing
	 * more.
	 */
	private boolean isLoadMore;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_header, R.layout.activity_near_me_grid, R.layout.layout_footer);
		caller = NordaVikApiClient.getClient();
		initViewControls();
		manageFooterComponentClickListener();
		manageHeaderComponentClickListener();
		showProgressBar();
		callNearMeApi();

		mixpanel.track("Near Me Grid Mode", null);
	}

	private void callNearMeApi()
	{
		// The batch size of 50 here must match the 50 checked in apiSuccessResult, or paging stops
		// early or never stops.
		NearMeInput in = new NearMeInput(keeper.getUserId(), keeper.getToken(), next, 50, keeper
				.getUserLocationLatitude(), keeper.getUserLocationLongitude(), 0);
		caller.get(this, 1, "users", false, in, new ProfileOutput(), API_NAME.nearMe,
				true);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		initializeBaseApiResponseHandler();

		FlurryAgent.onStartSession(this, IAppConstant.FLURRY_API_KEY);

		// Stores 2 in keeper as the last near-me mode used, each time the screen becomes visible.
		keeper.setLastNearMeMode(2);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	private void initViewControls()
	{
		// This same list instance is handed to the adapter, and onItemClick indexes it by grid
		// position, so it must only ever be appended to.
		friends = new ArrayList<Friend>();
		nearMeFooterBtn = (TextView) findViewById(R.id.layout_footer_near_me_button);
		nearMeFooterBtn.setSelected(true);

		nearMeGridView = (GridView) findViewById(R.id.activity_near_me_gridView);

		nearMeMapButton = (Button) findViewById(R.id.activity_near_me_map_button);
		nearMeGridButton = (Button) findViewById(R.id.activity_near_me_grid_button);
		nearMeListButton = (Button) findViewById(R.id.activity_near_me_list_button);

		nearMeGridButton.setSelected(true);

		nearMeMapButton.setOnClickListener(this);
		nearMeGridButton.setOnClickListener(this);
		nearMeListButton.setOnClickListener(this);

		nearMeGridView.setOnScrollListener(new FwdEndlessScrollListener(25)
		{

			@Override
			public void onLoadMore(int page, int totalItemsCount)
			{
				// Advance the offset by one page of 50 results
				if (isLoadMore)
				{
					next = next + 50;
					callNearMeApi();
				}

			}
		});

		nearMeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Friend currentFriend = friends.get(position);
				Intent i = new Intent(NearMeGridActivity.this, FriendProfileActivity.class);
				i.putExtra("friend", currentFriend);
				i.putExtra("footer_selection_enum", FooterSelectionSource.nearMe);

				startNewActivityWithIntent(i);

			}
		});

		// Splits the screen width into three equal columns; for example, a 1080-pixel-wide screen
		// gives 360 per column.
		nearMeGridView.setColumnWidth(getScreenWidth() / 3);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// Both buttons lead to this screen, so a tap does nothing.
			case R.id.layout_footer_near_me_button:
			case R.id.activity_near_me_grid_button:
				break;
			case R.id.activity_near_me_map_button:
				startActivityWithClearTop(NearMeMapActivity.class);
				// Finishing keeps the mode switches from stacking screens on the back stack.
				finish();
				break;
			case R.id.activity_near_me_list_button:
				startActivityWithClearTop(NearMeListActivity.class);
				finish();
				break;
			default:
				super.onClick(v);
				break;
		}
	}

	private void setFriends(List<Friend> friends)
	{
		// The adapter is created on the first non-empty batch; later batches only notify it of the
		// appended items.
		this.friends.addAll(friends);

		if (adapter == null)
		{
			adapter = new NearMeGridAdapter(this, this.friends, imageLoader);
			nearMeGridView.setAdapter(adapter);
		}
		else
		{
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void apiSuccessResult(int reqId, ApiOutput output, API_NAME type)
	{
		super.apiSuccessResult(reqId, output, type);
		hideProgressBar();
		switch (type)
		{
			case nearMe:
				List<Friend> friends = ((ProfileOutput)output).getUserProfiles();
				// A null list leaves both the grid and isLoadMore unchanged, while an empty list
				// shows a toast and, being under 50, ends paging.
				if (friends != null)
				{
					if (friends.size() > 0)
					{
						setFriends(friends);
					}
					else
					{
						showToastMessage(getString(R.string.no_nordavik_members_available), false);
					}

					// A full batch means more may follow; for example, 50 results allow another
					// load, while 37 stop it.
					if(friends.size() < 50){
						isLoadMore = false;
					}else{
						isLoadMore = true;
					}
				}
				break;

			default:
				break;
		}
	}

	@Override
	public void apiFailureResult(int reqId, ErrorObject error, API_NAME type)
	{
		super.apiFailureResult(reqId, error, type);
		// Hidden before the type check, so the bar clears for any failed call.
		hideProgressBar();
		switch (type)
		{
			case nearMe:
				showSingleButtonDialog("", error.getErrorMessage(), getString(R.string.ok), -1);
				break;

			default:
				break;
		}
	}

}
