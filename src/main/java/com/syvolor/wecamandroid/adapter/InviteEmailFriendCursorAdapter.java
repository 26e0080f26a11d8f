/*
 * Shows device contacts from a ContactsContract cursor as rows with a checkbox for bulk e-mail
 * invites. newView inflates a row and lazily creates the in-memory list. bindView turns the cursor
 * row into an InviteFriend through getFriend, which returns an entry already listed under that
 * contact id or appends a new one; setData then fills the row and ticks it from selectedContacts.
 * Checkbox clicks keep three things in step: the entry's selected flag, the activity's invite list
 * and selectedContacts. setAllSelected marks listed entries and makes new ones start selected.
 */
package com.syvolor.wecamandroid.adapter;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvolor.wecamandroid.InviteEmailFriendsActivity;
import com.syvolor.wecamandroid.bo.InviteFriend;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garlador.nordavik.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class InviteEmailFriendCursorAdapter extends CursorAdapter {
	
	/**
	 * Overwritten on every bind; it only refers to the row being bound at that moment.
	 */
	private ViewHolder holder;
	private List<InviteFriend> list;
	private View view;
	/**
	 * Contact ids whose checkbox is ticked; this set, not the checkbox state of a recycled view,
	 * decides what each bound row shows.
	 */
	private HashSet<String> selectedContacts = new HashSet<String>();
	private boolean isAllSelected = false;
	private ImageLoader imageLoader;
	private InviteEmailFriendsActivity activity;
	DisplayImageOptions options;

	public InviteEmailFriendCursorAdapter(InviteEmailFriendsActivity context, Cursor cursor,
			ImageLoader imageLoader) {
		// With autoRequery false the adapter does not requery the cursor itself when contacts
		// change; new data comes in through changeCursor.
		super(context, cursor, false);
		
		this.imageLoader = imageLoader;
		this.activity = context;
		
		options = new DisplayImageOptions.Builder().cacheInMemory(false)
				.cacheOnDisc(true).showImageForEmptyUri(R.drawable.user_image)
				.showImageOnFail(R.drawable.user_image)
				.showImageOnLoading(R.drawable.user_image)
				.considerExifParams(true).build();
	}

	private void setData(ViewHolder holder, InviteFriend inviteFriendClass) {

		if (inviteFriendClass != null) {

			//Name of the friend
			holder.friendName.setText(inviteFriendClass.getName());

			//Description
			if(inviteFriendClass.getBio() != null)
				holder.description.setText(Html.fromHtml("<i>"+inviteFriendClass.getBio()+"</i>"));

			// The checkbox is re-enabled and its checked state set from selectedContacts, since
			// the view may have shown another contact.
			holder.bulkInviteCheckBox.setEnabled(true);
			
			// While isAllSelected is set, each contact is added to the set only when its row is
			// bound, unless the user has unticked it since (its listed entry keeps the flag). Rows
			// never shown stay out of the set. Clearing the flag removes nothing.
			if (isAllSelected && inviteFriendClass.isItemSelected())
				selectedContacts.add(inviteFriendClass.getPid());

			if (selectedContacts.contains(inviteFriendClass.getPid()))
				holder.bulkInviteCheckBox.setChecked(true);
			else
				holder.bulkInviteCheckBox.setChecked(false);

			// The checkbox's tag carries the entry so the click handler toggles the right contact
			// on a recycled view.
			holder.bulkInviteCheckBox.setTag(inviteFriendClass);

			imageLoader.displayImage(inviteFriendClass.getImg(),
					holder.friendImage, options);

		}
	}
	
	@Override
	public void bindView(View convertView, final Context mContext, Cursor mCursor) {
		// A fresh holder per bind: the child views are looked up again each time instead of being
		// cached in the row's tag.
		this.holder = new ViewHolder();

		holder.friendImage = (ImageView) convertView
				.findViewById(R.id.invite_friend_image_imageView);
		holder.friendName = (TextView) convertView
				.findViewById(R.id.invite_friend_friend_name_textView);
		holder.description = (TextView) convertView
				.findViewById(R.id.invite_friend_friend_description_textView);
		holder.inviteTypeImageView = (ImageView) convertView
				.findViewById(R.id.invite_friend_type_imageview);
		holder.bulkInviteCheckBox = (CheckBox) convertView
				.findViewById(R.id.invite_friend_friend_bulk_invitation_checkbox);

		// getFriend appends a contact to list on its first bind only. A rebind gets the listed
		// entry.
		setData(holder,getFriend(mContext, mCursor));
		
	
		// Tapping the row outside the checkbox only calls activity.selectCell(); it does not
		// change the selection.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					activity.selectCell();
			}
		});
		
		holder.bulkInviteCheckBox
		.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				CheckBox inviteCheckBox = (CheckBox) v;
				InviteFriend currentFriend = (InviteFriend) inviteCheckBox
						.getTag();

				// Membership in selectedContacts, not the checkbox's own toggled state, decides
				// the direction: a listed id is removed, an unlisted one added. The checkbox is
				// then set from the entry's flag so the two match.
				if (selectedContacts.contains(currentFriend.getPid())){
					currentFriend.setItemSelected(false);
					
					activity.removeFriendFromInviteFriendList(currentFriend);
					inviteCheckBox.setChecked(currentFriend.isItemSelected());
					selectedContacts.remove(currentFriend.getPid());
				}
				else {
					currentFriend.setItemSelected(true);
					
					activity.addFriendToInviteFriendList(currentFriend);
					inviteCheckBox.setChecked(currentFriend.isItemSelected());
					selectedContacts.add(currentFriend.getPid());
				}
			}
		});
	}

	private InviteFriend getFriend(Context context, Cursor cursor) {
		
		InviteFriend inviteFriendClass = new InviteFriend();
		ContentResolver resolver = activity.getContentResolver();
		inviteFriendClass = new InviteFriend(); 
		
		// The contact _ID is the key for both the list lookup and selectedContacts.
		String pid = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
		for (InviteFriend listed : list) {
			if (listed.getPid().equals(pid))
				return listed;
		}
		inviteFriendClass.setPid(pid);
		inviteFriendClass.setName(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
		inviteFriendClass.setImg(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_URI)));
		// The email column is stored as the bio, which setData shows in italics.
		inviteFriendClass.setBio(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA)));
		
		// A contact first bound while isAllSelected is set starts selected.
		inviteFriendClass.setItemSelected(this.isAllSelected());
		
		if (inviteFriendClass != null) {
			list.add(inviteFriendClass);
		}

		return inviteFriendClass;
	}
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		
		// CursorAdapter calls newView before a new row's first bindView, so list exists by the
		// time getFriend walks it.
		if (list == null) {
			
			list = new ArrayList<InviteFriend>();
		}
		
		return ((Activity) context).getLayoutInflater().inflate(R.layout.adapter_invite_email_friend,
				parent, false);
	}

	private class ViewHolder {
		TextView friendName, description;
		ImageView friendImage, inviteTypeImageView;
		CheckBox bulkInviteCheckBox;
	}

	/**
	 * Holds only the contacts whose rows have been bound so far, in first-bind order.
	 */
	public List<InviteFriend> getList() {
		return list;
	}
	
	@Override
	public void changeCursor(Cursor cursor) {
		super.changeCursor(cursor);
	}

	public HashSet<String> getSelectedContacts() {
		return selectedContacts;
	}

	/**
	 * Replaces the set by reference; later ticks change the caller's set.
	 */
	public void setSelectedContacts(HashSet<String> selectedContacts) {
		this.selectedContacts = selectedContacts;
	}

	public boolean isAllSelected() {
		return isAllSelected;
	}

	/**
	 * Marks each entry listed so far; contacts not yet bound take the flag in getFriend.
	 */
	public void setAllSelected(boolean isAllSelected) {
		this.isAllSelected = isAllSelected;
		if (list != null)
			for (InviteFriend listed : list)
				listed.setItemSelected(isAllSelected);
	}
	
	@Override
	public Cursor getCursor() {
		return super.getCursor();
	}
}
