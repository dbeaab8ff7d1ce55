/*
 * Submits real-name identity verification. On tap, the name and ID card fields are checked for
 * emptiness in order, and only the first empty one is reported. Both values are then posted as
 * NAME and ID_CARD to "/metauser/identityAuthentication". On success the cached user is marked
 * REAL_NAME_AUTHENTICATION "Y" and saved, then REFRESH_SETTING is broadcast and the screen closes.
 * Otherwise the server message is shown and the inputs stay in place.
 */
package com.velvatra.metacollection.android.controller.authidcard;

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
import com.velvatra.metacollection.android.core.utils.Utils;
import com.velvatra.metacollection.android.core.view.XToast;
import com.velvatra.metacollection.android.service.core.network.impl.MetaLoad;
import com.velvatra.metacollection.android.service.core.network.model.XModel;
import com.velvatra.metacollection.android.service.model.UserEntity;

import java.util.HashMap;
import java.util.Map;

public class AuthIdCardActivity extends BaseActivity {

    EditText nameEditText, idcardEditText;
    private TextView authStateTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the DIN bold typeface to the title view.
        Utils.typefaceDinBold(this.findViewById(R.id.title));
        nameEditText = findViewById(R.id.nameEditText);
        idcardEditText = findViewById(R.id.idcardEditText);
        authStateTextView = findViewById(R.id.authStateTextView);

        initMetaToolbar();
        // Despite its name, authStateTextView shows the current user's masked phone number.
        authStateTextView.setText(Utils.dimPhone(UserManager.getManager().getUser().getPHONE()));
        findViewById(R.id.commitLinearLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // TextUtils.isEmpty rejects only zero-length text, so a name of spaces passes this
                // check and is sent.
                if (TextUtils.isEmpty(nameEditText.getText().toString())) {
                    XToast.show("姓名不能为空");
                    return;
                }
                if (TextUtils.isEmpty(idcardEditText.getText().toString())) {
                    XToast.show("身份证不能为空");
                    return;
                }

                Map<String, String> params = new HashMap<>();
                params.put("NAME", nameEditText.getText().toString());
                params.put("ID_CARD", idcardEditText.getText().toString());

                new MetaLoad<>()
                        .setInterface("/metauser/identityAuthentication")
                        .setListener(new MetaLoad.IListener() {
                            @Override
                            public void onCallBack(XModel xModel) {
                                if (xModel.isSuccess()) {
                                    UserEntity userEntity = UserManager.getManager().getUser();
                                    // The flag is set locally from the success response without
                                    // refetching the user, so the cached state relies on the
                                    // server having accepted the request.
                                    userEntity.setREAL_NAME_AUTHENTICATION("Y");
                                    UserManager.getManager().alert(userEntity);
                                    xModel.showDesc();
                                    // Posted after the cache update so listeners that reload
                                    // settings read the verified flag.
                                    EventManager.post(EventConstant.REFRESH_SETTING);
                                    finish();
                                } else {
                                    xModel.showDesc();
                                }
                            }
                        })
                        .post(params, true);
            }
        });

    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_auth_id_card;
    }
}
