/*
 * Invite-method picker screen: it lists social-account and email-contact options and opens the
 * matching invite screen when a row is tapped. onCreate builds the views, fills a fixed list,
 * binds it to the adapter and registers the base API handler. API callbacks handle a
 * social-network connect: success may store a connected flag in preferences and then signals back
 * navigation, while an "already added" failure logs out of that network. Flurry sessions are
 * opened in onStart and closed in onStop.
 */
package com.syvolor.wecamandroid;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;
import com.syvolor.wecamandroid.adapter.SocialNetworkIntgListAdapter;
import com.syvolor.wecamandroid.api.API_NAME;
import com.syvolor.wecamandroid.api.io.ApiOutput;
import com.syvolor.wecamandroid.constant.IAppConstant;
import com.syvolor.wecamandroid.exceptions.ErrorObject;
import com.syvolor.wecamandroid.util.PreferenceKeeper;
import com.garlador.nordavik.R;

import java.util.ArrayList;

public class InviteTypeActivity extends NordaVikBaseActivity {

	private ListView tobeAddedAccounts_listView;

	private ImageView back_imgview;
	private ArrayList<IAppConstant.AccountTypes> listOfToBeAddedAccounts;
	private SocialNetworkIntgListAdapter adapter;
	private IAppConstant.AccountTypes selectedAccountType = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_header,
				R.layout.activity_socail_network_integ, R.layout.layout_footer);
		// keeper is the inherited preferences field that apiSuccessResult later writes connection
		// flags to.
		keeper = new PreferenceKeeper(this);
		manageHeaderComponentClickListener();
		manageFooterComponentClickListener();
		// initializeLayout must run before setUpLayout, which needs the list view and account list
		// created here; swapping them would hand nulls to the adapter.
		initializeLayout();
		setUpLayout();
		initializeBaseApiResponseHandler();
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, IAppConstant.FLURRY_API_KEY);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	public void apiSuccessResult(int reqId, ApiOutput output, API_NAME type) {
		super.apiSuccessResult(reqId, output, type);

		hideProgressBar();
		switch (type) {

		case connectSN:
			// With no selected type, no flag is written, but the back message below is still sent.
			if (selectedAccountType != null)
			switch (selectedAccountType) {
			case facebook:
				keeper.setHasFb(1);
				break;
			case gplus:
				keeper.setHasGPlus(1);
				break;
			case twtr:
				keeper.setHasTwitter(1);
				break;

			default:
				break;
			}
			// Sent after every connect success, whichever branch ran above.
			backPressHandler.sendEmptyMessage(0);
			break;
		default:
			break;
		}

	}

	@Override
	public void apiFailureResult(int reqId, ErrorObject error, API_NAME type) {
		super.apiFailureResult(reqId, error, type);

		hideProgressBar();

		showSingleButtonDialog("", error.getErrorMessage(),
				getString(R.string.ok), -1);
		// The code is matched case-insensitively against a string resource; any other error only
		// shows the dialog.
		if (error.getErrorCode().equalsIgnoreCase(
				getString(R.string.account_already_added))) {
			
			if (selectedAccountType != null)
			switch (selectedAccountType) {
			case facebook:
				logoutFromFacebook();

				break;
			case gplus:
				logoutFromGPlus();
				break;
			case twtr:
				logoutFromTwitter();
				break;

			default:
				break;
			}
		}
	}

	private void initializeLayout() {

		tobeAddedAccounts_listView = (ListView) findViewById(R.id.tobeAddedAccounts_listView);
		back_imgview = (ImageView) findViewById(R.id.back_imgview);
		getListOfToBeAddedAccounts();
	}

	private void setUpLayout() {
		adapter = new SocialNetworkIntgListAdapter(listOfToBeAddedAccounts,
				this);
		tobeAddedAccounts_listView.setAdapter(adapter);
		tobeAddedAccounts_listView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// The cast assumes the adapter returns the AccountTypes it was built with,
						// so position 0 opens InviteFriendsActivity and position 1 opens
						// InviteEmailFriendsActivity.
						IAppConstant.AccountTypes acc_type = (IAppConstant.AccountTypes) adapter
								.getItem(position);
						switch (acc_type) {
						case socialac:
							startActivityWithClearTop(InviteFriendsActivity.class);

							break;
						case emailcontact:
							startActivityWithClearTop(InviteEmailFriendsActivity.class);
							break;

						default:
							break;
						}

					}
				});

		back_imgview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});
	}

	private void getListOfToBeAddedAccounts() {
		// The order of these adds sets the row order in the list.
		listOfToBeAddedAccounts = new ArrayList<IAppConstant.AccountTypes>();
		listOfToBeAddedAccounts.add(IAppConstant.AccountTypes.socialac);
		listOfToBeAddedAccounts.add(IAppConstant.AccountTypes.emailcontact);
	}

}
