/*
 * Fragment base that gives each fragment its own NetWorkHelp, created in onAttach from the host
 * activity and released in onDestroy. Requests go to MyApplication.baseUrl, can carry an extra
 * object and can be cancelled by tag. Results come back through the ui* callbacks, which toast
 * errors and dismiss the progress HUD.
 */
package com.tordalia.v360.base;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.net.NetWorkHelp;
import com.tordalia.oxygen.net.NetWorkHelpInterf;
import com.tordalia.v360.MyApplication;

public class BaseFragment extends Fragment implements NetWorkHelpInterf {
	protected NetWorkHelp netHelper;

	@Override
	public void InterruptNet(String requestTag) {

	}

	@SuppressWarnings("unchecked")
	public <E extends View> E findView(View rootView, int id) {
		return (E) rootView.findViewById(id);
	}

	public void dismissProgress() {
		netHelper.dismissHud();
	}

	public void cancelNet(String requestTag) {
		netHelper.cancelwhichNet(requestTag);
	}

	public void postNet(String id, String method, Class<?> classOfT) {
		netHelper.netPost(id, MyApplication.baseUrl, method, classOfT);
	}
	
	public void postNetWithExtra(String id, String method, Class<?> classOfT, Object object) {
		netHelper.netPost(id, MyApplication.baseUrl, method, classOfT, object);
	}
	
	public void showProgress(String msg) {
		netHelper.showProgressHUD("", msg);

	}

	@Override
	public void onAttach(Activity activity) {
		// Created before super.onAttach, so the helper methods here work only once the fragment is
		// attached.
		netHelper = new NetWorkHelp(activity,this);
		super.onAttach(activity);
	}
	
	@Override
	public void onDestroy() {
		netHelper.onDestroy();
		super.onDestroy();
	}
	
	public MyApplication getMyApplication() {
		// getActivity() is null while detached, so call this only between attach and detach.
		return (MyApplication) getActivity().getApplication();
	}

	@Override
	public void uiSuccess(NetMessageInfo netMessageInfo) {
		
	}

	@Override
	public void uiError(NetMessageInfo netMessageInfo) {
		if (netMessageInfo.responsebean != null) {
			Toast.makeText(getActivity(), netMessageInfo.responsebean.note, Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(getActivity(), netMessageInfo.errorsId, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void uiFailure(NetMessageInfo netMessageInfo) {
		Toast.makeText(getActivity(), netMessageInfo.errorsId, Toast.LENGTH_LONG).show();
	}

	@Override
	public void uiFinish(NetMessageInfo netMessageInfo) {
		dismissProgress();
	}
}
