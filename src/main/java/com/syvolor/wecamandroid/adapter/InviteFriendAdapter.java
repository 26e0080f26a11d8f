/*
 * Fills each row of the invite-friends list from an InviteFriend and turns taps into selection
 * changes that are reported back to InviteFriendsActivity. getView either inflates a row or reuses
 * a recycled one, and it keeps the row's child views in a ViewHolder. setData then copies the
 * name, bio, source icon, checkbox state and photo into those views. Tapping the row or the
 * checkbox flips the item's selected flag and calls the activity's add or remove method in the
 * same step, so the flag and the activity's invite list change together.
 */
package com.syvolor.wecamandroid.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvolor.wecamandroid.InviteFriendsActivity;
import com.syvolor.wecamandroid.bo.InviteFriend;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garlador.nordavik.R;

import java.util.List;

public class InviteFriendAdapter extends ArrayAdapter<InviteFriend> {

	private InviteFriendsActivity activity;
	private List<InviteFriend> list;
	DisplayImageOptions options;
	private ImageLoader imageLoader;

	public InviteFriendAdapter(InviteFriendsActivity activity, List<InviteFriend> friends, ImageLoader imageLoader) {
		super(activity, R.layout.adapter_friend, friends);
		this.activity = activity;
		this.list = friends;
		this.imageLoader  = imageLoader;
		// Each image load shows the user_image drawable while loading, when the URI is empty and
		// when loading fails; decoded images are cached on disk but not in memory.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.user_image).showImageForEmptyUri(R.drawable.user_image).showImageOnFail(R.drawable.user_image).cacheOnDisc(true).cacheInMemory(false).considerExifParams(true).build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public InviteFriend getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A position past the end of the list skips all binding and returns convertView unchanged,
		// which is null when no recycled row was passed in.
		if (list.size() > position) {
			final InviteFriend currentFriend = list.get(position);
			ViewHolder holder;
			LayoutInflater inflater = activity.getLayoutInflater();

			// A recycled row already carries its ViewHolder as its tag, so findViewById runs only
			// when a row is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = inflater.inflate(R.layout.adapter_invite_friend, parent, false);
				holder.friendImage = (ImageView) convertView.findViewById(R.id.invite_friend_image_imageView);
				holder.friendName = (TextView) convertView.findViewById(R.id.invite_friend_friend_name_textView);
				holder.description = (TextView) convertView.findViewById(R.id.invite_friend_friend_description_textView);
				holder.inviteTypeImageView = (ImageView) convertView.findViewById(R.id.invite_friend_type_imageview);
				holder.bulkInviteCheckBox = (CheckBox) convertView.findViewById(R.id.invite_friend_friend_bulk_invitation_checkbox);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}

			setData(holder, list.get(position));
			// Listeners are set again on every bind because a recycled row may now show a
			// different friend; each closure captures the currentFriend for this position rather
			// than the one the row showed before.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Friends who already use the app (getIsWCUser) open a profile instead of
					// being selectable; for everyone else, a request status of 0 makes a tap on
					// the row do nothing.
					if (currentFriend.getIsWCUser()) {
						activity.callFriendProfileActivity(currentFriend);
					} else {
						if (currentFriend.getFriendRequestStatus() != 0) {
							if (!currentFriend.isItemSelected()) {
								activity.addFriendToInviteFriendList(currentFriend);
								currentFriend.setItemSelected(true);

							} else if (currentFriend.isItemSelected()) {
								activity.removeFriendFromInviteFriendList(currentFriend);
								currentFriend.setItemSelected(false);
							}
							// Rebinding the rows makes setData redraw this row's checkbox from the
							// new selected flag.
							notifyDataSetChanged();
						}
					}
				}
			});
			// setData disables the checkbox when the request status is 0, so this handler only
			// runs for selectable friends; setChecked makes the box match the flag after the
			// toggle.
			holder.bulkInviteCheckBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CheckBox inviteCheckBox = (CheckBox) v;
					if (!currentFriend.isItemSelected()) {
						activity.addFriendToInviteFriendList(currentFriend);
						currentFriend.setItemSelected(true);
						inviteCheckBox.setChecked(true);
					} else {
						if (currentFriend.isItemSelected()) {
							activity.removeFriendFromInviteFriendList(currentFriend);
							currentFriend.setItemSelected(false);
							inviteCheckBox.setChecked(false);
						}
					}
				}
			});
		}
		return convertView;
	}

	private void setData(ViewHolder holder, InviteFriend inviteFriend) {

		holder.friendName.setText(inviteFriend.getName());

		if (inviteFriend.getBio()!=null) {
			holder.description.setText(Html.fromHtml("<i>"+inviteFriend.getBio()+"</i>"));			
		} else {
			holder.description.setText("");
		}

		// The small icon marks where the friend comes from: app users get nordavik_mini_ic;
		// otherwise getSnType picks the icon, and the values 0, 1, 2 and 4 each have their own
		// mini drawable.
		if (inviteFriend.getIsWCUser()) {
			holder.inviteTypeImageView.setImageResource(R.drawable.nordavik_mini_ic);
		} else if (inviteFriend.getSnType() == 0) {
			holder. inviteTypeImageView.setImageResource(R.drawable.mini_fb_ic);
		} else if (inviteFriend.getSnType() == 1) {
			holder. inviteTypeImageView.setImageResource(R.drawable.mini_gplus_ic);
		} else if (inviteFriend.getSnType() == 2) {
			holder.inviteTypeImageView.setImageResource(R.drawable.mini_twitter_ic);
		} else if (inviteFriend.getSnType() == 4) {
			holder.inviteTypeImageView.setImageResource(R.drawable.mini_linkedin_ic);
		}
		
		// Status 0 greys out the checkbox; any other status enables it and shows the current
		// selection.
		if (inviteFriend.getFriendRequestStatus() == 0) {
			holder. bulkInviteCheckBox.setEnabled(false);
		} else {
			holder.bulkInviteCheckBox.setEnabled(true);
			holder.bulkInviteCheckBox.setChecked(inviteFriend.isItemSelected());
		}

		imageLoader.displayImage(inviteFriend.getImg(), holder.friendImage, options);
	}

	private class ViewHolder {

		public TextView friendName;
		public TextView description;
		public ImageView friendImage;
		public ImageView inviteTypeImageView;
		public CheckBox bulkInviteCheckBox;

	}
}
