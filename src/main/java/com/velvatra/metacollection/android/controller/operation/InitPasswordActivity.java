/*
 * Screen for setting an operation password for the first time, using a single password field.
 * Tapping the button checks that the field is not empty and has exactly six characters, then sends
 * only the password to the initOperationPassword endpoint. The result is handled the same way as
 * the change flow: success updates and stores the user's flag, posts a refresh event, shows the
 * message and closes; failure shows the message only.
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

public class InitPasswordActivity extends BaseActivity {

    /**
     * The only input on this screen, holding the new password despite its name.
     */
    private EditText contentTextView;


    private TextView loginTextView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        initMetaToolbar();

        contentTextView = findViewById(R.id.contentTextView);

        loginTextView = findViewById(R.id.loginTextView);

        loginTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The empty check runs first, so an empty field gets its own message rather than
                // the length message.
                if (TextUtils.isEmpty(contentTextView.getText().toString())) {

                    XToast.show("密码不能为空");

                    return;
                }


                // The length must be exactly 6; for example, "12345" stops here and no request is
                // sent.
                if (contentTextView.getText().toString().length() != 6) {

                    XToast.show("密码必须为6位数字");

                    return;
                }


                // Unlike the change flow, no name or ID card is sent; the password is the only
                // field.
                Map<String, String> params = new HashMap<>();

                params.put("PASSWORD", contentTextView.getText().toString());

                new MetaLoad<>()
                        .setInterface("/metauser/initOperationPassword")
                        .setListener(new MetaLoad.IListener<Object>() {
                            @Override
                            public void onCallBack(XModel<Object> model) {

                                // The success path matches AlertPasswordActivity: update the flag,
                                // store the user, post REFRESH_SETTING, show the message and close.
                                if (model.isSuccess()) {

                                    UserEntity userEntity = UserManager.getManager().getUser();

                                    userEntity.setIS_SETTING_OPERATING_PASSWORD("Y");

                                    UserManager.getManager().alert(userEntity);

                                    EventManager.post(EventConstant.REFRESH_SETTING);

                                    model.showDesc();

                                    finish();

                                } else {

                                    // The flag stays as it was, so reopening
                                    // OperationPasswordActivity still offers the set-up flow.
                                    model.showDesc();

                                }
                            }

                        }).post(params);

            }
        });

    }

    @Override
    protected int getLayoutId() {
        // The layout must contain contentTextView and loginTextView, because onCreate looks both
        // up by id.
        return R.layout.activity_init_password;
    }
}
