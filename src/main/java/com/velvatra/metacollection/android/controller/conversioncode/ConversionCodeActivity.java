/*
 * Lets the user redeem a code typed into one input field. The send button rejects empty input with
 * a toast. Otherwise it posts the text as the "CODE" field to the conversion-code interface
 * through MetaLoad and shows whatever description the response carries. The cancel icon closes the
 * screen. The field is looked up in onCreate before either listener is attached, so the click
 * handlers can read it.
 */
package com.velvatra.metacollection.android.controller.conversioncode;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.velvatra.metacollection.android.R;
import com.velvatra.metacollection.android.core.base.controller.activity.BaseActivity;
import com.velvatra.metacollection.android.core.view.XToast;
import com.velvatra.metacollection.android.service.core.network.impl.MetaLoad;
import com.velvatra.metacollection.android.service.core.network.model.XModel;

import java.util.HashMap;
import java.util.Map;

public class ConversionCodeActivity extends BaseActivity {

    private EditText contentTextView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_conversion_code;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMetaToolbar();
        contentTextView = findViewById(R.id.contentTextView);
        findViewById(R.id.sendLinearLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty only catches zero-length text, so input made only of spaces
                // passes this check and is sent as is.
                if (TextUtils.isEmpty(contentTextView.getText().toString())){
                    XToast.show("兑换码不能为空");
                    return;
                }
                // The request body is a single key-value pair, and the key must match what the
                // interface expects.
                Map<String, String> map = new HashMap<>();
                map.put("CODE", contentTextView.getText().toString());
                new MetaLoad<>().setInterface("/metauser/conversionCode").setListener(new MetaLoad.IListener<Object>() {
                    @Override
                    public void onCallBack(XModel<Object> model) {
                        // The callback does not branch on the result, so success and failure both
                        // show the model's description.
                        model.showDesc();
                    }
                }).post(map, true);
            }
        });

        findViewById(R.id.cancelImageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the activity is the only action of the cancel icon, and any typed code
                // is dropped.
                finish();
            }
        });
    }
}
