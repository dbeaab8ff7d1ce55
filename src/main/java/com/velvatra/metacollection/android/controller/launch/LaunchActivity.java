/*
 * A splash screen that first makes the window draw under the system bars, then gates startup on
 * the privacy agreement. If AppSetting already records consent, the shared runnable runs at once.
 * Otherwise showUserAgreement shows a dialog that cannot be cancelled; its confirm button saves
 * consent and then runs the same runnable. The runnable checks the stored login token, reports the
 * policy grant to MobSDK and calls launch(), which opens MainActivity 1500 ms later and finishes
 * this screen.
 */
package com.velvatra.metacollection.android.controller.launch;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.mob.MobSDK;
import com.velvatra.metacollection.android.R;
import com.velvatra.metacollection.android.controller.main.MainActivity;
import com.velvatra.metacollection.android.controller.web.WebActivity;
import com.velvatra.metacollection.android.core.appsetting.AppSetting;
import com.velvatra.metacollection.android.core.base.controller.activity.BaseActivity;
import com.velvatra.metacollection.android.core.user.manager.UserManager;
import com.velvatra.metacollection.android.service.core.network.impl.MetaLoad;
import com.velvatra.metacollection.android.service.core.network.model.XModel;
import com.velvatra.metacollection.android.service.model.UserEntity;

public class LaunchActivity extends BaseActivity {
    private TextView tagTV;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_launch;
    }

    /**
     * These steps are shared by both consent paths. launch() is called right after tokenLogin()
     * returns, not from its listener, so opening MainActivity does not depend on the token check's
     * outcome.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            tokenLogin();
            MobSDK.submitPolicyGrantResult(true, null);
            launch();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        totalState();
        tagTV = findViewById(R.id.tagTV);
        // On Lollipop and later the app draws the bar backgrounds and paints the navigation bar
        // transparent. On O and later the light-bar flags give dark bar icons, and the layout
        // flags let content extend under the status and navigation bars. Older versions only get
        // the translucent navigation flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //取消导航栏透明
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            }
            //添加Flag把系统栏设为可绘制模式
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置导航栏颜色
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        //已经同意隐私政策
        if (AppSetting.getPermissionsSetting()) {
            runnable.run();
        }
        else {
            showUserAgreement(runnable);
        }
    }

    private void launch() {
        // Posting through tagTV runs the start on the main thread after 1500 ms. finish() keeps
        // Back in MainActivity from returning to the splash.
        tagTV.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(LaunchActivity.this, MainActivity.class));
                finish();
            }
        }, 1500);
    }

    /**
     * when permission dialog dismiss then execute here
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 leads to launch() once the loop over the grant results ends; other codes
        // get only the superclass handling.
        if (requestCode == 1) {
            int length = grantResults.length;
            int i = 0;
            for (i = 0; i < length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    break;
                }
            }
            launch();
        }
    }

    /**
     * This returns early when no user is logged in. Otherwise it asks /metauser/checkToken and
     * passes the returned UserEntity to UserManager.alert only on a successful reply.
     */
    private void tokenLogin() {
        if (!UserManager.getManager().isLogin()) {
            return;
        }
        new MetaLoad<UserEntity>()
                .setInterface("/metauser/checkToken")
                .setListener(UserEntity.class, new MetaLoad.IListener<UserEntity>() {
                    @Override
                    public void onCallBack(XModel<UserEntity> model) {
                        if (model.isSuccess()) {
                            UserManager.getManager().alert(model.getData());
                        }
                    }
                })
                .get(false);
    }

    /**
     * create() assigns this before show(), so the button listeners, which run only while the
     * dialog is visible, find it set.
     */
    private AlertDialog aAlertDialog = null;

    private void showUserAgreement(Runnable aRunnable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View inflate = LayoutInflater.from(this).inflate(R.layout.user_agreement_layout, null);

        TextView contentTextView = inflate.findViewById(R.id.content);
        // LinkMovementMethod is needed for the ClickableSpans below to receive taps.
        contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableStringBuilder agreementText = new SpannableStringBuilder();
        agreementText.append("请务必阅读并充分理解《用户协议》和《隐私协议》各条款式，包括但不限于：为了向您提供及通讯、资料查看等，我们需要收集您的设备信息、操作日志等个人信息。您可以在设置中查看、变更及回收授权。可阅读《用户协议》和《隐私政策》了解详细信息。如您同意，请点击\"同意\"开始接受我们的服务。");
        // The ranges 95–101 and 102–108 are hard-coded character offsets into the text appended
        // above, and each range gets both a click span and a colour span. Changing the wording
        // shifts which characters become links, so the offsets must be recounted.
        agreementText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebActivity.launch(LaunchActivity.this, "https://docs.example/res/%E7%94%A8%E6%88%B7%E6%9C%8D%E5%8A%A1%E5%8D%8F%E8%AE%AE.html");
            }
        }, 95, 101, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementText.setSpan(new ForegroundColorSpan(Color.parseColor("#62D1C3")), 95, 101, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebActivity.launch(LaunchActivity.this, "https://docs.example/res/%E9%9A%90%E7%A7%81%E6%94%BF%E7%AD%96.html");
            }
        }, 102, 108, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementText.setSpan(new ForegroundColorSpan(Color.parseColor("#62D1C3")), 102, 108, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentTextView.setText(agreementText);
        // Declining ends the whole process through System.exit(0), so the app cannot be used
        // without consent.
        inflate.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aAlertDialog.dismiss();
                System.exit(0);
                finish();
            }
        });
        // The saved flag sends later launches down the direct path in onCreate. The runnable
        // reports the grant to MobSDK a second time.
        inflate.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //后面选择了要给用户标志一下
                MobSDK.submitPolicyGrantResult(true, null);
                AppSetting.savePermissionsSetting(true);
                aAlertDialog.dismiss();
                aRunnable.run();
            }
        });
        builder.setView(inflate);
        aAlertDialog = builder.create();
        // Because the dialog is not cancelable, Back or a touch outside cannot close it; one of
        // the two buttons must be chosen.
        aAlertDialog.setCancelable(false);
        aAlertDialog.show();
    }

}
