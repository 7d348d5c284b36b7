package com.tordalia.v360.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.tordalia.v360.AppConfig;
import com.tordalia.v360.base.BaseABSActivity;
import com.tordalia.v360c.R;

/**
 * The app's name and version.
 */
public class AboutActivity extends BaseABSActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		getSupportActionBar().setTitle(R.string.menu_about);
		TextView versionText = findView(R.id.about_version);
		versionText.setText(getString(R.string.act_version, AppConfig.appVersion));
	}
}
