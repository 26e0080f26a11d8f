/*
 * Shows a friend's friends as small tiles: first name, a mini status icon and an avatar loaded
 * through the shared ImageLoader. getView recycles tiles through a Holder kept in the view's tag,
 * and tapping a tile opens that friend's FriendProfileActivity with the friends footer selected.
 * The list passed in is read directly, so its current contents drive count, items and views.
 */
package com.syvolor.wecamandroid.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvolor.wecamandroid.FriendProfileActivity;
import com.syvolor.wecamandroid.bo.Friend;
import com.syvolor.wecamandroid.util.FooterSelectionSource;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garlador.nordavik.R;

import java.util.List;

public class FriendsOfFriendsAdapter extends BaseAdapter {

	private List<Friend> list;
	private FriendProfileActivity context;
	private ImageLoader imageLoader;
	DisplayImageOptions options;

	public FriendsOfFriendsAdapter(FriendProfileActivity context, List<Friend> list,
			ImageLoader imageLoader) {
		this.list = list;
		this.context = context;
		this.imageLoader = imageLoader;
		// Same placeholder and caching setup as the other friend adapters: user_image while
		// loading, for an empty URL and on failure; disc cache on, memory cache off, EXIF applied.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.user_image)
				.showImageForEmptyUri(R.drawable.user_image)
				.showImageOnFail(R.drawable.user_image).cacheOnDisc(true)
				.cacheInMemory(false).considerExifParams(true).build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Friend getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View adapterView, ViewGroup parent) {
		
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		Holder holder = null;
		if (adapterView == null) {
			
			holder = new Holder();
			// Inflated with a null parent, so the root's layout parameters from the XML are not
			// applied.
			adapterView = mInflater.inflate(R.layout.adapter_friends_of_friends, null);
			
			holder.name = (TextView)adapterView.findViewById(R.id.adapter_friend_of_friend_name);
			holder.friendImageView = (ImageView)adapterView.findViewById(R.id.adapter_friend_of_friend_image_imageView);
			holder.onlineStatusImageView = (ImageView)adapterView.findViewById(R.id.adapter_friend_of_friend_online_status_imageView);
			
			adapterView.setTag(holder);
		} else {
			holder = (Holder) adapterView.getTag();
		}

		// Final so the click listener below captures this row's friend.
		final Friend friend = list.get(position);
		
		// Only the text before the first space is shown: "Ann Lee" gives "Ann", and a name with no
		// space is shown whole.
		String [] userName = friend.getNm().split(" ");
		holder.name.setText(userName[0]);
		
		// A recycled row may still be hidden from a previous status 3
		holder.onlineStatusImageView.setVisibility(View.VISIBLE);
		// Status 0 offline camera icon, 2 camera icon, 1 matches icon, 3 hidden; other codes keep
		// the previous icon.
		if (friend.getWs() == 0){
			holder.onlineStatusImageView.setImageResource(R.drawable.mini_offlinecam_icon);
		} else if (friend.getWs() == 2){
			holder.onlineStatusImageView.setImageResource(R.drawable.mini_cam_icon);
		} else if (friend.getWs() == 1){
			holder.onlineStatusImageView.setImageResource(R.drawable.mini_matches_user_icon);
		} else if (friend.getWs() == 3){
			holder.onlineStatusImageView.setVisibility(View.INVISIBLE);
		}
		
		
		imageLoader.displayImage(friend.getImg(), holder.friendImageView, options);
		
		// Set on each bind so a recycled tile opens the friend now shown in it.
		adapterView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The friend object travels as an extra, together with the footer selection for
				// the new screen.
				Intent intent = new Intent(context,FriendProfileActivity.class);
				intent.putExtra("friend", friend);
				intent.putExtra("footer_selection_enum", FooterSelectionSource.friends);
				context.startNewActivityWithIntent(intent);
			}
		});

		return adapterView;
	}
	
	private class Holder {
		public TextView name;
		public ImageView friendImageView;
		public ImageView onlineStatusImageView;

	}
}
