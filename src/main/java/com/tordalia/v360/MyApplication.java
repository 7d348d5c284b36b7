/*
 * Sets up process-wide state when the app starts. onCreate picks the server scene from manifest
 * meta-data, creates the preference and config holders, reads device identifiers, and initialises
 * image loading, the chat server settings and the SSL store, then registers for connection events.
 * The rest of the app reaches that state through static fields and getters. It hands objects
 * between screens through the one-shot extras map, starts or restarts the chat service, and can
 * schedule a repeating wake-up for the message service.
 */
package com.tordalia.v360;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tordalia.chat.client.config.AccountSettings;
import com.tordalia.chat.client.config.ConnectionManager;
import com.tordalia.chat.client.config.ServerSettings;
import com.tordalia.chat.client.data.ProviderInitializer;
import com.tordalia.chat.client.model.ConnectionState;
import com.tordalia.chat.client.model.StateHolder;
import com.tordalia.chat.client.service.XMPPService;
import com.tordalia.oxygen.util.ContextHolder;
import com.tordalia.oxygen.util.Logger;
import com.tordalia.v360.common.VehiclePrefs;
import com.tordalia.v360.service.MessageService;
import com.tordalia.v360.utils.AppUtils;

import de.duenndns.ssl.MemorizingTrustManager;
import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("deprecation")
public class MyApplication extends Application {
	private static VehiclePrefs dataManager;
	private static com.tordalia.v360.common.AppConfig appConfig;
	public static InputMethodManager inputMethodManager;
	public static Context appContext;
	public static final String deviceModel = Build.MODEL;
	public final static String sdkVersion = Build.VERSION.SDK;
	public static String imei;
	public static String imsi;
	public static String baseUrl;
	public static String macAddress;
	private MemorizingTrustManager trustManager;
	private static Map<String, Object> extras = new HashMap<String, Object>();
	public static int launchCount = 0;
	public static int activeCount = 0;
	PendingIntent messagePendingIntent;

	/**
	 * Reads and removes in one step, so each stored value is handed over once; a second call with
	 * the same key returns null.
	 */
	@SuppressWarnings("static-access")
	public static Object takeExtra(String key) {
		Object result = extras.get(key);
		if (result != null) {
			extras.remove(key);
		}
		return result;
	}

	public static void putExtra(String key, Object value) {
		extras.put(key, value);
	}

	private static MyApplication instance;

	/**
	 * The lazy path builds from appContext, so it only works once onCreate has set that field.
	 */
	public static VehiclePrefs getDataManager() {
		if (dataManager == null)
			dataManager = new VehiclePrefs(VehiclePrefs.getDefaultPrefs(appContext));
		return dataManager;
	}

	/**
	 * Demo mode always counts as pro. Otherwise an explicit hasGps wins: "1" gives true and any
	 * other non-empty value gives false. Only when hasGps is empty does the device type decide:
	 * the three listed types give false, and everything else, including an empty type, gives true.
	 */
	public static boolean isProDevice() {
		if (VehiclePrefs.isDemo(getInstance())) {
			return true;// 游客模式
		}
		boolean isProDevice;
		if (TextUtils.isEmpty(getDataManager().hasGps)) {
			isProDevice = !("GID 360C1".equals(getDataManager().deviceType) || "GID 360C2".equals(getDataManager().deviceType) || "GID 360G".equals(getDataManager().deviceType));
		} else {
			isProDevice = "1".equals(getDataManager().hasGps);
		}
		return isProDevice;
	}

	public static com.tordalia.v360.common.AppConfig getAppConfig() {
		if (appConfig == null)
			appConfig = new com.tordalia.v360.common.AppConfig(appContext);
		return appConfig;
	}

	public static MyApplication getInstance() {
		return instance;
	}

	// 设置当前版本的环境
	public void loadSceneConfig() {
		// An unknown or missing SCENE value leaves the current scene unchanged, which is release
		// by default. Without any meta-data bundle, neither the version nor baseUrl is set, and
		// baseUrl stays null.
		String sceneName;
		try {
			ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = info.metaData;
			if (bundle != null) {
				sceneName = bundle.getString("SCENE");
				if ("dev".equalsIgnoreCase(sceneName)) {
					AppConfig.setCurrentScene(AppConfig.devScene);// 开发
				} else if ("release".equalsIgnoreCase(sceneName)) {
					AppConfig.setCurrentScene(AppConfig.releaseScene);// 发布
				} else if ("test".equalsIgnoreCase(sceneName)) {
					AppConfig.setCurrentScene(AppConfig.testScene);// 测试
				}
				AppConfig.setAppVersion(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);

				/*** assign url****/
				baseUrl = AppConfig.getProperty("base_url");
			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	public void scheduleMessageService() {
		messagePendingIntent = PendingIntent.getService(this, 0, new Intent(this, MessageService.class), PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// Fires once immediately, then every 2 * 60 * 1000 = 120000 ms, waking the device if
		// needed. FLAG_UPDATE_CURRENT returns the same PendingIntent on each call, so calling this
		// again replaces the earlier alarm rather than adding a second one.
		manager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), 2 * 60 * 1000, messagePendingIntent);
	}

	private Intent xmppIntent;

	/**
	 * Any service started earlier is stopped first, so calling this again restarts the chat
	 * service with a fresh intent.
	 */
	public void startXmppService() {
		if (xmppIntent != null) {
			stopXmppService();
			xmppIntent = null;
		}
		xmppIntent = new Intent(this, XMPPService.class);
		startService(xmppIntent);
	}

	public void stopXmppService() {
		if (xmppIntent != null) {
			stopService(xmppIntent);
		}
	}
	
	/**
	 * Reflects only the most recent StateHolder event: true after NetConnected, false after any
	 * other state.
	 */
	private boolean connected = false;
	public boolean isConnected(){
		return connected;
	}

	@Override
	public void onCreate() {
		// The order matters. instance and appContext come first because the static getters depend
		// on them, and loadSceneConfig must run before ServerSettings.init so that the properties
		// passed there belong to the chosen scene.
		super.onCreate();
		Logger.info("test", "Myapplication onCreate");
		instance = this;
		appContext = getApplicationContext();
		loadSceneConfig();
		ContextHolder.init(getApplicationContext());
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		EventBus.getDefault().configureLogSubscriberExceptions(false);
		dataManager = new VehiclePrefs(VehiclePrefs.getDefaultPrefs(this));
		appConfig = new com.tordalia.v360.common.AppConfig(getApplicationContext());
		MyApplication.imei = AppUtils.getDeviceId(getApplicationContext());
		MyApplication.imsi = AppUtils.getImsi(getApplicationContext());
		MyApplication.macAddress = AppUtils.getMacAddress(getApplicationContext());
		MyApplication.inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		trustManager = new MemorizingTrustManager(this);
		getAppConfig().load();
		ServerSettings.init(AppConfig.getCurrentProperties(), true);
		ProviderInitializer.initialize(getApplicationContext());
		ConnectionManager.getInstance().initSslStore(MyApplication.this);
		AccountSettings.enabled = AppConfig.chatDebug;
		EventBus.getDefault().register(this);
	}

	/**
	 * EventBus calls this by name for each posted StateHolder once onCreate has registered the
	 * application.
	 */
	public void onEvent(StateHolder event) {
		Logger.debug("test", "onevent=" + event.state);
		if (event.state == ConnectionState.NetConnected) {
			connected = true;
		}else{
			connected = false;
		}

	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		EventBus.getDefault().unregister(this);
	}

}
