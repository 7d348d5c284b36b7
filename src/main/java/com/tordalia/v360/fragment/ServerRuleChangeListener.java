/*
 * Copies the rules checkbox state onto the register button on every change. getView() is
 * dereferenced, so the fragment's view must exist when the listener fires.
 */
package com.tordalia.v360.fragment;

import android.widget.CompoundButton;

import com.tordalia.v360c.R;

/**
 * The register button works only while the service rules are agreed to.
 */
class ServerRuleChangeListener implements CompoundButton.OnCheckedChangeListener {
	final RegisterFragment fragment;

	ServerRuleChangeListener(RegisterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		fragment.getView().findViewById(R.id.register_register_button).setEnabled(isChecked);
	}
}
