package com.tordalia.oxygen.widget;

import android.content.Context;

/**
 * CustomDialog with a single button that closes it.
 */
public class MessageDialog extends CustomDialog {

	public MessageDialog(Context context) {
		super(context);
	}

	/** null keeps the default text 确定. */
	public MessageDialog setButtonText(String text) {
		setConfirmText(text);
		return this;
	}
}
