/*
 * Lists the device's phone numbers in a letter-grouped list with a search filter, and tracks which
 * rows are picked. Rows load once from the contacts provider into contacts. refresh then runs the
 * decorator, sorts the rows and filters them into shown, which is all the adapter reads. A tap
 * toggles a row in picked and reports the full choice to the load callback, so picks survive both
 * filtering and re-sorting.
 */
package com.tordalia.oxygen.contact;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalia.v360c.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The phone's contacts (one row per number) grouped by index letter, with a search box. Tapping a
 * row picks or unpicks it; the load callback gets the picked contacts after each change. The
 * contact decorator marks contacts on each refresh.
 */
public class ContactFragment extends Fragment implements TextWatcher, AdapterView.OnItemClickListener, Comparator<ContactItem> {
	/**
	 * Every loaded row; it is kept when the view is re-created, so the provider is queried only
	 * while this list is empty.
	 */
	private final List<ContactItem> contacts = new ArrayList<ContactItem>();
	/**
	 * The filtered, sorted subset that the adapter and tap positions index into.
	 */
	private final List<ContactItem> shown = new ArrayList<ContactItem>();
	/**
	 * Matched by identity, because ContactItem defines no equals; a pick holds only while the same
	 * objects stay loaded.
	 */
	private final Set<ContactItem> picked = new HashSet<ContactItem>();
	private ContactLoadListener loadCallback;
	private ContactDecorator decorator;
	private EditText inputView;
	private ContactAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = inflater.getContext();
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		inputView = new EditText(context);
		inputView.setSingleLine();
		inputView.setHint(R.string.oxygen_search_contact);
		inputView.addTextChangedListener(this);
		ListView listView = new ListView(context);
		adapter = new ContactAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		root.addView(inputView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// Height 0 with weight 1 lets the list take all the space left under the search box.
		root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Empty both on first show and when the last query returned nothing; in either case the
		// provider is asked again.
		if (contacts.isEmpty()) {
			loadContacts();
		}
		refresh();
	}

	public View getInputView() {
		return inputView;
	}

	public void setLoadCallback(ContactLoadListener loadCallback) {
		this.loadCallback = loadCallback;
	}

	public void setContactMarkListener(ContactDecorator decorator) {
		this.decorator = decorator;
	}

	/** Marks, sorts and shows the contacts again. */
	public void refresh() {
		// Decorated before sorting, so any labels or index letters it sets decide the order.
		if (decorator != null) {
			decorator.decorate(contacts);
		}
		Collections.sort(contacts, this);
		shown.clear();
		// Before onCreateView there is no search box, and the empty key keeps every contact.
		String key = inputView == null ? "" : inputView.getText().toString().trim();
		for (ContactItem item : contacts) {
			// A case-sensitive substring match on the name or the number; an empty key matches
			// all.
			if (item.getName().contains(key) || item.getNumber().contains(key)) {
				shown.add(item);
			}
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private void loadContacts() {
		// Ordered by the provider's sort key, but the later sort by index letter and name decides
		// the final order.
		Cursor cursor = getActivity().getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.DISPLAY_NAME, Phone.NUMBER, Phone.SORT_KEY_PRIMARY }, null, null, Phone.SORT_KEY_PRIMARY);
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			String name = cursor.getString(0);
			String number = cursor.getString(1);
			String sortKey = cursor.getString(2);
			// Rows without a number are dropped. A missing name falls back to the number, and a
			// missing sort key to the name.
			if (TextUtils.isEmpty(number)) {
				continue;
			}
			if (TextUtils.isEmpty(name)) {
				name = number;
			}
			if (TextUtils.isEmpty(sortKey)) {
				sortKey = name;
			}
			// Only A-Z after upper-casing gets its own group: a sort key "ben" gives "B", and
			// "42nd" gives "#".
			char first = Character.toUpperCase(sortKey.charAt(0));
			// Spaces and hyphens are stripped, so "555-01 23" is stored and searched as "5550123".
			contacts.add(new ContactItem(name, number.replaceAll("[\\s-]", ""), first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#"));
		}
		cursor.close();
	}

	@Override
	public int compare(ContactItem a, ContactItem b) {
		// Plain string order: '#' comes before 'A', so that group leads, and names then break ties
		// case-sensitively.
		int byLetter = a.getIndexLetter().compareTo(b.getIndexLetter());
		return byLetter != 0 ? byLetter : a.getName().compareTo(b.getName());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes shown, which is what the list draws.
		ContactItem item = shown.get(position);
		// remove returns false when the row was not picked, so the same tap adds it instead.
		if (!picked.remove(item)) {
			picked.add(item);
		}
		adapter.notifyDataSetChanged();
		if (loadCallback != null) {
			List<ContactItem> items = new ArrayList<ContactItem>();
			// The report follows contacts order and includes picks hidden by the current filter.
			for (ContactItem contact : contacts) {
				if (picked.contains(contact)) {
					items.add(contact);
				}
			}
			loadCallback.onContactsLoaded(items);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Every edit re-decorates, re-sorts and re-filters the whole list.
		refresh();
	}

	private class ContactAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return shown.size();
		}

		@Override
		public Object getItem(int position) {
			return shown.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are built in code once and then reused. Their children are found by index
			// later, so the build order must stay: header, then a line holding the check box and
			// the text.
			LinearLayout row = (LinearLayout) convertView;
			if (row == null) {
				Context context = parent.getContext();
				// 8 dp converted to pixels for this screen.
				int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
				row = new LinearLayout(context);
				row.setOrientation(LinearLayout.VERTICAL);
				TextView header = new TextView(context);
				header.setBackgroundColor(Color.LTGRAY);
				header.setPadding(pad, 0, pad, 0);
				LinearLayout line = new LinearLayout(context);
				line.setPadding(pad, pad, pad, pad);
				// Centred, not on the box's baseline, which would push the number line below the row.
				line.setGravity(Gravity.CENTER_VERTICAL);
				CheckBox check = new CheckBox(context);
				// Neither clickable nor focusable, so taps reach the list's item click instead of
				// toggling the box alone.
				check.setClickable(false);
				check.setFocusable(false);
				line.addView(check);
				line.addView(new TextView(context));
				row.addView(header);
				row.addView(line);
			}
			ContactItem item = shown.get(position);
			TextView header = (TextView) row.getChildAt(0);
			LinearLayout line = (LinearLayout) row.getChildAt(1);
			// A header shows only on the first row of each letter run: for letters A, A, B it
			// appears on rows 0 and 2. This relies on shown being sorted by letter.
			boolean first = position == 0 || !shown.get(position - 1).getIndexLetter().equals(item.getIndexLetter());
			header.setText(item.getIndexLetter());
			header.setVisibility(first ? View.VISIBLE : View.GONE);
			CheckBox check = (CheckBox) line.getChildAt(0);
			check.setChecked(picked.contains(item));
			// A row is bound again after each tap: the box shows its new state at once.
			check.jumpDrawablesToCurrentState();
			((TextView) line.getChildAt(1)).setText(item.getName() + (item.getLabel() == null ? "" : "  " + item.getLabel()) + "\n" + item.getNumber());
			return row;
		}
	}
}
