package com.tordalia.v360.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.widget.Toast;

import com.tordalia.v360.base.BaseABSActivity;
import com.tordalia.v360c.R;
import com.viewpagerindicator.TabPageIndicator;

/**
 * The three main tabs: home, box and mine. EXTRA_CURRENT_TAB picks the tab to show.
 */
public class MainTabActivity extends BaseABSActivity {
	public static final String EXTRA_CURRENT_TAB = "current_tab";
	boolean exitPending;
	private Handler handler = new Handler();
	private TabPageIndicator indicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		setContentView(R.layout.main_tab);
		ViewPager pager = findView(R.id.main_tab_pager);
		// All three tabs stay alive while the user switches between them.
		pager.setOffscreenPageLimit(2);
		pager.setAdapter(new MainTabPagerAdapter(this, getSupportFragmentManager()));
		indicator = findView(R.id.main_tab_indicator);
		indicator.setViewPager(pager);
		showTab(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		showTab(intent);
	}

	private void showTab(Intent intent) {
		indicator.setCurrentItem(intent.getIntExtra(EXTRA_CURRENT_TAB, 0));
	}

	/**
	 * A second back within two seconds closes the app.
	 */
	@Override
	public void onBackPressed() {
		if (exitPending) {
			finish();
		} else {
			exitPending = true;
			Toast.makeText(this, R.string.act_exit_tip, Toast.LENGTH_SHORT).show();
			handler.postDelayed(new MainTabResetRunnable(this), 2000);
		}
	}
}
