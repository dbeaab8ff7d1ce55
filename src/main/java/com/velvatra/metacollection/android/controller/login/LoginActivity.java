/*
 * A phone-entry screen where sending requires the agreement checkbox. When isCheck is set, the
 * login button records consent with MobSDK and AppSetting and calls checkSend. Otherwise it opens
 * an agreement dialog whose confirm ticks the checkbox and runs the same consent-and-send steps.
 * checkSend posts the phone to /metauser/checkSendSMS and, on success, opens SendSMSActivity with
 * the phone and a flag saying whether to hide the invite-code field. The dialog links and the two
 * policy text views open the same two pages in WebActivity.
 */
package com.velvatra.metacollection.android.controller.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.mob.MobSDK;
import com.velvatra.metacollection.android.R;
import com.velvatra.metacollection.android.controller.web.WebActivity;
import com.velvatra.metacollection.android.core.appsetting.AppSetting;
import com.velvatra.metacollection.android.core.base.controller.activity.BaseActivity;
import com.velvatra.metacollection.android.service.core.network.impl.MetaLoad;
import com.velvatra.metacollection.android.service.core.network.model.XModel;
import com.velvatra.metacollection.android.service.model.CheckRegisterModel;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity {
    private ImageView cancelImageView;
    private TextView loginTextView;
    private EditText editText;
    private ImageView checkImageView;
    /**
     * This flag mirrors the checkbox image: every place that changes the image also changes it.
     * The login button reads only this flag to decide whether the dialog is needed.
     */
    private boolean isCheck = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        totalState();
        topReservedSpace(findViewById(R.id.topView));
        editText = findViewById(R.id.editText);

        cancelImageView = findViewById(R.id.cancelImageView);
        cancelImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loginTextView = findViewById(R.id.loginTextView);
        // Both branches end in the same consent steps followed by checkSend. The dialog branch
        // defers them until its confirm button runs the runnable.
        loginTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCheck) {
                    //后面选择了要给用户标志一下
                    MobSDK.submitPolicyGrantResult(true, null);
                    AppSetting.savePermissionsSetting(true);
                    checkSend();
                } else {
                    showUserAgreement(new Runnable() {
                        @Override
                        public void run() {
                            //后面选择了要给用户标志一下
                            MobSDK.submitPolicyGrantResult(true, null);
                            AppSetting.savePermissionsSetting(true);
                            checkSend();
                        }
                    });
                }
            }
        });
        checkImageView = findViewById(R.id.checkImageView);
        // The image and the flag toggle together. For example, from unchecked a tap gives
        // xuanzhong and true, and a second tap gives weixuanzhong and false.
        checkImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isCheck) {
                    checkImageView.setImageResource(R.drawable.weixuanzhong);
                    isCheck = false;
                } else {
                    checkImageView.setImageResource(R.drawable.xuanzhong);
                    isCheck = true;
                }
            }
        });
        // Every creation starts unchecked, so consent saved on an earlier visit does not pre-tick
        // the box.
        checkImageView.setImageResource(R.drawable.weixuanzhong);
        isCheck = false;

        findViewById(R.id.userTextView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebActivity.launch(LoginActivity.this, "https://docs.example/res/%E7%94%A8%E6%88%B7%E6%9C%8D%E5%8A%A1%E5%8D%8F%E8%AE%AE.html");
            }
        });
        findViewById(R.id.privateTextView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebActivity.launch(LoginActivity.this, "https://docs.example/res/%E9%9A%90%E7%A7%81%E6%94%BF%E7%AD%96.html");
            }
        });
    }

    private void checkSend() {
        // The phone is sent exactly as typed, with no format or emptiness check here; only the
        // reply's isSuccess decides whether to continue.
        Map<String, String> params = new HashMap<>();
        params.put("PHONE", editText.getText().toString());
        new MetaLoad<CheckRegisterModel>()
                .setInterface("/metauser/checkSendSMS")
                .setListener(CheckRegisterModel.class, new MetaLoad.IListener<CheckRegisterModel>() {
                    @Override
                    public void onCallBack(XModel<CheckRegisterModel> model) {
                        if (model.isSuccess()) {
                            Intent intent = new Intent(LoginActivity.this, SendSMSActivity.class);
                            // The field is read again when the reply arrives, so the extra carries
                            // whatever the field holds at that moment.
                            intent.putExtra("PHONE", editText.getText().toString());
                            // An IS_REGISTER of "Y" makes SendSMSActivity hide the invite-code
                            // field. Any other value, including null, sends "N" and the field
                            // stays visible.
                            if ("Y".equals(model.getData().getIS_REGISTER())) {
                                intent.putExtra("IS_HIND_INVITE_CODE", "Y");
                            } else {
                                intent.putExtra("IS_HIND_INVITE_CODE", "N");
                            }
                            startActivity(intent);
                        } else {
                            // On failure the model's showDesc handles the message, and no screen
                            // is opened.
                            model.showDesc();
                        }
                    }
                })
                .post(params, true);
    }

    private AlertDialog aAlertDialog = null;

    private void showUserAgreement(Runnable aRunnable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View inflate = LayoutInflater.from(this).inflate(R.layout.user_agreement_layout, null);

        TextView contentTextView = inflate.findViewById(R.id.content);
        contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableStringBuilder agreementText = new SpannableStringBuilder();
        agreementText.append("请务必阅读并充分理解《用户协议》和《隐私协议》各条款式，包括但不限于：为了向您提供及通讯、资料查看等，我们需要收集您的设备信息、操作日志等个人信息。您可以在设置中查看、变更及回收授权。可阅读《用户协议》和《隐私政策》了解详细信息。如您同意，请点击\"同意\"开始接受我们的服务。");
        // The offsets 95–101 and 102–108 are tied to the exact text appended above; any change to
        // that text requires recounting them.
        agreementText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebActivity.launch(LoginActivity.this, "https://docs.example/res/%E7%94%A8%E6%88%B7%E6%9C%8D%E5%8A%A1%E5%8D%8F%E8%AE%AE.html");
            }
        }, 95, 101, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementText.setSpan(new ForegroundColorSpan(Color.parseColor("#62D1C3")), 95, 101, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebActivity.launch(LoginActivity.this, "https://docs.example/res/%E9%9A%90%E7%A7%81%E6%94%BF%E7%AD%96.html");
            }
        }, 102, 108, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementText.setSpan(new ForegroundColorSpan(Color.parseColor("#62D1C3")), 102, 108, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentTextView.setText(agreementText);
        // Unlike the splash dialog, cancel only closes the dialog; the box stays unchecked and
        // nothing is sent.
        inflate.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aAlertDialog.dismiss();
            }
        });
        inflate.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm ticks the box before running the runnable, so a later tap on login takes
                // the direct branch without a dialog.
                aAlertDialog.dismiss();
                checkImageView.setImageResource(R.drawable.xuanzhong);
                isCheck = true;
                aRunnable.run();
            }
        });
        builder.setView(inflate);
        aAlertDialog = builder.create();
        // Without setCancelable(false), Back also closes this dialog, with the same effect as
        // cancel.
        aAlertDialog.show();
    }
}
