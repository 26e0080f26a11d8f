/*
 * Lists the social network accounts that stored preferences mark as connected, lets the user
 * disconnect one through the disconnectSN API call, and offers a footer row that opens
 * SNIntegActivity to connect more. onCreate builds the list view and footer, then each onStart
 * rebuilds the account list from preferences and installs a new adapter. Tapping a row saves its
 * type in selected_acc_type and opens a confirmation dialog with request code 106. The handler for
 * that code posts the request, and the success callback clears the matching flag and drops the
 * row.
 */
package com.syvolor.wecamandroid;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;
import com.syvolor.wecamandroid.adapter.SocialNetworkAccountsAdapter;
import com.syvolor.wecamandroid.api.API_NAME;
import com.syvolor.wecamandroid.api.client.NordaVikApiClient;
import com.syvolor.wecamandroid.api.io.ApiOutput;
import com.syvolor.wecamandroid.api.io.DisconnectSNInput;
import com.syvolor.wecamandroid.constant.IAppConstant;
import com.syvolor.wecamandroid.constant.IAppConstant.AccountTypes;
import com.syvolor.wecamandroid.constant.IAppConstant.SideMenuNavOptions;
import com.syvolor.wecamandroid.exceptions.ErrorObject;
import com.syvolor.wecamandroid.util.PreferenceKeeper;
import com.garlador.nordavik.R;

import java.util.ArrayList;

public class AddAccountActivity extends NordaVikBaseActivity{

	private ListView accounts_listview;
	private View footerLayout;
	private ArrayList<AccountTypes> listOfAllAccounts = new ArrayList<AccountTypes>();
	private PreferenceKeeper keeper;
	private SocialNetworkAccountsAdapter adapter;

	private NordaVikApiClient caller = NordaVikApiClient.getClient();
	public AccountTypes selectedAccountType;
	
	/**
	 * Set on a row tap and read by the dialog handler and both API callbacks; reset to null only
	 * after a successful disconnect.
	 */
	private AccountTypes selected_acc_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_header, R.layout.activity_add_account,
				R.layout.layout_footer);

		keeper = new PreferenceKeeper(this);

		manageHeaderComponentClickListener();
		manageFooterComponentClickListener();

		initializeLayout();
	}


	@Override
	public void apiSuccessResult(int responseId, ApiOutput output, API_NAME API) {

		hideProgressBar();
		super.apiSuccessResult(responseId, output, API);

		switch (API) {

		case disconnectSN:

			// Each branch clears the stored flag so the next onStart rebuild no longer lists the
			// account, then ends that network's session and logs the event.
			switch (selected_acc_type) {

			case facebook:

				keeper.setHasFb(0);
				logoutFromFacebook();
				
				mixpanel.track("Fb Account Removed Success", null);
				break;

			case gplus:

				keeper.setHasGPlus(0);
				logoutFromGPlus();
				
				mixpanel.track("G+ Account Removed Success", null);
				break;

			case twtr:
				keeper.setHasTwitter(0);
				logoutFromTwitter();
				
				mixpanel.track("Tw Account Removed Success", null);
				break;
			default:
				break;
			}

			removeAccAndRefreshAdapter(selected_acc_type);
			break;

		default:
			break;

		}
	}


	@Override
	public void apiFailureResult(int requestId, ErrorObject error, API_NAME API) {

		super.apiFailureResult(requestId, error, API);
		
		// The error dialog uses request code -1, so the 106 handler ignores it; the row stays
		// listed and selected_acc_type keeps its value.
		showSingleButtonDialog("", error.getErrorMessage(),getString(R.string.ok), -1);

		switch (API) {

		case disconnectSN:
			
			switch (selected_acc_type) {
			case facebook:
				
				mixpanel.track("Fb Account Removed Failure", null);
				break;

			case gplus:
				
				mixpanel.track("G+ Account Removed Failure", null);
				break;

			case twtr:
				
				mixpanel.track("Tw Account Removed Failure", null);
				break;
			default:
				break;
			}
			break;

		default:
			break;
		}
	}


	private void getListOfSocialAccountsInSharedPreferences() {

		// Rebuilt from scratch so repeated onStart calls don't duplicate rows. Only a flag of
		// exactly 1 counts, and the order is always Facebook, Google+, Twitter. Example: fb=1,
		// gplus=0, twitter=1 gives [facebook, twtr].
		listOfAllAccounts.clear();

		int fb_logged_in = keeper.getHasFb();
		int twtr_logged_in = keeper.getHasTwitter();
		int gplus_logged_in = keeper.getHasGPlus();

		if (fb_logged_in == 1) {
			listOfAllAccounts.add(AccountTypes.facebook);
		}

		if (gplus_logged_in == 1) {
			listOfAllAccounts.add(AccountTypes.gplus);
		}

		if (twtr_logged_in == 1) {
			listOfAllAccounts.add(AccountTypes.twtr);
		}
	}


	private void initializeLayout() {

		accounts_listview = (ListView) findViewById(R.id.accounts_listview);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		footerLayout = inflater.inflate(R.layout.add_account_footer_view, null);

		// The footer is added here in onCreate, before onStart sets the adapter, and stays
		// attached; refreshLowerLayout only toggles its visibility.
		accounts_listview.addFooterView(footerLayout);
		footerLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityWithClearTop(SNIntegActivity.class);
			}
		});

		accounts_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// Removal needs at least two listed accounts, so the last one can't be
				// disconnected here; with one row a tap does nothing.
				if (listOfAllAccounts.size() >= 2) {
					
							AccountTypes acc_type = (AccountTypes) adapter.getItem(position);
							Log.e("tester", "remove " + acc_type + " account");
							// 106 identifies the remove-account confirmation dialog
							showDoubleButtonDialog("", getString(R.string.remove_account_confirmation_msg),
									getResources().getString(R.string.yes),
									getResources().getString(R.string.no),
									106);
							
							selected_acc_type = acc_type;						
				}
			}
		});
		
	}
	
	private void removeAccAndRefreshAdapter(AccountTypes acc_type) {
		
		// Removes by enum value, not by position, then hands the shorter list to the adapter and
		// re-checks the footer.
		listOfAllAccounts.remove(acc_type);
		adapter.refreshAdapter(listOfAllAccounts);
		selected_acc_type = null;
		
		refreshLowerLayout();
		
	}	

	@Override
	protected void onStart() {

		// Runs on every start, including a return from SNIntegActivity, so newly connected
		// accounts appear without recreating the activity.
		initializeBaseApiResponseHandler();

		FlurryAgent.onStartSession(this, IAppConstant.FLURRY_API_KEY);
		setSideMenuNavOption(SideMenuNavOptions.socialaccounts);

		getListOfSocialAccountsInSharedPreferences();

		adapter = new SocialNetworkAccountsAdapter(listOfAllAccounts, this,
				imageLoader);

		accounts_listview.setAdapter(adapter);
		refreshLowerLayout();
			
		super.onStart();
	}

	@Override
	protected void onStop() {

		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	private void refreshLowerLayout(){
		// Three is the number of account types listed, so the add-account footer hides only when
		// all are connected.
		if (listOfAllAccounts.size() == 3) {
			footerLayout.setVisibility(View.GONE);
			accounts_listview.setFooterDividersEnabled(false);
		} else {
			footerLayout.setVisibility(View.VISIBLE);
			accounts_listview.setFooterDividersEnabled(true);
		}
	}
	
	private void makeRemoveApiCall(AccountTypes acc_type){
		
		showProgressBar();
		// Request id 1 and the API_NAME tag route the reply to apiSuccessResult or
		// apiFailureResult.
		DisconnectSNInput input = new DisconnectSNInput(keeper.getToken(), keeper.getUserId(), acc_type);
		System.out.println("tester.. " + acc_type);
		
		caller.post(this, 1, "disconnectSN", false, input,
				new ApiOutput(), API_NAME.disconnectSN);
		
	}
	
	@Override
	protected void singleButtonDialogClicked(int requestCode) {
		
		super.singleButtonDialogClicked(requestCode);
		
		switch (requestCode) {
		case 106:
			makeRemoveApiCall(selected_acc_type);
			break;

		default:
			break;
		}
		
	}

}
