/*
 * List adapter over AddPhoneNumberFragment's phoneNumbers, which it reads fresh on every call, so
 * calling notifyDataSetChanged after a change to that list is enough to redraw it. Rows reuse a
 * PhoneNumberViewHolder kept in the view's tag.
 */
package com.tordalia.v360.business.motorcade.ui.creating;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordalia.v360c.R;

class PhoneNumberListAdapter extends BaseAdapter {
	final AddPhoneNumberFragment fragment;
	
	LayoutInflater inflater;
	
	PhoneNumberListAdapter(final AddPhoneNumberFragment fragment) {
		super();
		this.fragment = fragment;
		// Needs the fragment to be attached when the adapter is built, which is the case inside
		// onCreateView.
		this.inflater = LayoutInflater.from(fragment.getActivity());
	}

	@Override
	public int getCount() {
		return this.fragment.phoneNumbers.size();
	}

	@Override
	public Object getItem(final int position) {
		// Rows are built straight from the list, so no item object is handed out.
		return null;
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// Only a new row is inflated and has its views looked up; a recycled row reuses the holder
		// from its tag.
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.motorcade_add_phonenumber_list_item, null);
			final PhoneNumberViewHolder holder = new PhoneNumberViewHolder();
			holder.phoneText = (TextView) this.fragment.findView(convertView, R.id.phoneNumberView);
			holder.deleteButton = (ImageView) this.fragment.findView(convertView, R.id.deleteBtn);
			convertView.setTag(holder);
		}
		final PhoneNumberViewHolder holder = (PhoneNumberViewHolder) convertView.getTag();
		holder.phoneText.setText(this.fragment.phoneNumbers.get(position));
		// A new delete listener is set on every bind, so a recycled row deletes the position it
		// shows now, not the one it showed before.
		holder.deleteButton.setOnClickListener(new PhoneNumberDeleteClickListener(this, position));
		return convertView;
	}
}
