/*
 * Plain-Activity counterpart of the action-bar base. It creates a NetWorkHelp in onCreate with
 * this activity as context and callback, pushes itself onto ActivityStack and registers on the
 * default EventBus, then undoes all three in onDestroy before super. postNet always targets
 * MyApplication.baseUrl, showProgress and the ui* callbacks drive the helper's HUD and toasts, and
 * onPause and onResume report to MobclickAgent.
 */
package com.tordalia.v360.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import com.tordalia.chat.client.model.NetworkEvent;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.net.NetWorkHelp;
import com.tordalia.oxygen.net.NetWorkHelpInterf;
import com.tordalia.v360.ActivityStack;
import com.tordalia.v360.MyApplication;
import com.tordalia.v360c.R;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class BaseActivity extends Activity implements NetWorkHelpInterf {
	public NetWorkHelp netHelper;
	public String tag = this.getClass().getSimpleName();
	
	@Override
	public void InterruptNet(String requestTag) {
		
	}
	
	public void dismissProgress() {
		netHelper.dismissHud();
	}
	
	/**
	 * netHelper exists only after onCreate, so calling this earlier throws NullPointerException.
	 */
	public void postNet(String id,String method,Class<?> classOfT){
		netHelper.netPost(id, MyApplication.baseUrl, method, classOfT);
	}
	
	/**
	 * The cast holds only if the manifest names MyApplication as the application class.
	 */
	public MyApplication getMyApplication() {
		return (MyApplication) getApplication();
	}

	public void showProgress(String msg) {
		netHelper.showProgressHUD("", msg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		netHelper = new NetWorkHelp(this, this);
		ActivityStack.getInstance().push(this);
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		// Each step mirrors one in onCreate; skipping unregister would leave the default bus
		// holding this destroyed activity.
		netHelper.onDestroy();
		ActivityStack.getInstance().pop(this);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	/**
	 * xmpp断开通知
	 */
	public void onEventMainThread(final NetworkEvent event) {
		// Skips the toast once the activity is finishing, since a NetworkEvent can arrive while it
		// is closing.
		if(!isFinishing()){
			Toast.makeText(this,R.string.xmpp_connect_fail, Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public void uiSuccess(NetMessageInfo netMessageInfo) {
		
	}

	@Override
	public void uiError(NetMessageInfo netMessageInfo) {
		if (netMessageInfo.responsebean != null) {
			Toast.makeText(this, netMessageInfo.responsebean.note, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void uiFailure(NetMessageInfo netMessageInfo) {
		Toast.makeText(this, netMessageInfo.errorsId, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void uiFinish(NetMessageInfo netMessageInfo) {
		netHelper.dismissHud();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		default:
			consumed = super.onOptionsItemSelected(item);
			break;
		}
		return consumed;
	}
	
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}
	
}
