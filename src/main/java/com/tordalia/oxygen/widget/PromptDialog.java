package com.tordalia.oxygen.widget;

import android.content.Context;

/**
 * CustomDialog whose buttons close it before their listener runs.
 */
public class PromptDialog extends CustomDialog {

	public PromptDialog(Context context) {
		super(context);
		dismissOnClick = true;
	}
}
