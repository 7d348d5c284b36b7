/*
 * Tab where the user types phone numbers to invite by hand. A click on the add button trims the
 * field and asks InviteActivity to accept the number, and only an accepted number is appended to
 * phoneNumbers, the list PhoneNumberListAdapter draws. Deleting a row goes through
 * PhoneNumberDeleteClickListener, which updates both the activity and this list.
 */
package com.tordalia.v360.business.motorcade.ui.creating;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.tordalia.v360.base.BaseFragment;
import com.tordalia.v360c.R;

import java.util.ArrayList;
import java.util.List;

public class AddPhoneNumberFragment extends BaseFragment {
	Button addButton;
	private EditText phoneEdit;
	/**
	 * The list on screen, kept in step with InviteActivity's manual numbers: each add and each
	 * delete changes both.
	 */
	List<String> phoneNumbers = new ArrayList<String>();
	private PhoneNumberListAdapter adapter;
	
	final void addPhoneNumber() {
		final String phoneNumber = this.phoneEdit.getText().toString().trim();
		// The activity rejects a number already present in the contact list or the manual list; a
		// rejected number stays in the field and a short toast is shown.
		if (((InviteActivity) getActivity()).addManualNumber(phoneNumber)) {
			this.phoneNumbers.add(phoneNumber);
			this.adapter.notifyDataSetChanged();
			this.phoneEdit.setText("");
			this.addButton.setEnabled(false);
		} else {
			Toast.makeText(getActivity(), R.string.motorcade_add_phonenumber_aready_exist, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Needs phoneEdit, so it works only after onCreateView has run; InvitePageChangeListener calls
	 * it when the pager changes page.
	 */
	public void hideKeyboard() {
		final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.phoneEdit.getWindowToken(), 0); // 隐藏键盘
	}
	
	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.motorcade_add_phonenumber, null);
		this.phoneEdit = (EditText) findView(view, R.id.addPhoneNumberView); 
		this.phoneEdit.addTextChangedListener(new PhoneNumberTextWatcher(this));
		this.addButton = (Button) findView(view, R.id.addBtn);
		this.addButton.setOnClickListener(new AddPhoneNumberClickListener(this));
		final ListView numberListView = (ListView) findView(view, R.id.numberListView);
		// The adapter reads phoneNumbers straight from this fragment, so it holds no copy of the
		// list.
		this.adapter = new PhoneNumberListAdapter(this);
		numberListView.setAdapter(this.adapter);
		return view;
	}
	
}
