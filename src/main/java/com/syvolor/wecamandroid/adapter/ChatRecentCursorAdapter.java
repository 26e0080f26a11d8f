/*
 * Binds the rows of a recent-chats cursor to a list, one conversation per row, and turns touch
 * gestures on a row into actions. bindView builds a ChatRecent from the current cursor row, stores
 * that row's ViewHolder in map keyed by cursor position, and tags the row view with the position
 * so listeners can find the holder later. A horizontal drag past screen width divided by
 * MESSAGE_LIST_DISTANCE_OFFSET reveals or hides a delete cross, and deleteVisible and deleteHolder
 * track the one row showing it. A short tap opens ChatConversationsActivity and clears that room's
 * notifications; the cross deletes the thread through the activity and lowers the stored unread
 * chat count.
 */
package com.syvolor.wecamandroid.adapter;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvolor.wecamandroid.ChatConversationsActivity;
import com.syvolor.wecamandroid.ChatRecentsActivity;
import com.syvolor.wecamandroid.NordaVikBaseActivity;
import com.syvolor.wecamandroid.bo.ChatRecent;
import com.syvolor.wecamandroid.bo.Friend;
import com.syvolor.wecamandroid.constant.IAppConstant;
import com.syvolor.wecamandroid.db.NordaVikDBManager.Table_CHAT_RECENT_ColumnPOSITION;
import com.syvolor.wecamandroid.util.DateUtil;
import com.syvolor.wecamandroid.util.PreferenceKeeper;
import com.syvolor.wecamandroid.util.PushNotificationManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garlador.nordavik.R;

import java.util.HashMap;

public class ChatRecentCursorAdapter extends CursorAdapter {

	private ChatRecentsActivity activity;
	/**
	 * Overwritten on every bindView and valid only during that call; listeners read the holder
	 * from map instead.
	 */
	private ViewHolder holder;
	private ChatRecent chatRecent;
	private ImageLoader imageLoader;
	DisplayImageOptions options;
	/**
	 * One set of touch coordinates is shared by all rows, since it lives on the adapter.
	 */
	float downX, upX;
	float downY, upY;
	/**
	 * Holds downX - upX as of the previous move event, so a positive value means the finger moved
	 * left.
	 */
	protected float deltaX;
	private ViewHolder deleteHolder;
	/**
	 * -1 means no row shows the cross; otherwise it is a cursor position, compared with equals
	 * against a row's Integer tag.
	 */
	private Integer deleteVisible = -1;
	/**
	 * Entries are replaced when a position is rebound and never removed.
	 */
	private HashMap<Integer, Object> map = null;
	String msgdUserName = "";

	public ChatRecentCursorAdapter(ChatRecentsActivity context, Cursor c,
			boolean autoRequery) {

		super(context, c, autoRequery);

		activity = context;
		imageLoader = ImageLoader.getInstance();
		map = new HashMap<Integer, Object>();

		this.options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.user_image)
				.showImageForEmptyUri(R.drawable.user_image)
				.showImageOnFail(R.drawable.user_image).cacheOnDisc(true)
				.cacheInMemory(false).considerExifParams(true).build();
	}

	private void setData(ViewHolder holder, ChatRecent chatRecent) {
		try {
			holder.friendName.setText(chatRecent.getOthrUsrNm());
			// Ids are compared as strings by prefixing an empty string, and a match labels the
			// line "You: ".
			if (("" + chatRecent.getuId()).equals(""
					+ NordaVikBaseActivity.keeper.getUserId())) {
				msgdUserName = "You: ";
			} else {
				msgdUserName = chatRecent.getOthrUsrNm() + ": ";
			}
			holder.message.setText(Html.fromHtml("<b>" + msgdUserName + "</b> <i>"
					+ chatRecent.getMsg() + " </i>"));
			holder.messageDateTextView.setText(DateUtil.getTimeDifference(chatRecent.getMsgTime()));
			
			// A green icon marks a conversation with unread messages (count above 0); otherwise
			// the icon is grey.
			if (chatRecent.getNwcnt() > 0) {
				holder.friendStatusImage.setImageResource(R.drawable.chat_green_icn);
			} else {
				holder.friendStatusImage.setImageResource(R.drawable.chat_grey_icn);
			}
			imageLoader.displayImage(chatRecent.getOthrUimg(),
					holder.friendImage, options);
			

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void bindView(final View convertView, Context context, Cursor cursor) {

		// A fresh holder and fresh view lookups are made on every bind; nothing is cached on the
		// view itself.
		holder = new ViewHolder();

		holder.chatrecent_friend_status_layout = (LinearLayout) convertView
				.findViewById(R.id.adapter_chatrecent_friend_status_layout);
		holder.friendImage = (ImageView) convertView
				.findViewById(R.id.adapter_chatrecent_friend_image_imageView);
		holder.friendName = (TextView) convertView
				.findViewById(R.id.adapter_chatrecent_friend_name_textView);
		holder.message = (TextView) convertView
				.findViewById(R.id.adapter_chatrecent_message_textView);
		holder.friendStatusImage = (ImageView) convertView
				.findViewById(R.id.adapter_chatrecent_friend_status_imageView);
		

		holder.messageDateTextView = (TextView) convertView
				.findViewById(R.id.adapter_chatrecent_message_date_textView);

		holder.crossImageView = (ImageView) convertView
				.findViewById(R.id.adapter_chatrecent_cross_imageView);

		int cursorPosition = cursor.getPosition();
		chatRecent = getChatRecent(cursor);
		holder.chatRecent = chatRecent;
		map.put(cursorPosition, holder);
		// The tag holds the position from the latest bind of this view, and the listeners read it
		// at event time to look up the right holder in map.
		convertView.setTag(cursorPosition);

		holder.crossImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Integer cursorPosition = (Integer) convertView.getTag();

				ViewHolder viewHolder = (ViewHolder) map.get(cursorPosition);
				ChatRecent chatRecent = viewHolder.chatRecent;
				// The cross state is reset before deleting, so no row stays marked once the thread
				// is gone.
				deleteVisible = -1;
				deleteHolder = null;
				activity.delConversationThread(chatRecent.getRoomId(),
						chatRecent);
				PushNotificationManager.hashMapNoti.remove(chatRecent
						.getRoomId());
				PreferenceKeeper pKeeper = new PreferenceKeeper(activity);
				// The count drops by this row's unread messages, for example a stored 7 with nwcnt
				// 3 gives 4.
				pKeeper.setNotificationCount_chat(pKeeper
						.getNotificationCount_chat() - chatRecent.getNwcnt());

				activity.manageFooterChatRecentCount(pKeeper
						.getNotificationCount_chat());
			}
		});

		convertView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN: {
					// Returning true on down is what makes the view receive the later move and up
					// events.
					deltaX = 0;
					downX = event.getX();
					downY = event.getY();
					return true;
				}
				case MotionEvent.ACTION_UP: {
					// An up event whose last recorded drag is within the threshold counts as a tap
					// and opens the conversation.
					if (Math.abs(deltaX) <= activity.getScreenWidth()
							/ IAppConstant.MESSAGE_LIST_DISTANCE_OFFSET) {

						Bundle bundle=new Bundle();
						ViewHolder viewHolder=(ViewHolder)map.get(convertView.getTag());
						ChatRecent chatRecent=viewHolder.chatRecent;
						Friend friend=new Friend();
						// The other user's id is parsed as a long here and again below, so a
						// non-numeric id throws.
						friend.setuId(Long.parseLong(chatRecent.getOthrUid()));
						friend.setNm(chatRecent.getOthrUsrNm());
						friend.setImg(chatRecent.getOthrUimg());
						friend.setDob(0L);
						
						bundle.putParcelable("friend", friend);
						bundle.putInt("isFromOrToSide", 1);
						bundle.putString("otherUsrImgUrl", chatRecent.getOthrUimg());
						boolean isDeleted = chatRecent.getIsdel() == 1 ? true
									: false;
						bundle.putString("otherUsrName", chatRecent.getOthrUsrNm());
						int nwCnt = chatRecent.getNwcnt();
						bundle.putInt("nwCnt", nwCnt);
						bundle.putBoolean("isChatDeleted", isDeleted);
						bundle.putLong("otherUserId", Long.parseLong(chatRecent.getOthrUid()));
						bundle.putString("sId", chatRecent.getRoomId());
						PushNotificationManager.hashMapNoti.remove(chatRecent
									.getRoomId());
						NotificationManager nm = (NotificationManager) activity
									.getSystemService(Context.NOTIFICATION_SERVICE);
						// Cancels the chat notification.
						nm.cancel(PushNotificationManager.CHAT_NOTIFICATION_ID);
						activity.startActivity(
									ChatConversationsActivity.class,
									bundle);
						activity.updateChatRecent(chatRecent);

					}

					return true;
				}
				// deltaX is only updated while below the threshold, so it lags by one event. Once
				// a swipe passes the threshold while the activity is tapable, deltaX stops
				// changing, which keeps the following up event from counting as a tap.
				case MotionEvent.ACTION_MOVE: {
					upX = event.getX();
					upY = event.getY();

					if (Math.abs(deltaX) > activity.getScreenWidth()
							/ IAppConstant.MESSAGE_LIST_DISTANCE_OFFSET
							&& activity.isTapable()) {
						// A negative deltaX means the finger moved right; that reveals the cross,
						// and a leftward drag hides it.
						if (deltaX < 0) {
							

							Log.d("TAG", " selected row :: "
									+ ((Integer) v.getTag()).intValue());
							// Skips rows already showing the cross, so repeated move events do
							// nothing.
							if (!deleteVisible.equals(v.getTag())) {
								ViewHolder viewHolder = (ViewHolder) map
										.get(v.getTag());

								// hide the cross on the row that showed it before
								if (deleteHolder != null) {
									deleteHolder.chatrecent_friend_status_layout
											.setVisibility(View.VISIBLE);
									deleteHolder.crossImageView
											.setVisibility(View.INVISIBLE);
								}

								viewHolder.chatrecent_friend_status_layout
										.setVisibility(View.INVISIBLE);
								viewHolder.crossImageView
										.setVisibility(View.VISIBLE);
								deleteVisible = (Integer) v.getTag();
								System.out
										.println("tester deleteVisible1 "
												+ String
														.valueOf(deleteVisible));
								deleteHolder = viewHolder;
							}
						} else {
							if (deleteVisible.equals(v.getTag())) {
								ViewHolder viewHolder = (ViewHolder) map
										.get(v.getTag());

								viewHolder.chatrecent_friend_status_layout
										.setVisibility(View.VISIBLE);
								viewHolder.crossImageView
										.setVisibility(View.INVISIBLE);
								deleteVisible = -1;
								deleteHolder = null;
								System.out
										.println("tester deleteVisible1 "
												+ String
														.valueOf(deleteVisible));
							}
						}
						// Returning false after a swipe lets the parent handle the rest of the
						// gesture.
						return false;
					} else {
						deltaX = downX - upX;
						return true;
					}
				}
				}
				return false;
			}
		});

		// Views are recycled, so the cross state is restored from deleteVisible on each bind, and
		// deleteHolder is repointed to the fresh holder.
		if (deleteVisible.equals(convertView.getTag())) {
			holder.chatrecent_friend_status_layout.setVisibility(View.INVISIBLE);
			holder.crossImageView.setVisibility(View.VISIBLE);
			deleteHolder = (ViewHolder) map.get(convertView.getTag());
		} else {
			holder.chatrecent_friend_status_layout.setVisibility(View.VISIBLE);
			holder.crossImageView.setVisibility(View.INVISIBLE);
		}

		setData(holder, chatRecent);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

		// The context must be an Activity for this cast.
		LayoutInflater inflator = ((Activity) context).getLayoutInflater();

		return inflator
				.inflate(R.layout.adapter_chatrecent, parent, false);
	}

	private class ViewHolder {

		LinearLayout chatrecent_friend_status_layout;
		ImageView friendImage;
		TextView friendName;
		TextView message;
		ImageView friendStatusImage;

		TextView messageDateTextView;
		ImageView crossImageView;
		ChatRecent chatRecent;

	}

	/**
	 * Columns are read by the fixed indexes in Table_CHAT_RECENT_ColumnPOSITION, so the cursor's
	 * column order must match those positions.
	 */
	private ChatRecent getChatRecent(Cursor cursor) {

		ChatRecent chatRecent = new ChatRecent();

		chatRecent.setIsdel(cursor.getInt(Table_CHAT_RECENT_ColumnPOSITION.IS_DEL));
		chatRecent.setMsg(cursor.getString(Table_CHAT_RECENT_ColumnPOSITION.MSG));
		chatRecent.setMsgTime(cursor.getLong(Table_CHAT_RECENT_ColumnPOSITION.MSG_TME));
		chatRecent.setNwcnt(cursor.getInt(Table_CHAT_RECENT_ColumnPOSITION.NWCNT));
		chatRecent.setOthrUid(cursor.getString(Table_CHAT_RECENT_ColumnPOSITION.OTHER_UID));
		chatRecent.setOthrUimg(cursor.getString(Table_CHAT_RECENT_ColumnPOSITION.OTHER_UIMG));
		chatRecent.setOthrUsrNm(cursor.getString(Table_CHAT_RECENT_ColumnPOSITION.OTHER_USER_NM));
		chatRecent.setRoomId(cursor.getString(Table_CHAT_RECENT_ColumnPOSITION.RTCSID));
		chatRecent.setuId(cursor.getLong(Table_CHAT_RECENT_ColumnPOSITION.UID));

		return chatRecent;

	}
}
