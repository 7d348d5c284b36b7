/*
 * Hosts the feedback form: a UserFeedbackFragment in a plain holder layout, titled like the
 * feedback menu item.
 */
package com.tordalia.v360.activity;

import android.os.Bundle;

import com.tordalia.v360.base.BaseABSActivity;
import com.tordalia.v360.fragment.UserFeedbackFragment;
import com.tordalia.v360c.R;

/**
 * Hosts the feedback form.
 */
public class UserFeedbackActivity extends BaseABSActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_holder);
		getSupportActionBar().setTitle(R.string.menu_feedback);
		// After re-creation the fragment manager restores the form, so adding it again would stack
		// a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_holder, new UserFeedbackFragment()).commit();
		}
	}
}
