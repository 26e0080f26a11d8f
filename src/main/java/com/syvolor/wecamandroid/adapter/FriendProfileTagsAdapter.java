/*
 * Lists the tags on a friend's profile: each row shows the tag text with a blue icon when
 * getIsUsrTg() is 1 and a grey one otherwise. Tapping a row opens UsersListActivity in tag-search
 * mode for that tag, started through the base activity. Rows are recycled with a Holder stored in
 * the view's tag.
 */
package com.syvolor.wecamandroid.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvolor.wecamandroid.FriendProfileActivity;
import com.syvolor.wecamandroid.NordaVikBaseActivity;
import com.syvolor.wecamandroid.UsersListActivity;
import com.syvolor.wecamandroid.bo.Tag;
import com.syvolor.wecamandroid.constant.IAppConstant;
import com.garlador.nordavik.R;

import java.util.ArrayList;

public class FriendProfileTagsAdapter extends BaseAdapter {
	private ArrayList<Tag> list;
	private NordaVikBaseActivity context;

	public FriendProfileTagsAdapter(NordaVikBaseActivity context,
			ArrayList<Tag> list) {
		this.list = list;
		this.context = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;

		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null) {

			holder = new Holder();
			// Inflated against parent with attachToRoot false, so the layout's own parameters
			// apply while the list attaches the row itself.
			convertView = mInflater.inflate(
					R.layout.adapter_friend_profile_tags_adapter, parent, false);

			holder.tagName = (TextView) convertView
					.findViewById(R.id.adapter_friend_profile_tag_text);
			holder.tagImage = (ImageView) convertView
					.findViewById(R.id.adapter_friend_profile_tag_image);
			holder.tag_layout = (LinearLayout) convertView.findViewById(R.id.adapter_friend_profile_tag_layout);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		Tag tag = list.get(position);
		holder.tagName.setText(tag.getTag());

		// Only 1 gives the blue icon; 0 or any other value gives grey, and both branches set the
		// image so a recycled row does not keep the last tag's icon.
		if (tag.getIsUsrTg() == 1) {
			holder.tagImage.setImageResource(R.drawable.blue_tag_icon);
		} else {
			holder.tagImage.setImageResource(R.drawable.grey_tag_icon);
		}
		
		// A new listener replaces the old one on every bind, so a recycled row opens the tag at
		// its current position, not the one it was created for.
		holder.tag_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, UsersListActivity.class);
				// UsersListActivity reads the source enum and the tag text under these keys.
				intent.putExtra("user_search_enum_type",
						IAppConstant.UserListSources.tags);
				intent.putExtra("tag", list.get(position).getTag());
				context.startActivityWithIntent(intent);
			}
		});

		return convertView;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	private class Holder {
		public TextView tagName;
		public ImageView tagImage;
		public LinearLayout tag_layout;
	}

}
