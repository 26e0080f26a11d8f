/*
 * Screen that lists users, pages through them from the server and opens a profile when a row is
 * tapped. The launching intent picks a mode: a user's friends or users matching a tag. It also
 * supplies the filter values that each "users" search request sends. Results arrive through
 * apiSuccessResult and are appended to one shared friends list behind a single adapter. The
 * isLoadMore flag, set from the size of the last page, gates further requests when the list
 * scrolls.
 */
package com.syvolor.wecamandroid;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;
import com.syvolor.wecamandroid.adapter.FriendAdapter;
import com.syvolor.wecamandroid.api.API_NAME;
import com.syvolor.wecamandroid.api.client.NordaVikApiClient;
import com.syvolor.wecamandroid.api.io.ApiOutput;
import com.syvolor.wecamandroid.api.io.ProfileOutput;
import com.syvolor.wecamandroid.api.io.SearchFilterInput;
import com.syvolor.wecamandroid.bo.Friend;
import com.syvolor.wecamandroid.constant.IAppConstant;
import com.syvolor.wecamandroid.exceptions.ErrorObject;
import com.syvolor.wecamandroid.util.FooterSelectionSource;
import com.syvolor.wecamandroid.util.FwdEndlessScrollListener;
import com.garlador.nordavik.R;

import java.util.ArrayList;
import java.util.List;

public class UsersListActivity extends NordaVikBaseActivity {
    public static Handler gcmResponseHandler;

    private ListView friendList;
    private ImageView back_imgvw;

    private NordaVikApiClient caller;
    private FriendAdapter adapter;
    private List<Friend> friends;

    /**
     * Must be set before fetchDataFromServer runs, because it decides which of friendId, fof and
     * tagString get filled.
     */
    private IAppConstant.UserListSources source_type;

    /**
     * True only when the last page came back full, 50 items.
     */
    private boolean isLoadMore;
    /**
     * Paging offset sent with each request.
     */
    private int next;
    private Integer fof;
    private Long friendId;
    private String srt;
    private String tagString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_header, R.layout.activity_users_list, R.layout.layout_footer);
        manageHeaderComponentClickListener();
        manageFooterComponentClickListener();

        initializeUI();
        initializeListener();
        initializeBaseApiResponseHandler();

        caller = NordaVikApiClient.getClient();

        // The intent must be read before the first fetch so the filter fields are populated.
        getDataFromIntent();
        showProgressBar();
        // The first request goes out with next 0. Afterwards next becomes 1 and each load-more
        // adds 50, so the next request uses 51.
        next = 0;
        fetchDataFromServer();
        next = 1;
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, IAppConstant.FLURRY_API_KEY);
        // Runs again on each start, in addition to the call in onCreate.
        initializeBaseApiResponseHandler();
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    private void getDataFromIntent() {
        Intent intent = getIntent();
        // A missing extra leaves source_type null, and the switch below then throws a
        // NullPointerException.
        source_type = (IAppConstant.UserListSources) intent.getSerializableExtra("user_search_enum_type");

        switch (source_type) {
            case friends:
                // Falls back to keeper.getUserId() when no friend_id was passed.
                friendId = intent.getLongExtra("friend_id", keeper.getUserId());
                fof = 1;
                break;

            case tags:
                tagString = intent.getStringExtra("tag");
                fof = 0;
                break;
        }
    }

    private void addFriends(List<Friend> friends) {
        // Created on the first non-empty page; later pages append, so results build up across
        // requests.
        if (this.friends == null) {
            this.friends = new ArrayList<Friend>();
        }

        this.friends.addAll(friends);
    }

    private void initializeUI() {
        back_imgvw = (ImageView) findViewById(R.id.back_imgview);
        friendList = (ListView) findViewById(R.id.usersList_lstvw);
        friendList.setFastScrollEnabled(true);
    }

    private void initializeListener() {

        friendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows can only be tapped once the adapter exists, and by then friends is
                // non-null.
                Friend currentFriend = friends.get(position);
                Intent i = new Intent(UsersListActivity.this, FriendProfileActivity.class);
                i.putExtra("friend", currentFriend);
                i.putExtra("footer_selection_enum", FooterSelectionSource.friends);
                startNewActivityWithIntent(i);
            }
        });

        friendList.setOnScrollListener(new FwdEndlessScrollListener(25) {

            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Without this guard, scrolling past the last short page would keep requesting
                // more.
                if (isLoadMore) {
                    next = next + 50;
                    fetchDataFromServer();
                }
            }
        });

        back_imgvw.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void apiSuccessResult(int reqId, ApiOutput output, API_NAME type) {
        super.apiSuccessResult(reqId, output, type);
        hideProgressBar();

        switch (type) {
            case searchFilter:
                ProfileOutput profileOutput = (ProfileOutput) output;
                List<Friend> friendList = profileOutput.getUserProfiles();

                // A null list leaves isLoadMore and the display unchanged.
                if (friendList != null) {
                    if (friendList.size() > 0) {
                        addFriends(friendList);
                        setUpAdapter();
                    }
                    else {
                        // Shown for any empty page, not only the first.
                        showToastMessage(getString(R.string.no_nordavik_members_available), false);
                    }

                    // Pages hold 50 items, so a short page marks the end. For example, 37 results
                    // set false and 50 set true.
                    if (friendList.size() < 50) {
                        isLoadMore = false;
                    }
                    else {
                        isLoadMore = true;
                    }
                }
                break;
        }
    }

    @Override
    public void apiFailureResult(int reqId, ErrorObject error, API_NAME type) {
        super.apiFailureResult(reqId, error, type);
        hideProgressBar();
        // Every failure clears the spinner and shows the server's message in a one-button dialog.
        showSingleButtonDialog("", error.getErrorMessage(), getString(R.string.ok), -1);
    }

    public static Handler getGcmResponseHandler() {
        return gcmResponseHandler;
    }

    private void fetchDataFromServer() {
        // Requests 50 rows starting at next. srt is never assigned in this class, so it is sent as
        // null.
        SearchFilterInput input = new SearchFilterInput(keeper.getUserId(), keeper.getToken(), next, 50, 0, repalceStringWithUniCode(tagString), friendId, fof, srt);

        caller.post(UsersListActivity.this, 1, "users", false, input, new ProfileOutput(),
                API_NAME.searchFilter);
    }

    private void setUpAdapter() {
        // Built once around the friends list object. Later pages only notify, after addFriends has
        // appended to that same list.
        if (adapter == null) {
            adapter = new FriendAdapter(this, friends, imageLoader);
            friendList.setAdapter(adapter);
        }
        else {
            adapter.notifyDataSetChanged();
        }
    }
}
