/*
 * Feeds an expandable list of chat messages grouped under date headers, where each group's parent
 * value is a millisecond timestamp and its children are ChatMessage objects. getGroupView labels
 * each header Today, Yesterday or a formatted date. getChildView inflates a row or reuses one,
 * caches its views in a MessageViewHolder, and then calls setData, which picks the self or the
 * other bubble and binds click listeners through initListeners. Tapping a bubble fades in its
 * time, and manageText fades it out again after showDateDuration. Avatar taps need the context to
 * be a NordaVikBaseActivity, and row taps need a ChatConversationsActivity.
 */
package com.syvolor.wecamandroid.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvolor.wecamandroid.ChatConversationsActivity;
import com.syvolor.wecamandroid.FriendProfileActivity;
import com.syvolor.wecamandroid.NordaVikBaseActivity;
import com.syvolor.wecamandroid.bo.ExpandableChatListParent;
import com.syvolor.wecamandroid.constant.IAppConstant;
import com.syvolor.wecamandroid.util.DateUtil;
import com.syvolor.wecamandroid.util.FooterSelectionSource;
import com.syvolor.wecamandroid.util.PreferenceKeeper;
import com.syvolor.wecamandroid.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nordavik.webrtc.android.client.ChatMessage;
import com.garlador.nordavik.R;

import java.util.ArrayList;
import java.util.Calendar;

public class ChatConversationAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * The caller's list is stored by reference, not copied, and every count and lookup below
     * indexes straight into it.
     */
    private ArrayList<ExpandableChatListParent> mParent;

    /**
     * Milliseconds a tapped message time stays visible before manageText's posted runnable fades
     * it out.
     */
    private long showDateDuration = 5000;

    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private String nordaVikUserId;
    private String otherUserImgUrl;

    private PreferenceKeeper keeper;
    private Animation animFadein;
    private Animation animFadeOut;

    public ChatConversationAdapter(Context context,
            ArrayList<ExpandableChatListParent> list, ImageLoader imageLoader,
            String userId, String otherUsrImgUrl, PreferenceKeeper keeper) {
        this.context = context;
        this.mParent = list;
        this.imageLoader = imageLoader;
        // The same user_image placeholder shows while loading, for an empty URI and on failure;
        // results are cached in memory and on disc.
        this.options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.user_image)
                .showImageForEmptyUri(R.drawable.user_image)
                .showImageOnFail(R.drawable.user_image).cacheOnDisc(true)
                .cacheInMemory(true).considerExifParams(true).build();
        this.nordaVikUserId = userId;
        this.otherUserImgUrl = otherUsrImgUrl;
        this.keeper = keeper;
        // Both animations are loaded once here and shared by every row's date view.
        animFadein = AnimationUtils
                .loadAnimation(context, R.anim.fade_in);
        animFadeOut = AnimationUtils
                .loadAnimation(context, R.anim.fade_out);

    }

    /**
     * Called only when a row is inflated, so reused rows skip these lookups; the italic typeface
     * is likewise set once and lasts for the row's lifetime.
     */
    private void getViewHolder(View view, MessageViewHolder holder) {
        holder.friendImgFrmLyt = (FrameLayout) view
                .findViewById(R.id.adapter_chatconversation_friend_image_frameLayout);
        holder.friendImageView = (ImageView) view
                .findViewById(R.id.adapter_chatconversation_friend_image_imageView);
        holder.frndMessageTextView = (TextView) view
                .findViewById(R.id.adapter_chatconversation_message_textView);
        holder.frndmessageDateTextView = (TextView) view
                .findViewById(R.id.adapter_chatconversation_message_date_textView);
        holder.otherRootRelativeLayout = (RelativeLayout) view
                .findViewById(R.id.adapter_chatconversation_other_root_layout);

        holder.selfImgFrmLyt = (FrameLayout) view
                .findViewById(R.id.adapter_chatconversation_self_image_frameLayout);
        holder.selfImageView = (ImageView) view
                .findViewById(R.id.adapter_chatconversation_self_image_imageView);
        holder.selfMessageTextView = (TextView) view
                .findViewById(R.id.adapter_chatconversation_self_message_textView);
        holder.selfmessageDateTextView = (TextView) view
                .findViewById(R.id.adapter_chatconversation_self_message_date_textView);
        holder.selfRootRelativeLayout = (RelativeLayout) view
                .findViewById(R.id.adapter_chatconversation_self_root_layout);
        holder.selfMessageTextView.setTypeface(Utils.getTypeface(
                IAppConstant.FontFace.HelveticaItalic, context));
        holder.frndMessageTextView.setTypeface(Utils.getTypeface(
                IAppConstant.FontFace.HelveticaItalic, context));
    }

    /**
     * Every row layout holds both a self and an other bubble, and exactly one is shown. Messages
     * whose sender id matches nordaVikUserId, ignoring case, go to the self side. A null sender id or
     * message throws here.
     */
    private void setData(MessageViewHolder holder, ChatMessage chatMessage) {

        if (chatMessage.getFrmUid().equalsIgnoreCase(nordaVikUserId)) {
            holder.selfRootRelativeLayout.setVisibility(View.VISIBLE);
            holder.otherRootRelativeLayout.setVisibility(View.GONE);
            holder.selfMessageTextView.setText(chatMessage.getMessage().trim()
                    + " ");
            // Rows are recycled, so the date text is cleared on each bind; without this a reused
            // row would still show the previous message's time.
            holder.selfmessageDateTextView.setText("");
            // The self avatar comes from the preference keeper, while every non-self message uses
            // the single otherUserImgUrl given to the constructor.
            imageLoader.displayImage(keeper.getUserImageId(),
                    holder.selfImageView, options);

        } else {
            holder.selfRootRelativeLayout.setVisibility(View.GONE);
            holder.otherRootRelativeLayout.setVisibility(View.VISIBLE);
            holder.frndMessageTextView.setText(chatMessage.getMessage().trim()
                    + " ");
            holder.frndmessageDateTextView.setText("");
            imageLoader.displayImage(otherUserImgUrl, holder.friendImageView,
                    options);
        }
        // Listeners are rebound on every bind so their captured message and holder match the
        // message now shown in a recycled row.
        initListeners(holder, chatMessage);
    }

    /**
     * Stored as the row view's tag in getChildView and read back when the row is reused.
     */
    private class MessageViewHolder {

        FrameLayout friendImgFrmLyt;
        ImageView friendImageView;
        TextView frndMessageTextView;
        TextView frndmessageDateTextView;
        RelativeLayout otherRootRelativeLayout;

        FrameLayout selfImgFrmLyt;
        ImageView selfImageView;
        TextView selfMessageTextView;
        TextView selfmessageDateTextView;
        RelativeLayout selfRootRelativeLayout;
    }

    private void initListeners(final MessageViewHolder holder, final ChatMessage msg) {
        // The click handler reads the message back from the tag; getFrmUid is parsed with
        // Long.parseLong, so a non-numeric sender id throws on tap.
        holder.friendImgFrmLyt.setTag(msg);
        holder.friendImgFrmLyt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ChatMessage msg = ((ChatMessage) v.getTag());
                Intent pFrnd = new Intent(context, FriendProfileActivity.class);
                pFrnd.putExtra("footer_selection_enum",
                        FooterSelectionSource.recent);
                pFrnd.putExtra("friend_id",
                        Long.parseLong(msg.getFrmUid()));
                // The other side's avatar passes otherUserImgUrl as the profile image.
                pFrnd.putExtra("friend_img", otherUserImgUrl);
                ((NordaVikBaseActivity) context).startActivityWithIntent(pFrnd);
            }
        });

        holder.selfImgFrmLyt.setTag(msg);
        holder.selfImgFrmLyt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ChatMessage msg = ((ChatMessage) v.getTag());
                Intent pFrnd = new Intent(context, FriendProfileActivity.class);
                pFrnd.putExtra("footer_selection_enum",
                        FooterSelectionSource.recent);
                pFrnd.putExtra("friend_id",
                        Long.parseLong(msg.getFrmUid()));
                // The self avatar opens the same profile screen, but with the current user's own
                // image.
                pFrnd.putExtra("friend_img", keeper.getUserImageId());
                ((NordaVikBaseActivity) context).startActivityWithIntent(pFrnd);
            }
        });

        holder.frndMessageTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The friend bubble always formats sent_at, with no fallback.
                holder.frndmessageDateTextView.setText(DateUtil
                        .getDateString(msg.getSent_at()));
                manageText(holder.frndmessageDateTextView);
            }
        });

        holder.selfMessageTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A sent_at of 0 falls back to created_at, so the self bubble always has a time to
                // show.
                if (msg.getSent_at() != 0) {
                    holder.selfmessageDateTextView.setText(DateUtil
                            .getDateString(msg.getSent_at()));
                } else {
                    holder.selfmessageDateTextView.setText(DateUtil
                            .getDateString(msg.getCreated_at()));
                }
                manageText(holder.selfmessageDateTextView);

            }
        });

    }

    /**
     * The view's tag acts as a busy flag: null means no fade-out is pending. While a Handler is
     * posted the tag is non-null, so further taps still update the text but neither restart the
     * fade-in nor extend the timer. For example, taps at 0 s and 2 s with the 5000 ms duration
     * give a single fade-out at 5 s.
     */
    private void manageText(final TextView messageDateTextView) {
        if (messageDateTextView.getTag() == null) {
            messageDateTextView.startAnimation(animFadein);
            // A Handler created without a looper binds to the calling thread, here the UI thread
            // that ran the click.
            Handler handler = new Handler();
            messageDateTextView.setTag(handler);
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // The flag is cleared before fading out, so the next tap can show the time
                    // again.
                    messageDateTextView.setTag(null);
                    messageDateTextView.startAnimation(animFadeOut);
                }
            }, showDateDuration);
        }
    }

    @Override
    public int getGroupCount() {
        return mParent.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null child list is treated as zero children.
        return (mParent.get(groupPosition).getParentChildren() == null) ? 0
                : mParent.get(groupPosition).getParentChildren().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return (mParent.get(groupPosition).getParent());
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // No null check here, because the list only asks for positions below getChildrenCount.
        return (mParent.get(groupPosition).getParentChildren()
                .get(childPosition));
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions serve as ids, which is why hasStableIds returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        // The group value is unboxed from Long, so a null parent throws here.
        long headerTitle = (Long) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(
                    R.layout.adapter_chat_listvew_section, null);
        }

        TextView lblListHeader = (TextView) convertView
                .findViewById(R.id.list_item_section_text);
        // Comparing against the current time gives Today; comparing against getYesterdayDate gives
        // Yesterday; any other date is formatted.
        if (DateUtil.isDatesEqual(headerTitle, Calendar.getInstance()
                .getTimeInMillis())) {
            lblListHeader.setText("Today");
        } else {
            if (DateUtil.isDatesEqual(headerTitle, getYesterdayDate())) {
                lblListHeader.setText("Yesterday");
            } else {
                lblListHeader.setText(DateUtil.convertToChatDate(headerTitle));
            }
        }
        return convertView;
    }

    /**
     * Returns local midnight at the start of the previous day; the millisecond field keeps its
     * current value because set does not touch it. On the 1st, day - 1 is 0, which the lenient
     * Calendar rolls back to the last day of the previous month, for example March 1 becomes
     * February 28 or 29.
     */
    private long getYesterdayDate() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        c.set(year, month, day - 1, 0, 0, 0);
        return c.getTimeInMillis();
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        MessageViewHolder holder;

        if (convertView == null) {
            holder = new MessageViewHolder();

            convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_chatconversation, null);

            // Bound only at inflation, since it does not depend on the message; tapping row
            // background hides the keyboard and needs the context to be a
            // ChatConversationsActivity.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    ((ChatConversationsActivity) context).hideKey_board();
                }
            });

            getViewHolder(convertView, holder);
            convertView.setTag(holder);
        } else {

            holder = (MessageViewHolder) convertView.getTag();

        }

        /** Set Data */
        setData(holder, (ChatMessage) getChild(groupPosition, childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable; taps are handled only by the listeners set in
        // initListeners.
        return false;
    }

}
