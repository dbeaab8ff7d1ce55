/*
 * Lets the user edit their nickname. The field is prefilled from the cached user, and submitting
 * posts NICKNAME to "/metauser/alertUserNickname". On success the cached UserEntity is updated and
 * saved, REFRESH_SETTING is broadcast and the screen closes. On failure only the server message is
 * shown.
 */
package com.velvatra.metacollection.android.controller.alertnickname;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.velvatra.metacollection.android.R;
import com.velvatra.metacollection.android.core.base.controller.activity.BaseActivity;
import com.velvatra.metacollection.android.core.event.EventConstant;
import com.velvatra.metacollection.android.core.event.EventManager;
import com.velvatra.metacollection.android.core.user.manager.UserManager;
import com.velvatra.metacollection.android.service.core.network.impl.MetaLoad;
import com.velvatra.metacollection.android.service.core.network.model.XModel;
import com.velvatra.metacollection.android.service.model.UserEntity;

import java.util.HashMap;
import java.util.Map;

public class AlertNicknameActivity extends BaseActivity {

    EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initMetaToolbar("修改昵称");
        editText = findViewById(R.id.editText);
        editText.setText(UserManager.getManager().getUser().getNICKNAME());

        findViewById(R.id.commitLinearLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, String> params = new HashMap<>();
                // The text is sent exactly as typed; an empty field is posted as an empty string.
                params.put("NICKNAME", editText.getText().toString());

                new MetaLoad<>()
                        .setInterface("/metauser/alertUserNickname")
                        .setListener(new MetaLoad.IListener() {
                            @Override
                            public void onCallBack(XModel xModel) {
                                if (xModel.isSuccess()) {
                                    UserEntity userEntity = UserManager.getManager().getUser();
                                    // Reads the value that was actually submitted from params, not
                                    // the EditText, which the user may have edited while the
                                    // request was pending.
                                    userEntity.setNICKNAME(params.get("NICKNAME"));
                                    UserManager.getManager().alert(userEntity);
                                    xModel.showDesc();
                                    // The cache is saved before the event is posted, so listeners
                                    // that reload settings read the new nickname.
                                    EventManager.post(EventConstant.REFRESH_SETTING);
                                    finish();
                                } else {
                                    // On failure the screen stays open with the typed text intact,
                                    // so the user can retry.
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
        return R.layout.activity_alert_nickname;
    }
}
