/*
 * Shows a friend's tags in a list between the shared header and footer, titled with the friend's
 * name; both the tags and the name come from the launching intent's extras. What a row does is up
 * to FriendProfileTagsAdapter, while the back image returns to the previous screen.
 */
package com.syvolor.wecamandroid;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syvolor.wecamandroid.adapter.FriendProfileTagsAdapter;
import com.syvolor.wecamandroid.bo.Tag;
import com.garlador.nordavik.R;

import java.util.ArrayList;

/*
 * All tags of a friend ("tagsList", "friendName" from FriendProfileActivity). A tag row opens
 * UsersListActivity for that tag (FriendProfileTagsAdapter).
 */
public class TagsListActivity extends NordaVikBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_header, R.layout.activity_tags_list, R.layout.layout_footer);
		manageHeaderComponentClickListener();
		manageFooterComponentClickListener();

		// No null check: the list is passed to the adapter exactly as read from the intent.
		ArrayList<Tag> tagsList = getIntent().getParcelableArrayListExtra("tagsList");
		((TextView) findViewById(R.id.activity_tags_list_title_textview)).setText(getString(R.string.tags_list_title_txt, getIntent().getStringExtra("friendName")));
		((ListView) findViewById(R.id.activity_tags_list_listview)).setAdapter(new FriendProfileTagsAdapter(this, tagsList));
		// This activity is the listener, so a tap on back goes to onClick below.
		findViewById(R.id.back_imgview).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_imgview:
			onBackPressed();
			break;
		default:
			// Other views, such as header and footer items, fall through to the base class
			// handler.
			super.onClick(v);
			break;
		}
	}
}
