package com.tordalia.oxygen.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordalia.v360c.R;

/**
 * Title, message, a confirm button and an optional cancel button. A button with no listener
 * closes the dialog; a button with a listener leaves closing to the listener.
 */
public class CustomDialog extends Dialog implements View.OnClickListener {
	private final TextView titleView;
	private final TextView messageView;
	private final Button confirmButton;
	private final Button cancelButton;
	private View.OnClickListener confirmListener;
	private View.OnClickListener cancelListener;
	/** set by dialogs whose buttons always close them */
	boolean dismissOnClick;

	public CustomDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad / 2);
		titleView = new TextView(context);
		titleView.setTextSize(18);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		messageView = new TextView(context);
		messageView.setTextSize(16);
		messageView.setPadding(0, pad, 0, pad);
		cancelButton = new Button(context);
		cancelButton.setText(R.string.oxygen_cancel);
		cancelButton.setVisibility(View.GONE);
		confirmButton = new Button(context);
		confirmButton.setText(R.string.oxygen_ok);
		LinearLayout buttons = new LinearLayout(context);
		buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		root.addView(titleView);
		root.addView(messageView);
		root.addView(buttons);
		setContentView(root);
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	public CustomDialog setTitleText(CharSequence title) {
		titleView.setText(title);
		return this;
	}

	public CustomDialog setTitleText(int titleRes) {
		titleView.setText(titleRes);
		return this;
	}

	public CustomDialog setMessageText(CharSequence message) {
		messageView.setText(message);
		return this;
	}

	public CustomDialog setMessageText(int messageRes) {
		messageView.setText(messageRes);
		return this;
	}

	/** null keeps the default text 确定. */
	public CustomDialog setConfirmText(String text) {
		if (text != null) {
			confirmButton.setText(text);
		}
		return this;
	}

	public CustomDialog setPositiveButton(int textRes, View.OnClickListener listener) {
		confirmButton.setText(textRes);
		confirmListener = listener;
		return this;
	}

	public CustomDialog setNegativeButton(int textRes, View.OnClickListener listener) {
		cancelButton.setText(textRes);
		cancelButton.setVisibility(View.VISIBLE);
		cancelListener = listener;
		return this;
	}

	public Button getConfirmButton() {
		return confirmButton;
	}

	@Override
	public void onClick(View v) {
		View.OnClickListener listener = v == confirmButton ? confirmListener : cancelListener;
		if (listener == null || dismissOnClick) {
			dismiss();
		}
		if (listener != null) {
			listener.onClick(v);
		}
	}
}
