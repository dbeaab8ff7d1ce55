/*
 * Account and security screen with three rows. They open the nickname editor, the
 * operation-password screen, or a cancellation confirmation dialog. Agreeing in the dialog posts
 * an empty parameter map to the APPLY_CANCEL_ACCOUNT interface. The response's description is
 * shown, and only on success is the user logged out, the login screen opened and this activity
 * finished.
 */
package com.velvatra.metacollection.android.controller.accountsafe;

import android.content.Intent;
import android.os.Bundle;

import com.velvatra.metacollection.android.R;
import com.velvatra.metacollection.android.controller.alertnickname.AlertNicknameActivity;
import com.velvatra.metacollection.android.controller.login.LoginActivity;
import com.velvatra.metacollection.android.controller.main.dialog.AccountCancelDialog;
import com.velvatra.metacollection.android.controller.operation.OperationPasswordActivity;
import com.velvatra.metacollection.android.core.base.controller.activity.BaseActivity;
import com.velvatra.metacollection.android.core.user.manager.UserManager;
import com.velvatra.metacollection.android.service.core.network.core.api.ApiConstant;
import com.velvatra.metacollection.android.service.core.network.impl.MetaLoad;
import com.velvatra.metacollection.android.service.core.network.model.XModel;

import java.util.HashMap;

/**
 * 账号与安全：修改昵称、操作密码、注销账号
 */
public class AccountSafetyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMetaToolbar("账号与安全");

        findViewById(R.id.nicknameLinearLayout).setOnClickListener(v ->
                startActivity(new Intent(AccountSafetyActivity.this, AlertNicknameActivity.class)));
        findViewById(R.id.operationLinearLayout).setOnClickListener(v ->
                startActivity(new Intent(AccountSafetyActivity.this, OperationPasswordActivity.class)));
        findViewById(R.id.cancelAccountLinearLayout).setOnClickListener(v -> {
            AccountCancelDialog dialog = new AccountCancelDialog(AccountSafetyActivity.this);
            // Cancel only closes the dialog, and no request is sent.
            dialog.setCancelListener(dialog::dismiss);
            dialog.setAgreeListener(() -> {
                // The dialog is closed before the request starts, so it does not stay on screen
                // while the callback is pending.
                dialog.dismiss();
                // A new MetaLoad is built on each agree click, so repeated clicks send separate
                // requests.
                new MetaLoad<>()
                        .setInterface(ApiConstant.APPLY_CANCEL_ACCOUNT)
                        .setListener(new MetaLoad.IListener() {
                            @Override
                            public void onCallBack(XModel xModel) {
                                // showDesc is called for every response, whether or not it
                                // succeeded.
                                xModel.showDesc();
                                if (xModel.isSuccess()) {
                                    // 注销成功后退出登录
                                    UserManager.getManager().logout();
                                    // The login screen is started before finish, so leaving this
                                    // screen lands on login rather than on the screen beneath it.
                                    startActivity(new Intent(AccountSafetyActivity.this, LoginActivity.class));
                                    finish();
                                }
                            }
                        })
                        .post(new HashMap<>(), true);
            });
            dialog.show();
        });
    }

    @Override
    protected int getLayoutId() {
        // Layout supplied to the base class through getLayoutId.
        return R.layout.activity_account_safety;
    }
}
