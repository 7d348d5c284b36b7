package com.tordalia.v360.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.tordalia.oxygen.net.BaseBean;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.util.PasswordEncoder;
import com.tordalia.v360.base.BaseABSActivity;
import com.tordalia.v360.net.NetNameID;
import com.tordalia.v360.net.PackagePostData;
import com.tordalia.v360.utils.AppUtils;
import com.tordalia.v360.utils.SMSCodeBroadcast;
import com.tordalia.v360c.R;

import java.util.Timer;

/**
 * Forgotten password: an SMS check code (filled in by itself when the SMS arrives) and a new
 * password. On success the phone number and the new password go back to the login page.
 */
public class ResetPasswordActivity extends BaseABSActivity implements View.OnClickListener {
	/** getVerCode type of a password reset; registering uses 0. */
	private static final int VER_TYPE_RESET = 1;

	EditText phoneEdit;
	EditText checkCodeEdit;
	EditText passwordEdit;
	CompoundButton seePasswordToggle;
	Button checkCodeButton;
	private Button submitButton;
	int countDownSeconds = 60;
	boolean canRequestCode = true;
	Timer timer;
	CountdownTask countDownTask;
	Handler handler;
	private SMSCodeBroadcast smsReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_password);
		getSupportActionBar().setTitle(R.string.forget_password);
		phoneEdit = findView(R.id.reset_phone_edit);
		checkCodeEdit = findView(R.id.reset_code_edit);
		passwordEdit = findView(R.id.reset_pwd_edit);
		seePasswordToggle = findView(R.id.reset_show_pwd);
		checkCodeButton = findView(R.id.reset_code_button);
		submitButton = findView(R.id.reset_submit_button);
		seePasswordToggle.setOnCheckedChangeListener(new ResetPasswordToggleListener(this));
		checkCodeButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		handler = new CountdownHandler(this);
	}

	/**
	 * A cancelled Timer cannot schedule again, so each start gets a new one.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		timer = new Timer();
		countDownTask = new CountdownTask(this);
		IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		smsReceiver = new SMSCodeBroadcast(this, new ResetPasswordCodeListener(this));
		registerReceiver(smsReceiver, filter);
	}

	@Override
	protected void onStop() {
		unregisterReceiver(smsReceiver);
		smsReceiver.unregister();
		timer.cancel();
		// The stopped timer ends any countdown, so the button is given back.
		handler.sendEmptyMessage(1);
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		String phone = phoneEdit.getText().toString().trim();
		if (v == checkCodeButton) {
			if (!AppUtils.isPhoneNumber(phone)) {
				Toast.makeText(this, R.string.error_num, Toast.LENGTH_SHORT).show();
			} else if (canRequestCode) {
				canRequestCode = false;
				checkCodeButton.setClickable(false);
				postNet(NetNameID.GET_VER_CODE, PackagePostData.getVerCodeString(phone, VER_TYPE_RESET), BaseBean.class);
				countDownSeconds = 60;
				countDownTask.cancel();
				countDownTask = new CountdownTask(this);
				timer.schedule(countDownTask, 0, 1000);
			}
		} else if (v == submitButton) {
			String code = checkCodeEdit.getText().toString().trim();
			String password = passwordEdit.getText().toString().trim();
			if (AppUtils.isEmptyOrDash(phone)) {
				Toast.makeText(this, R.string.empty_tele_phone, Toast.LENGTH_SHORT).show();
			} else if (AppUtils.isEmptyOrDash(code)) {
				Toast.makeText(this, R.string.empty_check_code, Toast.LENGTH_SHORT).show();
			} else if (password.length() < 6) {
				Toast.makeText(this, R.string.less_word_passwd, Toast.LENGTH_SHORT).show();
			} else {
				showProgress(NetNameID.resetPwd);
				postNet(NetNameID.resetPwd, PackagePostData.resetPwd(phone, code, PasswordEncoder.encode(password)), BaseBean.class);
			}
		}
	}

	@Override
	public void uiSuccess(NetMessageInfo netMessageInfo) {
		if (NetNameID.GET_VER_CODE.equals(netMessageInfo.threadName)) {
			Toast.makeText(this, R.string.receive_check_code_and_wait, Toast.LENGTH_SHORT).show();
		} else if (NetNameID.resetPwd.equals(netMessageInfo.threadName)) {
			Toast.makeText(this, R.string.act_reset_success, Toast.LENGTH_SHORT).show();
			// The login page takes the typed password, as the user would type it there.
			Intent data = new Intent();
			data.putExtra("phonenum", phoneEdit.getText().toString().trim());
			data.putExtra("passWord", passwordEdit.getText().toString().trim());
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	public void uiError(NetMessageInfo netMessageInfo) {
		if (NetNameID.GET_VER_CODE.equals(netMessageInfo.threadName)) {
			handler.sendEmptyMessage(1);
		}
		super.uiError(netMessageInfo);
	}

	@Override
	public void uiFailure(NetMessageInfo netMessageInfo) {
		if (NetNameID.GET_VER_CODE.equals(netMessageInfo.threadName)) {
			handler.sendEmptyMessage(1);
		}
		super.uiFailure(netMessageInfo);
	}
}
