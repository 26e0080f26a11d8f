/*
 * Lists the social network accounts that are already linked, one row per account type, each
 * showing the stored user image and name, plus the network's small icon and a remove icon. The
 * adapter copies the given account types into its own list, and refreshAdapter replaces that copy
 * and redraws the rows. When exactly one account remains, the remove icon switches to its disabled
 * image and the row loses its selector background.
 */
package com.syvolor.wecamandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvolor.wecamandroid.constant.IAppConstant.AccountTypes;
import com.syvolor.wecamandroid.util.PreferenceKeeper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garlador.nordavik.R;

import java.util.ArrayList;

public class SocialNetworkAccountsAdapter extends BaseAdapter {

	/**
	 * Owned by the adapter: the constructor and refreshAdapter copy elements into it, so later
	 * edits to the caller's list are not seen until refreshAdapter runs.
	 */
	private ArrayList<AccountTypes> listOfAccountTypes = new ArrayList<AccountTypes>();
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Supplies the same user image and name to every row, whatever the account type.
	 */
	private PreferenceKeeper keeper;

	public SocialNetworkAccountsAdapter(
			ArrayList<AccountTypes> listOfAccounts, Context context,
			ImageLoader imageLoader) {
		listOfAccountTypes.addAll(listOfAccounts);
		this.context = context;
		this.imageLoader = imageLoader;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.user_image) //
				.showImageForEmptyUri(R.drawable.user_image) //
				.showImageOnFail(R.drawable.user_image) //
				.cacheOnDisc(true) //
				.cacheInMemory(false) //
				.considerExifParams(true) //
				.build();
		keeper = new PreferenceKeeper(context);
	}

	@Override
	public int getCount() {
		return listOfAccountTypes.size();
	}

	@Override
	public Object getItem(int position) {
		return listOfAccountTypes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		AccountTypes accountType = listOfAccountTypes.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.adapter_socail_network_added_accounts, parent,
					false);
			viewHolder.user_image_imageView = (ImageView) convertView
					.findViewById(R.id.user_image_imageView);
			viewHolder.user_type_imageview = (ImageView) convertView
					.findViewById(R.id.user_type_imageview);
			viewHolder.user_name_textView = (TextView) convertView
					.findViewById(R.id.user_name_textView);
			viewHolder.minus_icon = (ImageView) convertView
					.findViewById(R.id.remove_account_imageView);
			viewHolder.bgSetter_layout = (RelativeLayout) convertView
					.findViewById(R.id.adapter_socail_network_bg_selector_layout);
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();

		// Every row shows the same stored image and user name; only the network icon below tells
		// the rows apart.
		imageLoader.displayImage(keeper.getUserImageId(),
				viewHolder.user_image_imageView, options);
		viewHolder.user_name_textView.setText(keeper.getUserName());
		// Only facebook, gplus and twtr set an icon; for any other AccountTypes constant the row
		// keeps the icon from its previous use, or the layout's default on a new row.
		switch (accountType) {
		case facebook:
			viewHolder.user_type_imageview
					.setImageResource(R.drawable.mini_fb_ic);
			break;
		case gplus:
			viewHolder.user_type_imageview
					.setImageResource(R.drawable.mini_gplus_ic);
			break;
		case twtr:
			viewHolder.user_type_imageview
					.setImageResource(R.drawable.mini_twitter_ic);
			break;
		}

		// With a single account the remove icon uses minu_disable_ic and the background is
		// transparent; with two or more, each row gets the reject selector and the side-menu item
		// selector.
		if (listOfAccountTypes.size() == 1) {
			viewHolder.minus_icon
					.setImageResource(R.drawable.minu_disable_ic);
			viewHolder.bgSetter_layout.setBackgroundResource(R.color.transparent);
		} else {
			viewHolder.minus_icon
					.setImageResource(R.drawable.friend_request_reject_icon_selector);
			viewHolder.bgSetter_layout
					.setBackgroundResource(R.drawable.side_menu_list_item_selector);
		}

		return convertView;
	}

	/**
	 * Clears the owned list before adding the new entries so nothing old remains, then
	 * notifyDataSetChanged makes the list rebuild its rows.
	 */
	public void refreshAdapter(ArrayList<AccountTypes> newListOfAccounts) {
		listOfAccountTypes.clear();
		listOfAccountTypes.addAll(newListOfAccounts);
		notifyDataSetChanged();
	}

	private class ViewHolder {
		ImageView user_image_imageView;
		ImageView user_type_imageview;
		TextView user_name_textView;
		ImageView minus_icon;
		RelativeLayout bgSetter_layout;
	}
}
