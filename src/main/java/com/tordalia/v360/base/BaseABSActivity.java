/*
 * Base for action-bar activities that ties each screen to shared networking, the activity stack,
 * the default EventBus and MobclickAgent analytics. onCreate builds a NetWorkHelp with this
 * activity as both context and callback. Requests sent through postNet or postNetCustom therefore
 * report back through the ui* methods here, which close the progress HUD or show a toast.
 * onDestroy undoes each registration that onCreate made.
 */
package com.tordalia.v360.base;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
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

public class BaseABSActivity extends ActionBarActivity implements NetWorkHelpInterf {
	public NetWorkHelp netHelper;
	/**
	 * Uses the runtime class, so each subclass gets its own simple name rather than this base
	 * name.
	 */
	public String tag = this.getClass().getSimpleName();

	@Override
	public void InterruptNet(String requestTag) {
		
	}


	public void postNet(String id, String method, Class<?> classOfT) {
		netHelper.netPost(id, MyApplication.baseUrl, method, classOfT);
	}
	
	public void postNetCustom(String id,String baseUrl, String method, Class<?> classOfT){
		netHelper.netPost(id, baseUrl, method, classOfT);
	}

	/**
	 * Unchecked cast where the type comes from the assignment, so assigning a TextView id to an
	 * ImageView variable throws ClassCastException at the call site.
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T findView(int resId) {
		return (T) findViewById(resId);
	}

	public void dismissProgress() {
		netHelper.dismissHud();
	}

	public void showProgress(String msg) {
		netHelper.showProgressHUD("", msg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		netHelper = new NetWorkHelp(this, this);
		ActivityStack.getInstance().push(this);
		// The theme must supply a support action bar, because the result is used without a null
		// check; enabling home lets the up item reach onOptionsItemSelected.
		getSupportActionBar().setHomeButtonEnabled(true);
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		netHelper.onDestroy();
		ActivityStack.getInstance().pop(this);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * xmpp断开通知
	 */
	public void onEventMainThread(final NetworkEvent event) {
		if (!isFinishing()) {
			Toast.makeText(this, R.string.xmpp_connect_fail, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void uiSuccess(NetMessageInfo netMessageInfo) {
		
	}

	@Override
	public void uiError(NetMessageInfo netMessageInfo) {
		// When responsebean is null, nothing is shown.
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
