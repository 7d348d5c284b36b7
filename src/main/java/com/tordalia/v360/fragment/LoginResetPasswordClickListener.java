package com.tordalia.v360.fragment;

import android.content.Intent;
import android.view.View;

import com.tordalia.v360.activity.ResetPasswordActivity;

class LoginResetPasswordClickListener implements android.view.View.OnClickListener {
	final LoginFragment fragment;

	LoginResetPasswordClickListener(LoginFragment loginfragment) {
		fragment = loginfragment;
	}

	@Override
	public void onClick(View v) {
		// Opens the reset screen on top of the login fragment's activity, with no extras. Its
		// result (request 100) refills the login fields.
		Intent i = new Intent(fragment.getActivity(), ResetPasswordActivity.class);
		fragment.startActivityForResult(i, 100);
	}
}
