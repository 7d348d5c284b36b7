package com.tordalia.v360.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.tordalia.chat.client.data.MyCardManager;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.widget.CustomDialog;
import com.tordalia.v360.AppConfig;
import com.tordalia.v360.MyApplication;
import com.tordalia.v360.base.BaseActivity;
import com.tordalia.v360.bean.InitBean;
import com.tordalia.v360.common.VehiclePrefs;
import com.tordalia.v360.net.NetNameID;
import com.tordalia.v360.net.PackagePostData;
import com.tordalia.v360.utils.AppUtils;
import com.tordalia.v360c.R;

import java.io.File;

/**
 * Launcher. Asks the server for the init values, offers a newer version when there is one, keeps
 * the values and then opens the guide (first run), the main tabs (saved session) or the login
 * screen.
 */
public class SplashActivitys extends BaseActivity {
	private static final int REQUEST_GUIDE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		postNet(NetNameID.init, PackagePostData.init(), InitBean.class);
	}

	@Override
	public void uiSuccess(NetMessageInfo netMessageInfo) {
		InitBean bean = (InitBean) netMessageInfo.responsebean;
		if (isNewerVersion(bean.version, AppConfig.appVersion) && !TextUtils.isEmpty(bean.filePath)) {
			showUpdateDialog(bean);
		} else {
			applyInitBean(bean);
		}
	}

	/**
	 * Without an answer the values stored by the last start stay in use.
	 */
	@Override
	public void uiError(NetMessageInfo netMessageInfo) {
		super.uiError(netMessageInfo);
		route();
	}

	@Override
	public void uiFailure(NetMessageInfo netMessageInfo) {
		super.uiFailure(netMessageInfo);
		route();
	}

	/**
	 * Compares dotted version numbers part by part, e.g. "1.3.10" is newer than "1.3.9".
	 */
	static boolean isNewerVersion(String server, String local) {
		if (TextUtils.isEmpty(server)) {
			return false;
		}
		String[] a = server.split("\\.");
		String[] b = local.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? parsePart(a[i]) : 0;
			int y = i < b.length ? parsePart(b[i]) : 0;
			if (x != y) {
				return x > y;
			}
		}
		return false;
	}

	private static int parsePart(String part) {
		try {
			return Integer.parseInt(part.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * isForce "1" leaves only updating or leaving the app.
	 */
	private void showUpdateDialog(InitBean bean) {
		CustomDialog dialog = new CustomDialog(this);
		dialog.setTitleText(getString(R.string.act_update_title, bean.version));
		dialog.setMessageText(getString(R.string.act_update_message, bean.modifyDes, bean.fileSize));
		dialog.setCancelable(false);
		if ("1".equals(bean.isForce)) {
			dialog.setPositiveButton(R.string.act_update_now, new SplashDisableButtonListener(this, dialog, bean));
			dialog.setNegativeButton(R.string.act_exit, new SplashDismissCloseListener(this, dialog));
		} else {
			dialog.setPositiveButton(R.string.act_update_now, new SplashUpdateConfirmListener(this, dialog, bean));
			dialog.setNegativeButton(R.string.act_update_later, new SplashUpdateCancelListener(this, dialog, bean));
		}
		dialog.show();
	}

	/**
	 * Fetches the new package in the background; SplashInstallCallback then asks to install it.
	 */
	void downloadUpdate(InitBean bean) {
		File file = new File(AppUtils.getAppCacheDir(getApplicationContext()), "v360_update.apk");
		new Thread(new SplashDownloadTask(this, bean.filePath, file, new SplashInstallCallback(this))).start();
	}

	/**
	 * Keeps the init values in the preferences that the app's config (getAppConfig) reads,
	 * reloads it and goes on.
	 */
	void applyInitBean(InitBean bean) {
		SharedPreferences.Editor editor = com.tordalia.v360.common.AppConfig.getPreferences(this).edit();
		editor.putString("filePath", bean.filePath);
		editor.putString("fileSize", bean.fileSize);
		editor.putString("version", bean.version);
		editor.putString("modifyDes", bean.modifyDes);
		editor.putString("isForce", bean.isForce);
		editor.putString("termsUrl", bean.termsUrl);
		editor.putString("purchaseUrl", bean.purchaseUrl);
		editor.putString("iconUrlPrefix", bean.iconUrlPrefix);
		editor.putString("advertiseVideoUrl", bean.advertiseVideoUrl);
		editor.putString("recommendUrl", bean.recommendUrl);
		editor.putString("appShare", bean.appShare);
		editor.putString("hotrecommendUrl", bean.hotrecommendUrl);
		editor.commit();
		MyApplication.getAppConfig().load();
		route();
	}

	/**
	 * The guide comes first until its "over" button has been used once. A session that still holds
	 * its token and password (sign-out blanks the password) goes straight to the main tabs.
	 */
	final void route() {
		VehiclePrefs prefs = MyApplication.getDataManager();
		if (prefs.firstOpen == 1) {
			startActivityForResult(new Intent(this, MainHelpPagerActivity.class), REQUEST_GUIDE);
			return;
		}
		if (!TextUtils.isEmpty(prefs.token) && !TextUtils.isEmpty(prefs.passWord)) {
			MyCardManager.setCardKey(prefs.phoneNum);
			getMyApplication().startXmppService();
			getMyApplication().scheduleMessageService();
			startActivity(new Intent(this, MainTabActivity.class));
		} else {
			startActivity(new Intent(this, LoginActivity.class));
		}
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_GUIDE) {
			if (resultCode == RESULT_OK) {
				VehiclePrefs.getDefaultPrefs(this).edit().putInt("firstOpen", 0).commit();
				route();
			} else {
				finish();
			}
		}
	}
}
