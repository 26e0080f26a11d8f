/*
 * Lists the account types that can still be added, giving each row a fixed icon and an English
 * label picked by a switch on its AccountTypes constant. Rows are inflated once and reused through
 * a ViewHolder tag. The adapter keeps its own copy of the types, and refreshAdapter swaps the
 * whole set and redraws the list.
 */
package com.syvolor.wecamandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvolor.wecamandroid.constant.IAppConstant.AccountTypes;
import com.garlador.nordavik.R;

import java.util.ArrayList;

public class SocialNetworkIntgListAdapter extends BaseAdapter {

	/**
	 * Filled by copying elements in the constructor and in refreshAdapter, so the caller's list
	 * can change without affecting what is shown.
	 */
	private ArrayList<AccountTypes> listToBeAddedAccounts = new ArrayList<AccountTypes>();
	private Context context;

	public SocialNetworkIntgListAdapter(ArrayList<AccountTypes> list,
			Context context) {
		listToBeAddedAccounts.addAll(list);
		this.context = context;
	}

	@Override
	public int getCount() {
		return listToBeAddedAccounts.size();
	}

	@Override
	public Object getItem(int position) {
		return listToBeAddedAccounts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports an id of 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// The type is read before the view is set up, so a position past the end of the list
		// throws before any inflation happens.
		AccountTypes type = listToBeAddedAccounts.get(position);

		if (convertView == null) {
			viewHolder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.adapter_tobeaddedaccounts,
					parent, false);
			viewHolder.acc_image_imageView = (ImageView) convertView
					.findViewById(R.id.acc_image_imageView);
			viewHolder.acc_name_textView = (TextView) convertView
					.findViewById(R.id.acc_name_textView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Covers facebook, gplus, twtr, socialac and emailcontact; a constant not listed here
		// leaves the icon and label from the row's previous use.
		switch (type) {
		case facebook:
			viewHolder.acc_image_imageView
					.setImageResource(R.drawable.fb_add_account_ic);
			viewHolder.acc_name_textView.setText("Facebook");
			break;
		case gplus:
			viewHolder.acc_image_imageView
					.setImageResource(R.drawable.gplus_add_account_ic);
			viewHolder.acc_name_textView.setText("Google +");
			break;
		case twtr:
			viewHolder.acc_image_imageView
					.setImageResource(R.drawable.twitter_add_account_ic);
			viewHolder.acc_name_textView.setText("Twitter");
			break;
		case socialac:
			viewHolder.acc_image_imageView
					.setImageResource(R.drawable.ic_social_accounts);
			viewHolder.acc_name_textView.setText("Social Networks");
			break;
		case emailcontact:
			viewHolder.acc_image_imageView
					.setImageResource(R.drawable.ic_contacts);
			viewHolder.acc_name_textView.setText("Contacts");
			break;
		}
		return convertView;
	}

	/**
	 * Clears the list first so the new entries replace the old ones rather than being added after
	 * them, then notifyDataSetChanged redraws the rows.
	 */
	public void refreshAdapter(ArrayList<AccountTypes> newListOfAddedAccounts) {
		listToBeAddedAccounts.clear();
		listToBeAddedAccounts.addAll(newListOfAddedAccounts);
		notifyDataSetChanged();
	}

	private class ViewHolder {
		ImageView acc_image_imageView;
		TextView acc_name_textView;
	}
}
