/*
 * Receives suggestions for the map keyword box. On result code 0 it replaces the fragment's
 * suggestions with the tip names and attaches a new adapter over that list. Any other code leaves
 * everything unchanged.
 */
package com.tordalia.v360.business.motorcade.ui.creating;

import android.widget.ArrayAdapter;

import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.tordalia.v360c.R;

import java.util.List;

class InputtipsResultListener implements Inputtips.InputtipsListener {
	final TagInMapFragment fragment;

	InputtipsResultListener(TagInMapFragment tagInMapFragment) {
		this.fragment = tagInMapFragment;
	}

	@Override
	public void onGetInputtips(final List<Tip> tipList, int rCode) {
		if (rCode == 0) {// 正确返回
			// Cleared first so tips from an earlier keyword do not linger;
			// KeywordItemClickListener indexes this same list by dropdown position.
			fragment.suggestions.clear();
			for (int i = 0; i < tipList.size(); i++) {
				fragment.suggestions.add(tipList.get(i).getName());
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(fragment.activity.getApplicationContext(), R.layout.motorcade_tag_in_map_keyword_item, fragment.suggestions);
			fragment.keywordView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}
}
