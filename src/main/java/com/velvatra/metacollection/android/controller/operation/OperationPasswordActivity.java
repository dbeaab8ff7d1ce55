/*
 * Entry screen that sends the user to either the set-up or the change flow for the operation
 * password. It reads the cached user's operation-password flag once in onCreate, then sets the
 * title, the button label and the button's target to match. Whichever flow is chosen, this screen
 * finishes right after launching it, so going back skips it.
 */
package com.velvatra.metacollection.android.controller.operation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velvatra.metacollection.android.R;
import com.velvatra.metacollection.android.core.base.controller.activity.BaseActivity;
import com.velvatra.metacollection.android.core.user.manager.UserManager;

public class OperationPasswordActivity extends BaseActivity {



    private TextView title;


    private TextView loginTextView;



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        initMetaToolbar();

        initView();

        title = findViewById(R.id.title);

        loginTextView = findViewById(R.id.loginTextView);


        // "Y".equals(...) tolerates a null flag, so any value other than exactly "Y", null
        // included, leads to the set-up flow. getUser() itself must not return null.
        if("Y".equals(UserManager.getManager().getUser().getIS_SETTING_OPERATING_PASSWORD())) {

            title.setText("已设置操作密码");

            loginTextView.setText("修改操作密码");

            loginTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    startActivity(new Intent(OperationPasswordActivity.this, AlertPasswordActivity.class));

                    // Finishing here means that once the password screen closes after success, the
                    // user lands on the screen before this one.
                    finish();
                }
            });


        } else {

            title.setText("未设置操作密码");

            loginTextView.setText("设置操作密码");

            loginTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    startActivity(new Intent(OperationPasswordActivity.this, InitPasswordActivity.class));

                    finish();
                }
            });

        }


    }

    /**
     * Called from onCreate before the view lookups.
     */
    private void initView() {



    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_operation_password;
    }
}
