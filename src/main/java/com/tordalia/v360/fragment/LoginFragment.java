/*
 * Signs a user in with a phone number and password. onCreateView fills the phone field from stored
 * data and wires the login and forgot-password listeners. attemptLogin encodes the password,
 * checks both fields and posts the request "signin". When that reply succeeds, uiSuccess saves the
 * account, starts the chat and message services and replaces this screen with the main tab
 * activity.
 */
package com.tordalia.v360.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.chat.client.config.AccountSettings;
import com.tordalia.chat.client.data.MyCardManager;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.util.ButtonDecorator;
import com.tordalia.oxygen.util.PasswordEncoder;
import com.tordalia.v360.MyApplication;
import com.tordalia.v360.activity.MainTabActivity;
import com.tordalia.v360.base.BaseFragment;
import com.tordalia.v360.bean.SigninBean;
import com.tordalia.v360.net.PackagePostData;
import com.tordalia.v360.utils.AppUtils;
import com.tordalia.v360c.R;

public class LoginFragment extends BaseFragment {

    private EditText phoneEdit;
    private EditText pwdEdit;
    private ImageButton closeButton;
    private Button loginButton;
    private View rootView;
    /**
     * Kept from the last attempt so that uiSuccess saves the number and encoded password actually
     * sent, even if the fields change meanwhile.
     */
    String phoneNumber;
    String pass;

    private void requestSignin(String phonenumber, String encryptPass) {
        showProgress("signin");
        // The pushId that saveSigninInfo stores (the device id): the stored one is still empty at the
        // first login, and the message poll asks by it.
        String postStr = PackagePostData.signin(phonenumber, encryptPass, AppUtils.getDeviceId(getActivity()), MyApplication.getDataManager().firstOpen + "");
        postNet("signin", postStr, SigninBean.class);
    }

    /**
     * closeButton is set in onCreateView, so call this only after the view has been created.
     */
    public void setCloseListener(View.OnClickListener closeListener) {
        closeButton.setOnClickListener(closeListener);
    }

    public void attemptLogin() {
        // Store values at the time of the login attempt.
        phoneNumber = phoneEdit.getText().toString().trim();
        String password = pwdEdit.getText().toString().trim();
        // The password is encoded before the empty check, so the check below tests the encoded
        // value, not the typed text.
        pass = PasswordEncoder.encode(password);

        // A request is sent only when both values are non-empty; otherwise a toast names the
        // missing field and nothing else happens.
        if (TextUtils.isEmpty(phoneNumber)) {
            Toast.makeText(getActivity(), R.string.input_phonenum, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(pass)) {
            Toast.makeText(getActivity(), R.string.input_password, Toast.LENGTH_SHORT).show();
        } else {
            requestSignin(phoneNumber, pass);
        }
    }

    public void showKeyboard() {
        AppUtils.showKeyboard(getActivity(), phoneEdit);
    }

    public void gotoMainTab() {
        Intent intent = new Intent(getActivity(), MainTabActivity.class);
        // CLEAR_TOP drops any activities above an existing MainTabActivity. finish() then closes
        // this fragment's host activity, so Back does not return to the login screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The root is inflated without a parent, so once the activity exists its height is set
        // here to the content height.
        AppUtils.setViewHeight(rootView, AppUtils.getContentHeight(getActivity()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 100 that carries data fills the fields, from the
        // extras "phonenum" and "passWord".
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null) {
            phoneEdit.setText(data.getStringExtra("phonenum"));
            pwdEdit.setText(data.getStringExtra("passWord"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.login, null);
        phoneEdit = (EditText) findView(rootView, R.id.phone_edit);
        phoneEdit.setText(MyApplication.getDataManager().phoneNum);
        pwdEdit = (EditText) findView(rootView, R.id.pwd_edit);
        closeButton = (ImageButton) findView(rootView, R.id.close_btn);
        loginButton = (Button) findView(rootView, R.id.login_btn);

        TextView forgetPass = (TextView) findView(rootView, R.id.forget_pass);
        forgetPass.setOnClickListener(new LoginResetPasswordClickListener(this));
        loginButton.setOnClickListener(new LoginClickListener(this));

        ButtonDecorator.getInstance(getActivity()).decorate(loginButton);
        return rootView;
    }

    @Override
    public void uiError(NetMessageInfo oinfo) {
        super.uiError(oinfo);
    }

    @Override
    public void uiFailure(NetMessageInfo oinfo) {
        super.uiFailure(oinfo);
    }

    @Override
    public void uiSuccess(NetMessageInfo oinfo) {
        super.uiSuccess(oinfo);
        // This name matches the one requestSignin gave to postNet, so replies to other requests
        // are ignored here.
        if ("signin".equals(oinfo.threadName)) {
            SigninBean signin = (SigninBean) oinfo.responsebean;
            // Each saving step uses the phoneNumber and pass stored by attemptLogin, not the
            // current text in the fields.
            AppUtils.saveSigninInfo(signin, getActivity(), phoneNumber, pass);
            AccountSettings.saveAccount(getActivity(), phoneNumber);
            MyCardManager.setCardKey(phoneNumber);
            getMyApplication().startXmppService();
            getMyApplication().scheduleMessageService();
            gotoMainTab();
        }
    }
}
