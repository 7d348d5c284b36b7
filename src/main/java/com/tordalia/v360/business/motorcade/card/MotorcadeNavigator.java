/*
 * Lets the user into motorcade screens only once their card has a nickname. openHall starts the
 * XMPP service if the application is not connected, then goes through launchIfNicknameSet. That
 * method opens the target at once when the card's nickname is non-empty; otherwise it shows a
 * prompt whose button hands the target to a NicknameClickListener. The listener stores the target
 * in pendingActivity and opens the settings screen, and proceed later starts the stored target and
 * clears it. saveCard and loadCard pass straight through to MyCardManager.
 */
package com.tordalia.v360.business.motorcade.card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.tordalia.chat.client.data.MyCardManager;
import com.tordalia.chat.client.iqprovider.Card;
import com.tordalia.chat.client.recorder.AppLog;
import com.tordalia.oxygen.widget.PromptDialog;
import com.tordalia.v360.MyApplication;
import com.tordalia.v360.business.motorcade.ui.HallActivity;
import com.tordalia.v360c.R;

public class MotorcadeNavigator {

	/**
	 * The target that NicknameClickListener stores while the user is sent off to set a nickname.
	 * proceed consumes it once.
	 */
	Class<? extends Activity> pendingActivity;

	/**
	 * Creates the shared instance on the first call and returns the same one after that.
	 */
	public static MotorcadeNavigator getInstance() {
		if (instance == null)
			instance = new MotorcadeNavigator();
		return instance;
	}

	/**
	 * 打开车队大厅
	 */
	public void openHall(Activity currentActivity) {
		MyApplication application = ((MyApplication) currentActivity.getApplication());
		if (!application.isConnected())
			application.startXmppService();
		launchIfNicknameSet(currentActivity, HallActivity.class);
	}

	/**
	 * 完成出于昵称提示目的目的跳转（如果有）
	 */
	public void proceed(Context context) {
		if (pendingActivity != null)
			context.startActivity(new Intent(context, pendingActivity));
		// Cleared whether or not an activity was started, so a second proceed opens nothing.
		pendingActivity = null;
	}

	/**
	 * 只有名名称有效时才跳转
	 */
	public void launchIfNicknameSet(Context context, Class<? extends Activity> activityClass) {
		Card card = MyCardManager.getInstance().getCard(context);
		// With no card at all, only a toast is shown and nothing opens, not even the nickname
		// prompt.
		if (card == null) {
			Toast.makeText(context, R.string.xmpp_unsync, Toast.LENGTH_SHORT).show();
			return;
		}
		AppLog.debug("XmppInfoManager", String.valueOf(card.getNickName()));
		AppLog.debug("XmppInfoManager", card.toXML());
		// TextUtils.isEmpty treats null and "" alike, so both send the user to the nickname
		// prompt.
		if (!TextUtils.isEmpty(card.getNickName())) {
			context.startActivity(new Intent(context, activityClass));
		} else {
			PromptDialog dialog = new PromptDialog(context);
			dialog.setTitleText(R.string.warn);
			dialog.setMessageText(R.string.motorcade_setting_name);
			dialog.setPositiveButton(R.string.go_setting, new NicknameClickListener(this, activityClass, context));
			dialog.show();
		}
	}

	/**
	 * 保存当前名片
	 */
	public void saveCard(Card card, Context context) {
		MyCardManager.getInstance().saveCardAndNotify(context, card);
	}

	/**
	 * 获取当前名片
	 */
	public Card loadCard(Context context) {
		return MyCardManager.getInstance().getCard(context);
	}

	private static MotorcadeNavigator instance;
}
