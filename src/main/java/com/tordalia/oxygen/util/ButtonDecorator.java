package com.tordalia.oxygen.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.MotionEvent;
import android.view.View;

/**
 * Press feedback for buttons and other clickable views. PressEffect, ViewHelper and
 * style.ButtonStyler are the same helper under the names other callers use.
 */
public class ButtonDecorator implements View.OnTouchListener {
	private static final ButtonDecorator instance = new ButtonDecorator();

	public static ButtonDecorator getInstance(Context context) {
		return instance;
	}

	public static ButtonDecorator with(Context context) {
		return instance;
	}

	/** The view dims while it is pressed. */
	public void decorate(View view) {
		view.setOnTouchListener(this);
	}

	public void apply(View view) {
		decorate(view);
	}

	/** The view shows drawableRes while pressed, its own background otherwise. */
	@SuppressWarnings("deprecation")
	public void setPressedBackground(View view, int drawableRes) {
		Drawable normal = view.getBackground();
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_pressed }, view.getResources().getDrawable(drawableRes));
		states.addState(new int[0], normal != null ? normal : new ColorDrawable(0));
		view.setBackgroundDrawable(states);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			v.setAlpha(0.6f);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			v.setAlpha(1f);
			break;
		}
		return false;
	}
}
