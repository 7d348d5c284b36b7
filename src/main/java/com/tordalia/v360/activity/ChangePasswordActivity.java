package com.tordalia.v360.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.tordalia.oxygen.net.BaseBean;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.util.PasswordEncoder;
import com.tordalia.v360.MyApplication;
import com.tordalia.v360.base.BaseABSActivity;
import com.tordalia.v360.common.VehiclePrefs;
import com.tordalia.v360.net.NetNameID;
import com.tordalia.v360.net.PackagePostData;
import com.tordalia.v360c.R;

/**
 * Changes the password of the signed-in user; the stored password follows on success.
 */
public class ChangePasswordActivity extends BaseABSActivity implements View.OnClickListener {
	EditText oldPasswordEdit;
	EditText newPasswordEdit;
	CompoundButton oldPasswordToggle;
	CompoundButton newPasswordToggle;
	private String newPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password);
		getSupportActionBar().setTitle(R.string.change_password);
		oldPasswordEdit = findView(R.id.change_old_pwd_edit);
		newPasswordEdit = findView(R.id.change_new_pwd_edit);
		oldPasswordToggle = findView(R.id.change_show_old_pwd);
		newPasswordToggle = findView(R.id.change_show_new_pwd);
		oldPasswordToggle.setOnCheckedChangeListener(new PasswordToggleListener(this));
		newPasswordToggle.setOnCheckedChangeListener(new ChangePasswordVisibilityListener(this));
		findViewById(R.id.change_submit_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String oldPassword = oldPasswordEdit.getText().toString().trim();
		newPassword = PasswordEncoder.encode(newPasswordEdit.getText().toString().trim());
		if (oldPassword.length() == 0) {
			Toast.makeText(this, R.string.input_password, Toast.LENGTH_SHORT).show();
		} else if (newPassword.length() < 6) {
			Toast.makeText(this, R.string.less_word_passwd, Toast.LENGTH_SHORT).show();
		} else {
			showProgress(NetNameID.changePwd);
			postNet(NetNameID.changePwd, PackagePostData.changePwd(MyApplication.getDataManager().token, MyApplication.getDataManager().userId,
					PasswordEncoder.encode(oldPassword), newPassword), BaseBean.class);
		}
	}

	@Override
	public void uiSuccess(NetMessageInfo netMessageInfo) {
		VehiclePrefs.getDefaultPrefs(this).edit().putString("passWord", newPassword).commit();
		Toast.makeText(this, R.string.set_sucess, Toast.LENGTH_SHORT).show();
		finish();
	}
}
