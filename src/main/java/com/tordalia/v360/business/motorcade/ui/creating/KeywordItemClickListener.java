/*
 * Handles a tap on a keyword suggestion. It stores the keyword, puts it in the field with the
 * cursor at the end, starts the POI search, hides the keyboard and shows the loading indicator.
 */
package com.tordalia.v360.business.motorcade.ui.creating;

import android.view.View;
import android.widget.AdapterView;

import com.tordalia.v360.utils.AppUtils;

class KeywordItemClickListener implements AdapterView.OnItemClickListener {
	final TagInMapFragment fragment;

	KeywordItemClickListener(TagInMapFragment tagInMapFragment) {
		this.fragment = tagInMapFragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		fragment.selectedKeyword = fragment.suggestions.get(position);
		fragment.keywordView.setText(fragment.selectedKeyword);
		fragment.keywordView.setSelection(fragment.selectedKeyword.length());
		fragment.searchPoi(fragment.selectedKeyword);
		AppUtils.hideSoftInput(fragment.keywordView);
		fragment.showLoading();
	}
}
