/*
 * Drives a sign-up screen. The user requests an SMS code for a phone number; this schedules a
 * once-per-second countdown task and ignores further requests while codeSendable is false. The
 * user then submits phone, code and a password that EncryptUtil encrypts. A successful register
 * response triggers a sign-in with the same phone and encrypted password, and a successful sign-in
 * saves the account and restarts to the main tab. The timer, countdown task, handler and SMS
 * receiver are rebuilt in onStart and released in onStop, so codeSendable and countdown outlive a
 * stop while the timer does not.
 */
package com.tordalia.v360.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.chat.client.config.AccountSettings;
import com.tordalia.chat.client.data.MyCardManager;
import com.tordalia.oxygen.net.BaseBean;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.util.EncryptUtil;
import com.tordalia.oxygen.util.PressEffect;
import com.tordalia.v360.ActivityStack;
import com.tordalia.v360.MyApplication;
import com.tordalia.v360.activity.ServerRuleActivity;
import com.tordalia.v360.base.BaseFragment;
import com.tordalia.v360.bean.RegisterBean;
import com.tordalia.v360.bean.SigninBean;
import com.tordalia.v360.net.PackagePostData;
import com.tordalia.v360.utils.AppUtils;
import com.tordalia.v360.utils.SMSCodeBroadcast;
import com.tordalia.v360c.R;

import java.util.Timer;

public class RegisterFragment extends BaseFragment implements View.OnClickListener {
    private EditText phoneEdit;
    private TextView serviceRuleText;
    EditText checkCodeEdit;
    EditText passwdEdit;
    Button checkCodeButton;
    private Button registerButton;
    private CheckBox serverRuleToggle;
    private ImageButton closeButton;
    CheckBox seePasswdToggle;
    /**
     * phone and passwd keep the values from the last register click; signin and saveSigninInfo
     * read them later, with passwd in its encrypted form.
     */
    private String phone, checkCode, passwd;
    private View rootView;
    public SMSCodeBroadcast smsReceiver;
    Timer timer;
    CountdownTask countdownTask;
    /**
     * True while a new code may be requested; the check-code click sets it false, and initTimers
     * reschedules the countdown task when it is false.
     */
    boolean codeSendable = true;
    /**
     * Reset to 60 on each code request and kept across onStop, since the fragment field is not
     * touched by the timer rebuild.
     */
    int countdown = 60;
    Handler handler;

    private void bindViews(View rootView) {
        phoneEdit = (EditText) findView(rootView, R.id.register_telephone_num_text);
        serviceRuleText = (TextView) findView(rootView, R.id.register_service_rule_text);
        checkCodeEdit = (EditText) findView(rootView, R.id.register_check_code_text);
        passwdEdit = (EditText) findView(rootView, R.id.register_passwd_text);
        checkCodeButton = (Button) findView(rootView, R.id.register_check_code_button);
        registerButton = (Button) findView(rootView, R.id.register_register_button);
        seePasswdToggle = (CheckBox) findView(rootView, R.id.register_see_passwd_toggle);
        serverRuleToggle = (CheckBox) findView(rootView, R.id.register_server_rule_togglebutton);
        closeButton = (ImageButton) findView(rootView, R.id.close_btn);
        PressEffect.getInstance(getActivity()).setPressedBackground(checkCodeButton, R.drawable.main_pressed);
        PressEffect.getInstance(getActivity()).setPressedBackground(registerButton, R.drawable.main_pressed);
    }

    private void signin(String username, String passwd) {
        // The pushId that saveSigninInfo stores (the device id), as LoginFragment sends it.
        postNet("signin", PackagePostData.signin(username, passwd, AppUtils.getDeviceId(getActivity()), MyApplication.getDataManager().firstOpen + ""), SigninBean.class);
    }

    private void register(String userName, String checkCode, String passwd) {
        showProgress("register");
        postNet("register", PackagePostData.getRegisterString(userName, checkCode, passwd), RegisterBean.class);
    }

    private void getVerCode(String userName) {
        postNet("getVerCode", PackagePostData.getVerCodeString(userName, 0), BaseBean.class);
    }

    /**
     * Runs on every onStart, because onStop cancels the timer and a cancelled Timer cannot
     * schedule again. A countdown that onStop cut short goes on from where it stood.
     */
    private void initTimers() {
        // A resumed countdown starts after a 1000 ms delay, whereas a fresh request in onClick
        // schedules with a 0 ms delay.
        timer = new Timer();
        countdownTask = new CountdownTask(this);
        registerSmsReceiver();
        handler = new RegisterHandler(this);
        if (!codeSendable) {
            timer.schedule(countdownTask, 1000, 1000);
        }
    }

    private void registerSmsReceiver() {

        IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        // SYSTEM_HIGH_PRIORITY (1000) is the top of the priority range, so this receiver gets
        // SMS_RECEIVED as early as possible.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        // A new receiver is made and registered on each onStart and removed in onStop; its
        // callback holds this fragment.
        smsReceiver = new SMSCodeBroadcast(getActivity(), new SmsCodeCallback(this));
        getActivity().registerReceiver(smsReceiver, filter);
    }

    private void unregisterSmsReceiver() {
        if (smsReceiver != null) {
            // The receiver is registered once more right before unregisterReceiver, so that call
            // finds it registered. Any exception from these calls is printed, and onStop carries
            // on.
            try {
                IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
                filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
                getActivity().registerReceiver(smsReceiver, filter);
                getActivity().unregisterReceiver(smsReceiver);
                smsReceiver.unregister();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void InterruptNet(String threadName) {
        super.InterruptNet(threadName);
    }

    /**
     * closeButton is bound in onCreateView, so this must be called after the view exists.
     */
    public void setCloseListener(View.OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }

    private void bindListeners() {
        checkCodeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        serviceRuleText.setOnClickListener(this);
        seePasswdToggle.setOnCheckedChangeListener(new SeePasswdChangeListener(this));
        serverRuleToggle.setOnCheckedChangeListener(new ServerRuleChangeListener(this));
    }

    /**
     * phoneEdit is bound in onCreateView, so this also needs the view to be created first.
     */
    public void initPhoneInput() {
        AppUtils.showKeyboard(getActivity(), phoneEdit);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The root view is sized to the activity's content height before the listeners are
        // attached; the views themselves were bound earlier in onCreateView.
        AppUtils.setViewHeight(rootView, AppUtils.getContentHeight(getActivity()));
        bindListeners();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.register_check_code_button:
            if ("".equals(phoneEdit.getText().toString())) {
                Toast.makeText(getActivity().getApplicationContext(), R.string.error_num, Toast.LENGTH_SHORT).show();
            } else if (codeSendable) {
                checkCodeButton.setClickable(false);
                getVerCode(phoneEdit.getText().toString().trim());
                countdown = 60;
                codeSendable = false;
                if (timer != null) {
                    // A cancelled TimerTask cannot be scheduled again, so the old task is
                    // cancelled and a new one is made. It is then scheduled with a 0 ms delay and
                    // a 1000 ms period. If timer is null, no countdown is scheduled.
                    if (countdownTask != null) {
                        countdownTask.cancel();
                        countdownTask = new CountdownTask(this);
                    }
                    timer.schedule(countdownTask, 0, 1000);
                }
            }
            break;
        case R.id.register_register_button:
            phone = phoneEdit.getText().toString().trim();
            checkCode = checkCodeEdit.getText().toString().trim();
            String typedPasswd = passwdEdit.getText().toString().trim();
            // Only the encrypted value is kept in passwd and sent to register and signin.
            passwd = EncryptUtil.encrypt(typedPasswd);
            // The first failing check shows its toast and stops; the password ones read the typed
            // password. The phone format is only checked once all three fields are non-empty.
            if (AppUtils.isEmptyOrDash(phone)) {
                Toast.makeText(getActivity().getApplicationContext(), R.string.empty_tele_phone, Toast.LENGTH_SHORT).show();
                return;
            } else if (AppUtils.isEmptyOrDash(checkCode)) {
                Toast.makeText(getActivity().getApplicationContext(), R.string.empty_check_code, Toast.LENGTH_SHORT).show();
                return;
            } else if (AppUtils.isEmptyOrDash(typedPasswd) || typedPasswd.length() < 6) {
                Toast.makeText(getActivity().getApplicationContext(), R.string.less_word_passwd, Toast.LENGTH_SHORT).show();
                return;
            } else if (!AppUtils.isPhoneNumber(phone)) {
                Toast.makeText(getActivity().getApplicationContext(), R.string.error_num, Toast.LENGTH_SHORT).show();
                return;
            } else if (!serverRuleToggle.isChecked()) {
                Toast.makeText(getActivity().getApplicationContext(), R.string.no_read_service_rule, Toast.LENGTH_SHORT).show();
                return;
            }

            register(phone, checkCode, passwd);
            break;

        case R.id.register_service_rule_text:
            Intent intent = new Intent();
            // Opens ServerRuleActivity on top of this screen; the form keeps its contents.
            intent.setClass(getActivity(), ServerRuleActivity.class);
            startActivity(intent);
            break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; onActivityCreated later sets its height and attaches the
        // listeners.
        rootView = inflater.inflate(R.layout.register_fragment_view, null);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onStart() {
        // initTimers runs before super.onStart, so the new timer, handler and receiver exist by
        // the time the base class starts.
        initTimers();
        super.onStart();
    }

    @Override
    public void onStop() {
        // The receiver is removed and the timer cancelled before super.onStop; the next onStart
        // replaces the cancelled timer.
        unregisterSmsReceiver();
        if (timer != null) {
            timer.cancel();
        }
        super.onStop();
    }

    @Override
    public void uiError(NetMessageInfo netMessageInfo) {
        // Both network failure paths send message 1 to the handler made in initTimers and then
        // leave the rest to the base class.
        handler.sendEmptyMessage(1);
        super.uiError(netMessageInfo);
    }

    @Override
    public void uiFailure(NetMessageInfo netMessageInfo) {
        handler.sendEmptyMessage(1);
        super.uiFailure(netMessageInfo);
    }

    @Override
    public void uiFinish(NetMessageInfo netMessageInfo) {
        super.uiFinish(netMessageInfo);
    }

    @Override
    public void uiSuccess(NetMessageInfo netMessageInfo) {
        // Response chain: getVerCode shows a toast, register triggers signin, and signin saves the
        // account, starts the XMPP service and the message poll (as a login does) and restarts
        // to the main tab. A null sign-in bean leaves the user on this screen.
        if ("getVerCode".equals(netMessageInfo.threadName)) {
            Toast.makeText(getActivity().getApplicationContext(), R.string.receive_check_code_and_wait, Toast.LENGTH_SHORT).show();
        }
        if ("register".equals(netMessageInfo.threadName)) {
            signin(phone, passwd);
        }
        if ("signin".equals(netMessageInfo.threadName)) {
            SigninBean signinBean = (SigninBean) netMessageInfo.responsebean;
            if (signinBean != null) {
                AppUtils.saveSigninInfo(signinBean, getActivity(), phone, passwd);
                AccountSettings.saveAccount(getActivity(), phone);
                MyCardManager.setCardKey(phone);
                getMyApplication().startXmppService();
                getMyApplication().scheduleMessageService();
                ActivityStack.restartToMainTab(getActivity());
            }
        }
        // The base class handler runs after this fragment's own steps, for every thread name.
        super.uiSuccess(netMessageInfo);
    }
}
