package com.tordalia.v360.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.Toast;

import com.tordalia.v360.base.BaseABSActivity;
import com.tordalia.v360.fragment.LoginFragment;
import com.tordalia.v360.fragment.RegisterFragment;
import com.tordalia.v360.fragment.WelcomeFragment;
import com.tordalia.v360.utils.AppUtils;
import com.tordalia.v360c.R;

import java.util.Timer;

/**
 * Three pages stacked one screen high each: 0 register, 1 welcome, 2 login. Pages change only by
 * the buttons (the user cannot drag), with the background moving 70 px per page. The extra "type"
 * names the first page (2 opens the login page), the welcome page otherwise.
 */
public class LoginActivity extends BaseABSActivity implements ViewTreeObserver.OnGlobalLayoutListener {
	Scroller bgScroller;
	Scroller screenScroller;
	ScrollView bgScrollView;
	ScrollView screenScrollView;
	Timer timer;
	Handler handler = new LoginScrollHandler(this);
	int currentPage = 1;
	boolean exitPending;
	RegisterFragment registerFragment;
	WelcomeFragment welcomeFragment;
	LoginFragment loginFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		setContentView(R.layout.login_pager);
		bgScrollView = findView(R.id.login_bg_scroll);
		screenScrollView = findView(R.id.login_screen_scroll);
		bgScrollView.setOnTouchListener(new LoginTouchBlocker(this));
		screenScrollView.setOnTouchListener(new LoginTouchConsumer(this));
		// The background is two page steps (2 x 70 px) higher than the screen.
		AppUtils.setViewHeight(findViewById(R.id.login_bg), AppUtils.getContentHeight(this) + 140);
		bgScroller = new Scroller(this);
		screenScroller = new Scroller(this);

		FragmentManager fm = getSupportFragmentManager();
		if (savedInstanceState == null) {
			registerFragment = new RegisterFragment();
			welcomeFragment = new WelcomeFragment();
			loginFragment = new LoginFragment();
			fm.beginTransaction().add(R.id.login_register_container, registerFragment).add(R.id.login_welcome_container, welcomeFragment)
					.add(R.id.login_login_container, loginFragment).commit();
		} else {
			registerFragment = (RegisterFragment) fm.findFragmentById(R.id.login_register_container);
			welcomeFragment = (WelcomeFragment) fm.findFragmentById(R.id.login_welcome_container);
			loginFragment = (LoginFragment) fm.findFragmentById(R.id.login_login_container);
		}
		screenScrollView.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	/**
	 * The fragments' views exist from here on.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		welcomeFragment.getRegisterButton().setOnClickListener(new LoginShowRegisterListener(this));
		welcomeFragment.getLoginButton().setOnClickListener(new LoginShowLoginListener(this));
		welcomeFragment.showButtons();
		registerFragment.setCloseListener(new LoginCloseRegisterListener(this));
		loginFragment.setCloseListener(new LoginCloseLoginListener(this));
	}

	/**
	 * The pages have their heights only after the first layout, so the first page is shown then.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onGlobalLayout() {
		screenScrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		switchPage(getIntent().getIntExtra("type", 1), false);
	}

	final void switchPage(int page, boolean animate) {
		if (animate) {
			handler.post(new LoginScrollRunnable(this, bgScrollView.getScrollY(), page - currentPage, screenScrollView.getScrollY(),
					AppUtils.getContentHeight(this)));
		} else {
			handler.post(new LoginScrollToRunnable(this, page));
		}
		currentPage = page;
	}

	/**
	 * Back leads to the welcome page first; there a second back within two seconds closes the app.
	 */
	@Override
	public void onBackPressed() {
		if (currentPage != 1) {
			switchPage(1, true);
		} else if (exitPending) {
			finish();
		} else {
			exitPending = true;
			Toast.makeText(this, R.string.act_exit_tip, Toast.LENGTH_SHORT).show();
			handler.postDelayed(new LoginResetFlagRunnable(this), 2000);
		}
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
}
