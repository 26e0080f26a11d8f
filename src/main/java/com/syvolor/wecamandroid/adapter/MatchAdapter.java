/*
 * Binds Friend objects to the rows of the matches list in MatchesActivity. getView either reuses a
 * recycled row's ViewHolder or inflates adapter_friend and caches its child views. setData then
 * writes the name, the bio rendered as HTML, a status icon chosen from getWs, and the photo loaded
 * through the ImageLoader handed in by the activity.
 */
package com.syvolor.wecamandroid.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvolor.wecamandroid.MatchesActivity;
import com.syvolor.wecamandroid.bo.Friend;
import com.syvolor.wecamandroid.util.StringMatcher;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garlador.nordavik.R;

import java.util.List;

public class MatchAdapter extends ArrayAdapter<Friend> {

	private MatchesActivity activity;
	private List<Friend> list;
	DisplayImageOptions options;
	private ImageLoader imageLoader;
	private StringMatcher stringMatcher;

	/**
	 * The caller's list is kept by reference and read directly by getCount, getItem and getView,
	 * so the caller's later changes to it appear on the next refresh.
	 */
	public MatchAdapter(MatchesActivity activity, List<Friend> friends, ImageLoader imageLoader) {
		super(activity, R.layout.adapter_friend, friends);
		this.activity = activity;
		this.list = friends;
		initializeStringMatcher();
		this.imageLoader  = imageLoader;
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.user_image).showImageForEmptyUri(R.drawable.user_image).showImageOnFail(R.drawable.user_image).cacheOnDisc(true).cacheInMemory(false).considerExifParams(true).build();
	}
	/**
	 * Creates the StringMatcher only when none exists yet, so a repeated call keeps the current
	 * instance.
	 */
	private void initializeStringMatcher() {
		if (stringMatcher == null) {
			stringMatcher = new StringMatcher();
		}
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
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		LayoutInflater inflater = activity.getLayoutInflater();

		// Child views are looked up only when a row is first inflated; recycled rows return their
		// ViewHolder through the tag.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.adapter_friend, null);
			holder.friendImage = (ImageView) convertView.findViewById(R.id.adapter_near_me_grid_friend_image_imageView);
			holder.friendName = (TextView) convertView.findViewById(R.id.adapter_near_me_grid_friend_name_textView);
			holder.description = (TextView) convertView.findViewById(R.id.friend_description_textView);
			holder.friendStatusImage = (ImageView) convertView.findViewById(R.id.friend_status_imageView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		setData(holder, list.get(position));
		return convertView;
	}

	private void setData(ViewHolder holder, Friend friend) {

		holder.friendName.setText(friend.getNm());
		// Html.fromHtml turns markup in the bio into styled text, so a tag such as <b> shows as
		// formatting rather than as literal characters.
		holder.description.setText(Html.fromHtml(friend.getBio()));
		// Status 0 shows user_offline_btn, 2 shows user_online_btn, 1 shows
		// user_online_for_friends_btn, and 3 hides the icon while keeping its space; each visible
		// case sets VISIBLE again because a recycled row may have been hidden by status 3.
		if(friend.getWs() == 0){
			holder.friendStatusImage.setVisibility(View.VISIBLE);
			holder.friendStatusImage.setImageResource(R.drawable.user_offline_btn);
		}else if(friend.getWs() == 2){
			holder.friendStatusImage.setVisibility(View.VISIBLE);
			holder.friendStatusImage.setImageResource(R.drawable.user_online_btn);
		}else if(friend.getWs() == 1){
			holder.friendStatusImage.setVisibility(View.VISIBLE);
			holder.friendStatusImage.setImageResource(R.drawable.user_online_for_friends_btn);
		}else if(friend.getWs() == 3){
			holder.friendStatusImage.setVisibility(View.INVISIBLE);
		}
		imageLoader.displayImage(friend.getImg(), holder.friendImage, options);
	}


	private class ViewHolder {

		public TextView friendName;
		public TextView description;
		public ImageView friendStatusImage;
		public ImageView friendImage;

	}
}
