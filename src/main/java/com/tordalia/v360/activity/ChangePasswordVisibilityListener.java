package com.tordalia.v360.activity;

import android.widget.CompoundButton;

/**
 * 切换密码是否可见的监听器
 */
class ChangePasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    final ChangePasswordActivity activity;

    ChangePasswordVisibilityListener(ChangePasswordActivity changepasswordactivity) {
        activity = changepasswordactivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        // Reads the toggle's state, not the flag argument.
        if (activity.newPasswordToggle.isChecked()) {
            // 144 shows the password as plain text; 129 (text 1 plus password 128) masks it.
            activity.newPasswordEdit.setInputType(144);
            // Changing the input type moves the cursor, so it is put back at the end.
            activity.newPasswordEdit.setSelection(activity.newPasswordEdit.getText().length());
        } else {
            activity.newPasswordEdit.setInputType(129);
            activity.newPasswordEdit.setSelection(activity.newPasswordEdit.getText().length());
        }
    }
}
