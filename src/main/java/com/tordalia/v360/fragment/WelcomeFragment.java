/*
 * Welcome screen. It inflates the welcome layout, keeps the login and register buttons and their
 * containers, and exposes them so the host can attach handlers and reveal the containers with
 * showButtons. When AppUtils reports density 240 and a 360 dp width, both containers move up to a
 * 110 dp bottom margin. Once the activity exists, the root view is sized to the content height and
 * the logo image is set.
 */
package com.tordalia.v360.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tordalia.v360.base.BaseFragment;
import com.tordalia.v360.utils.AppUtils;
import com.tordalia.v360c.R;

public class WelcomeFragment extends BaseFragment{
	
	private ImageButton registerBtn,loginBtn;
	private View loginLayout,registerLayout;
	private View rootView;

	private void setBottomMargin(View view,int px){
		// The cast requires both containers to sit directly in a RelativeLayout. setLayoutParams
		// is called again so the changed margin is applied.
		RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) view.getLayoutParams();
		rp.bottomMargin = px;
		view.setLayoutParams(rp);
	}
	/**
	 * 特定屏幕下上移按钮布局
	 */
	private void adjustForScreen(){
		if(AppUtils.isDensity240(getActivity()) && AppUtils.getScreenWidthDp(getActivity()) == 360){
			setBottomMargin(loginLayout, AppUtils.dpToPx(getActivity(), 110.0F));
			setBottomMargin(registerLayout, AppUtils.dpToPx(getActivity(), 110.0F));
		}
	}
	
	
	public ImageButton getRegisterButton() {
		return registerBtn;
	}


	public ImageButton getLoginButton() {
		return loginBtn;
	}

	public void showButtons(){
		loginLayout.setVisibility(View.VISIBLE);
		registerLayout.setVisibility(View.VISIBLE);
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		AppUtils.setViewHeight(rootView, AppUtils.getContentHeight(getActivity()));
		((ImageView)getView().findViewById(R.id.image_logo)).setImageResource(R.drawable.logo);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.welcome, container, false);
		registerBtn = (ImageButton)findView(rootView, R.id.registerBtn);
		loginBtn = (ImageButton)findView(rootView, R.id.loginBtn);
		loginLayout = findView(rootView, R.id.loginLayout);
		registerLayout = findView(rootView, R.id.registerLayout);
		adjustForScreen();
		return  rootView;
	}
	
}
