/*
 * Item click listener for the box grid. It takes the tapped BoxItem from the adapter and compares
 * its title with three string resources, opening the motorcade hall, the countdown screen or the
 * hot recommend screen.
 */
package com.tordalia.v360.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.tordalia.v360.activity.HotRecommendActivity;
import com.tordalia.v360.adapter.BoxItem;
import com.tordalia.v360.business.countdown.CountDownActivity;
import com.tordalia.v360.business.motorcade.card.MotorcadeNavigator;
import com.tordalia.v360c.R;

class MainBoxItemClickListener implements android.widget.AdapterView.OnItemClickListener {
	final MainBoxFragment fragment;

	MainBoxItemClickListener(MainBoxFragment mainboxfragment) {
		fragment = mainboxfragment;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
		BoxItem item = (BoxItem) adapterview.getAdapter().getItem(position);
		// Titles are compared with localized resource strings, so an item whose title matches none
		// of them, or is null, opens nothing.
		if (fragment.getString(R.string.box_motorcade).equals(item.title)) {
			MotorcadeNavigator.getInstance().openHall(fragment.getActivity());
		} else if (fragment.getString(R.string.box_countdown).equals(item.title)) {
			Intent i = new Intent(fragment.getActivity(), CountDownActivity.class);
			fragment.startActivity(i);
		} else if (fragment.getString(R.string.box_hotrecommend).equals(item.title)) {
			Intent i = new Intent(fragment.getActivity(), HotRecommendActivity.class);
			fragment.startActivity(i);
		}
	}
}
