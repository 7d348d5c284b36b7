/*
 * Click listener that forwards every click on its view to the help fragment's playVideo.
 */
package com.tordalia.v360.fragment;

import android.view.View;

class HelpPageClickListener implements android.view.View.OnClickListener {
	final HelpPageFragment fragment;

	HelpPageClickListener(HelpPageFragment helppagefragment) {
		fragment = helppagefragment;
	}

	@Override
	public void onClick(View v) {
		fragment.playVideo();
	}
}
