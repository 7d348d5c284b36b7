/*
 * Contact picker tab built on ContactFragment. It adds a way to hide the soft keyboard of the
 * tab's input view, and it installs a ContactLoadCallback once the hosting activity is created.
 */
package com.tordalia.v360.business.motorcade.ui.creating;

import android.app.Activity;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import com.tordalia.oxygen.contact.ContactFragment;

public class MotorcadeContactFragment extends ContactFragment{
	public void hideKeyboard() {
		final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getInputView().getWindowToken(), 0); //隐藏键盘
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setLoadCallback(new ContactLoadCallback(this));
	}
	
	
}
