// Plain stand-in for Umeng analytics' com.umeng.analytics.MobclickAgent (a reporting service): reports nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
