/*
 * Screen for changing the operation password, which requires the user's name, ID card number and a
 * new password. The tap handler checks the three fields in order and stops at the first failure,
 * so at most one toast appears and no request is sent. Valid input goes to the
 * alertOperationPassword endpoint. On success the cached user is marked as having an operation
 * password, stored, and announced, then the server message is shown and the screen closes. On
 * failure only the message is shown and the inputs stay for another try.
 */
package com.velvatra.metacollection.android.controller.operation;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velvatra.metacollection.android.R;
import com.velvatra.metacollection.android.core.base.controller.activity.BaseActivity;
import com.velvatra.metacollection.android.core.event.EventConstant;
import com.velvatra.metacollection.android.core.event.EventManager;
import com.velvatra.metacollection.android.core.user.manager.UserManager;
import com.velvatra.metacollection.android.core.view.XToast;
import com.velvatra.metacollection.android.service.core.network.impl.MetaLoad;
import com.velvatra.metacollection.android.service.core.network.model.XModel;
import com.velvatra.metacollection.android.service.model.UserEntity;

import java.util.HashMap;
import java.util.Map;

public class AlertPasswordActivity extends BaseActivity {

    /**
     * contentTextView is the new-password field, despite its name.
     */
    private EditText nameEditText, idcardEditText, contentTextView;


    private TextView loginTextView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        initMetaToolbar();

        nameEditText = findViewById(R.id.nameEditText);


        idcardEditText = findViewById(R.id.idcardEditText);

        contentTextView = findViewById(R.id.contentTextView);

        loginTextView = findViewById(R.id.loginTextView);

        loginTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Validation order is name, ID card, password; the first empty field shows its
                // toast and returns before anything is sent.
                if (TextUtils.isEmpty(nameEditText.getText().toString())) {

                    XToast.show("姓名不能为空");

                    return;
                }


                if (TextUtils.isEmpty(idcardEditText.getText().toString())) {

                    XToast.show("身份证号不能为空");
                    return;
                }


                if (TextUtils.isEmpty(contentTextView.getText().toString())) {

                    XToast.show("密码不能为空");

                    return;
                }

                // The length must be exactly 6, so an input of 5 or 7 characters is rejected here
                // with a toast.
                if (contentTextView.getText().toString().length() != 6) {

                    XToast.show("密码必须为6位数字");

                    return;
                }

                // The request carries three fields keyed PASSWORD, NAME and ID_CARD, read straight
                // from the inputs without trimming.
                Map<String, String> params = new HashMap<>();

                params.put("PASSWORD", contentTextView.getText().toString());


                params.put("NAME", nameEditText.getText().toString());


                params.put("ID_CARD", idcardEditText.getText().toString());

                // The request runs asynchronously, and onCallBack runs later with the server's
                // result.
                new MetaLoad<>()
                        .setInterface("/metauser/alertOperationPassword")
                        .setListener(new MetaLoad.IListener<Object>() {
                            @Override
                            public void onCallBack(XModel<Object> model) {

                                if (model.isSuccess()) {

                                    // The cached user object is changed in place and then passed
                                    // to alert, so later reads, such as
                                    // OperationPasswordActivity's check, see the flag as "Y".
                                    UserEntity userEntity = UserManager.getManager().getUser();

                                    userEntity.setIS_SETTING_OPERATING_PASSWORD("Y");

                                    UserManager.getManager().alert(userEntity);

                                    // REFRESH_SETTING is the same signal that is posted after a
                                    // first-time set.
                                    EventManager.post(EventConstant.REFRESH_SETTING);

                                    model.showDesc();

                                    // Closing only after a success returns the user to the screen
                                    // that opened this one.
                                    finish();

                                } else {

                                    // On failure the flag is left unchanged, and the server's
                                    // description explains the rejection.
                                    model.showDesc();

                                }
                            }

                        }).post(params);

            }
        });

    }

    @Override
    protected int getLayoutId() {
        // BaseActivity inflates this layout, so the view lookups in onCreate depend on these ids
        // being present in it.
        return R.layout.activity_alert_password;
    }
}
