package com.tordalia.oxygen.util;

import android.content.Context;

/**
 * Keeps the application context for code that has none at hand.
 */
public class ContextHolder {
	private static Context context;

	public static void init(Context context) {
		ContextHolder.context = context.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
