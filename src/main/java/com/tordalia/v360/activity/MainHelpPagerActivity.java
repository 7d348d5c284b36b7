package com.tordalia.v360.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.widget.Toast;

import com.tordalia.v360.MyApplication;
import com.tordalia.v360.adapter.HelpPagerAdapter;
import com.tordalia.v360.base.BaseABSActivity;
import com.tordalia.v360c.R;

/**
 * Guide pages. Opened with "isHelp" from the mine tab, back simply closes it; as the first-run
 * guide it is the root screen, so a second back within two seconds leaves the app. The last page's
 * "over" button ends it with RESULT_OK.
 */
public class MainHelpPagerActivity extends BaseABSActivity {
	boolean exitPending;
	private boolean isHelp;
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		setContentView(R.layout.help_pager);
		isHelp = getIntent().getBooleanExtra("isHelp", false);
		ViewPager pager = findView(R.id.help_pager);
		// Basic devices have no position features, so their guide leaves those pages out.
		pager.setAdapter(new HelpPagerAdapter(getSupportFragmentManager(), !MyApplication.isProDevice()));
	}

	@Override
	public void onBackPressed() {
		if (isHelp || exitPending) {
			super.onBackPressed();
		} else {
			exitPending = true;
			Toast.makeText(this, R.string.act_exit_tip, Toast.LENGTH_SHORT).show();
			handler.postDelayed(new MainHelpResetRunnable(this), 2000);
		}
	}
}
