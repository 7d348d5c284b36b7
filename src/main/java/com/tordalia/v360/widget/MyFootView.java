/*
 * The layout is inflated into the view itself, and the two show methods then switch which of its
 * two child views is visible. The button is exposed so the owning list can set its click handler.
 */
package com.tordalia.v360.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tordalia.v360c.R;

/**
 * List footer: a loading row while a page is on its way, otherwise a button showing the last
 * message, which the list uses to ask for the page again.
 */
public class MyFootView extends LinearLayout {
	private final View loadingView;
	private final Button loadMoreButton;

	public MyFootView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		// Inflating with this as the root adds the layout's views to this LinearLayout, so the
		// findViewById calls below find them.
		LayoutInflater.from(context).inflate(R.layout.my_foot_view, this);
		loadingView = findViewById(R.id.foot_loading_layout);
		loadMoreButton = (Button) findViewById(R.id.foot_load_more_button);
	}

	public Button getLoadMoreButton() {
		return loadMoreButton;
	}

	public void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
		// GONE rather than INVISIBLE, so the hidden view takes no space.
		loadMoreButton.setVisibility(View.GONE);
	}

	public void showMessage(String message) {
		loadingView.setVisibility(View.GONE);
		loadMoreButton.setVisibility(View.VISIBLE);
		loadMoreButton.setText(message);
	}
}
