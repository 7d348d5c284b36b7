/*
 * Handles the positive button of the nickname prompt. It hands the wanted activity to the
 * navigator as pendingActivity and opens the info settings screen with CHECK_NICKNAME set to true,
 * so that MotorcadeNavigator.proceed can start that activity later.
 */
package com.tordalia.v360.business.motorcade.card;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tordalia.v360.activity.MineInfoSettingActivity;

class NicknameClickListener implements View.OnClickListener {
	final MotorcadeNavigator navigator;
	private final Context context;
	private final @SuppressWarnings("rawtypes") Class target;

	NicknameClickListener(MotorcadeNavigator navigator, @SuppressWarnings("rawtypes") Class target, Context context) {
		this.navigator = navigator;
		this.target = target;
		this.context = context;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onClick(View v) {
		// The target must be set before settings opens, so that proceed can open it
		// afterwards.
		navigator.pendingActivity = target;
		Intent intent = new Intent(context, MineInfoSettingActivity.class);
		intent.putExtra("CHECK_NICKNAME", true);
		context.startActivity(intent);
	}
}
