/*
 * The verification-code step of phone login. onCreate registers an SMSSDK EventHandler and
 * immediately calls sendSMS. sendSMS shows a progress dialog, asks /metauser/checkSendSMS whether
 * sending is allowed and, if so, has SMSSDK send a code to the PHONE extra. The handler works on
 * the UI thread: it dismisses the dialog, and on success records the send on the server and starts
 * a 60-second countdown that blocks resending. The login button posts phone, code and optional
 * invite code to /metauser/phoneLogin; on success it stores the user and opens MainActivity.
 */
package com.velvatra.metacollection.android.controller.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.smssdk.wrapper.TokenVerifyResult;

import com.velvatra.metacollection.android.R;
import com.velvatra.metacollection.android.controller.main.MainActivity;
import com.velvatra.metacollection.android.core.base.controller.activity.BaseActivity;
import com.velvatra.metacollection.android.core.event.EventConstant;
import com.velvatra.metacollection.android.core.event.EventManager;
import com.velvatra.metacollection.android.core.user.manager.UserManager;
import com.velvatra.metacollection.android.core.view.XToast;
import com.velvatra.metacollection.android.core.view.dialog.XDialog;
import com.velvatra.metacollection.android.service.core.network.impl.MetaLoad;
import com.velvatra.metacollection.android.service.core.network.model.XModel;
import com.velvatra.metacollection.android.service.model.UserEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SendSMSActivity extends BaseActivity {
    private TextView loginTextView;
    private TextView sendTextView;
    private TextView alertView;
    private EditText editText;
    private EventHandler eventHandler;
    private EditText codeText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_send_smsactivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        codeText = findViewById(R.id.codeText);
        initMetaToolbar();
        // "Y" comes from LoginActivity for a registered number and hides the invite-code field.
        // Any other value, or a missing extra, shows the field.
        if ("Y".equals(getIntent().getStringExtra("IS_HIND_INVITE_CODE"))) {
            findViewById(R.id.inviteFrameLayout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.inviteFrameLayout).setVisibility(View.VISIBLE);
        }
        loginTextView = findViewById(R.id.loginTextView);
        editText = findViewById(R.id.editText);
        alertView = findViewById(R.id.alertView);
        alertView.setText("验证码已发送至 " + getIntent().getStringExtra("PHONE") + "\n请在下方输入数字验证码");
        loginTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty code is rejected locally with a toast, and no request is sent.
                if (TextUtils.isEmpty(editText.getText().toString())) {
                    XToast.show("请输入验证码");
                    return;
                }
                Map<String, String> params = new HashMap<>();
                params.put("PHONE", getIntent().getStringExtra("PHONE"));
                // INVITE_CODE is added only when the field has text, so a blank field sends no key
                // at all.
                if(!TextUtils.isEmpty(codeText.getText().toString())){
                    params.put("INVITE_CODE", codeText.getText().toString());
                }
                params.put("SMS_CODE", editText.getText().toString());
                new MetaLoad<UserEntity>()
                        .setInterface("/metauser/phoneLogin")
                        .setListener(UserEntity.class, model -> {
                            // The user is stored before REFRESH_MINE_INFO is posted, so listeners
                            // see the new login. finish() keeps Back from returning to this step.
                            if (model.isSuccess()) {
                                UserManager.getManager().login(model.getData());
                                EventManager.post(EventConstant.REFRESH_MINE_INFO);
                                startActivity(new Intent(SendSMSActivity.this, MainActivity.class));
                                finish();
                            } else {
                                model.showDesc();
                            }
                        })
                        .post(params, true);
            }
        });
        sendTextView = findViewById(R.id.sendTextView);

        eventHandler = new EventHandler() {
            @Override
            public void afterEvent(final int event, final int result, final Object data) {
                // All handling is posted through runOnUiThread, so views and the shared dialog,
                // timer and midTime are touched only on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This guards against the case where no dialog has been created yet. Each
                        // sendSMS replaces the field, so only the latest dialog is dismissed.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (result == SMSSDK.RESULT_COMPLETE) {
                            if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {//获取验证码成功
                                Map<String, String> params = new HashMap<>();
                                params.put("PHONE", getIntent().getStringExtra("PHONE"));
                                new MetaLoad<>()
                                        .setInterface("/metauser/sendSMSRecord")
                                        .post(params, false);
                                // Removing the listener for the countdown means taps on the resend
                                // view do nothing until the countdown ends.
                                sendTextView.setOnClickListener(null);
                                midTime = 60;
                                // Worked trace: midTime is 60 and the first tick runs at once
                                // (delay 0), showing "59s 后重新发送". Later ticks come every 1000 ms.
                                // The 60th tick brings midTime to 0, cancels the timer, shows
                                // "重新发送" and re-attaches sendSMS as the click listener. Timer
                                // ticks on its own thread, so each tick is posted back to the UI
                                // thread.
                                timer = new Timer();
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                midTime--;
                                                if (midTime == 0) {
                                                    timer.cancel();
                                                    sendTextView.setText("重新发送");
                                                    sendTextView.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            sendSMS();
                                                        }
                                                    });
                                                } else {
                                                    sendTextView.setText(midTime + "s 后重新发送");
                                                }
                                            }
                                        });
                                    }
                                }, 0, 1000);
                            } else if (event == 9) {
                                TokenVerifyResult tokenVerifyResult = (TokenVerifyResult) data;
                            }
                        } else {
                            // Any result other than RESULT_COMPLETE shows the same failure toast.
                            // For results other than RESULT_ERROR, data is cast to Throwable and
                            // its trace printed first.
                            if(result == SMSSDK.RESULT_ERROR){
                                XToast.show("获取验证码失败");
                            } else {
                                ((Throwable) data).printStackTrace();
                                //数据请求失败返回
                                XToast.show("获取验证码失败");
                            }
                        }
                    }
                });
            }
        };
        SMSSDK.registerEventHandler(eventHandler);
        sendSMS();
    }

    /**
     * This is called from onCreate and, after a countdown ends, from the resend view. The progress
     * dialog stays up until the server check fails here or SMSSDK reports to the handler.
     */
    private void sendSMS() {
        dialog = XDialog.create(this);
        dialog.show();
        //检查是否可以发送消息
        Map<String, String> params = new HashMap<>();
        params.put("PHONE", getIntent().getStringExtra("PHONE"));
        // The currently typed code is sent along with the phone; on the first call from onCreate,
        // nothing has been typed in that field yet.
        params.put("SMS_CODE", editText.getText().toString());
        new MetaLoad<UserEntity>()
                .setInterface("/metauser/checkSendSMS")
                .setListener(UserEntity.class, new MetaLoad.IListener<UserEntity>() {
                    @Override
                    public void onCallBack(XModel<UserEntity> model) {
                        if (model.isSuccess()) {
                            // Only a successful server check reaches SMSSDK, so a rejected check
                            // never triggers an SMS.
                            SMSSDK.getVerificationCode("86", getIntent().getStringExtra("PHONE"));
                        } else {
                            model.showDesc();
                            dialog.dismiss();
                        }
                    }
                })
                .post(params, false);

    }

    /**
     * sendSMS creates this and the event handler dismisses it.
     */
    private XDialog dialog;
    /**
     * This is null until the first successful send; each successful send creates a new Timer.
     */
    private Timer timer;
    /**
     * Seconds left in the countdown. It is reset to 60 on each successful send and changed only on
     * the UI thread.
     */
    public long midTime = 60;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering keeps SMSSDK from calling back into a destroyed activity, and cancelling
        // stops further ticks. The timer is null if no send ever succeeded.
        SMSSDK.unregisterEventHandler(eventHandler);
        if (timer != null) {
            timer.cancel();
        }
    }
}
