/*
 * Click listener that forwards every click on its view to the login fragment's attemptLogin.
 */
package com.tordalia.v360.fragment;

import android.view.View;

class LoginClickListener implements android.view.View.OnClickListener {
	final LoginFragment fragment;

	LoginClickListener(LoginFragment loginfragment) {
		fragment = loginfragment;
	}

	@Override
	public void onClick(View v) {
		fragment.attemptLogin();
	}
}
