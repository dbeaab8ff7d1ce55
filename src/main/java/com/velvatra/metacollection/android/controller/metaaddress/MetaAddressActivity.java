/*
 * Shows the current user's block-chain address, copies it to the clipboard on tap, and closes on
 * cancel. onCreate reads the address from UserManager for display, and the copy handler reads it
 * from UserManager again at click time. The copy handler shows a confirmation toast before it
 * copies.
 */
package com.velvatra.metacollection.android.controller.metaaddress;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velvatra.metacollection.android.R;
import com.velvatra.metacollection.android.core.base.controller.activity.BaseActivity;
import com.velvatra.metacollection.android.core.user.manager.UserManager;
import com.velvatra.metacollection.android.core.utils.Utils;
import com.velvatra.metacollection.android.core.view.XToast;

/**
 * 钱包地址页面
 * */
public class MetaAddressActivity extends BaseActivity {

    private TextView contentTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMetaToolbar();
        //display address of current account
        contentTextView = findViewById(R.id.contentTextView);
        contentTextView.setText(UserManager.getManager().getUser().getBLOCK_CHAIN_ADDRESS());


        findViewById(R.id.sendLinearLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //click to copy the address
                XToast.show("地址已复制到粘贴板");
                // Copies the address as read from the user record at click time, not the text held
                // by contentTextView.
                Utils.copy(MetaAddressActivity.this, UserManager.getManager().getUser().getBLOCK_CHAIN_ADDRESS());
            }
        });

        findViewById(R.id.cancelImageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_meta_address;
    }
}
