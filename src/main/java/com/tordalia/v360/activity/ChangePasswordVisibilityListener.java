/*
 * Shows or hides the new-password text of ChangePasswordActivity when a checkable button changes
 * state. It decides from the activity's newPasswordToggle rather than from the callback arguments.
 */
package com.tordalia.v360.activity;

import android.text.InputType;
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
        // The toggle is read directly, so the result is the same whichever button fires the
        // callback.
        if (activity.newPasswordToggle.isChecked()) {
            activity.newPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            // Each branch puts the caret back at the end of the typed text after switching the
            // input type.
            activity.newPasswordEdit.setSelection(activity.newPasswordEdit.getText().length());
        } else {
            activity.newPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            activity.newPasswordEdit.setSelection(activity.newPasswordEdit.getText().length());
        }
    }
}
