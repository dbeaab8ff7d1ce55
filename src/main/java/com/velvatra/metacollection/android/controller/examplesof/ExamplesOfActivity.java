/*
 * Lets the user transfer one owned item, passed in by launch, to a blockchain address typed into
 * the form. onCreate fills in the item details and shows or hides the operation-password field
 * from the cached user flag. loadData then asks /nft/gainSettingPassword for the current flag and
 * overrides that choice. Tapping the submit text checks the address and opens a confirm dialog;
 * only the dialog's agree action posts the ID, address and password to /nft/examplesOfNFT. Without
 * an entity in the intent, onCreate stops after a toast, so no listener is set and no request is
 * sent.
 */
package com.velvatra.metacollection.android.controller.examplesof;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvatra.metacollection.android.R;
import com.velvatra.metacollection.android.controller.main.dialog.ExamplesOfDialog;
import com.velvatra.metacollection.android.core.base.controller.activity.BaseActivity;
import com.velvatra.metacollection.android.core.event.EventConstant;
import com.velvatra.metacollection.android.core.event.EventManager;
import com.velvatra.metacollection.android.core.user.manager.UserManager;
import com.velvatra.metacollection.android.core.utils.ImageLoad;
import com.velvatra.metacollection.android.core.utils.Utils;
import com.velvatra.metacollection.android.core.view.XToast;
import com.velvatra.metacollection.android.service.core.network.impl.MetaLoad;
import com.velvatra.metacollection.android.service.core.network.model.XModel;
import com.velvatra.metacollection.android.service.model.MineNFTEntity;
import com.velvatra.metacollection.android.service.model.SettingOperatingPasswordModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * 描述: 转赠
 */
public class ExamplesOfActivity extends BaseActivity {
    private TextView loginTextView;
    /**
     * The item to transfer, read once from the KEY extra; its ID is what the transfer request
     * sends.
     */
    private MineNFTEntity entity;

    private EditText passwordEditText;
    private EditText addressEditText;

    private LinearLayout passwordLinearLayout;// 操作密码输入框
    private TextView passwordTag;// 操作密码标签

    @Override
    protected int getLayoutId() {
        return R.layout.activity_examples_of;
    }

    /**
     * KEY carries the entity through putExtra's Serializable overload, which matches
     * getSerializableExtra in onCreate.
     */
    public static void launch(Context context, MineNFTEntity entity) {
        Intent intent = new Intent(context, ExamplesOfActivity.class);
        intent.putExtra("KEY", entity);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMetaToolbar("转赠好友");

        loginTextView = findViewById(R.id.loginTextView);
        entity = (MineNFTEntity) getIntent().getSerializableExtra("KEY");
        if (entity == null) {
            XToast.show("系统出现问题");
            // The screen stays open but unfilled here: the later views, the click handler and
            // loadData are all skipped.
            return;
        }

        passwordTag = findViewById(R.id.passwordTag);
        passwordLinearLayout = findViewById(R.id.passwordLinearLayout);
        passwordEditText =  findViewById(R.id.passwordEditText);
        addressEditText = findViewById(R.id.addressEditText);

        // 是否设置了操作密码？
        if ("Y".equals(UserManager.getManager().getUser().getIS_SETTING_OPERATING_PASSWORD())) {
            // Only the exact string "Y" shows the field and its tag; null or any other value hides
            // both until loadData answers.
            passwordLinearLayout.setVisibility(View.VISIBLE);
            passwordTag.setVisibility(View.VISIBLE);
        } else {
            passwordLinearLayout.setVisibility(View.GONE);
            passwordTag.setVisibility(View.GONE);
        }

        TextView limitTextView = findViewById(R.id.limitTextView);
        limitTextView.setText(entity.getSERIAL_NUMBER());

        TextView priceTextView = findViewById(R.id.priceTextView);

        // formatToDateString turns "yyyy-MM-dd HH:mm:ss" text into the yyyy年MM月dd日 form; text it
        // cannot parse is shown as received.
        priceTextView.setText("收藏于 " + formatToDateString(entity.getCREATETIME()));

        ImageView contentImageView = findViewById(R.id.contentImageView);
        ImageLoad.loadImageForRounded(this, entity.getNFT_URL(), contentImageView, 10);

        TextView title = findViewById(R.id.title);
        Utils.typefaceDinBold(title);
        title.setText(entity.getNFT_NAME());

        loginTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty address is rejected; spaces or any other text pass. The password
                // is sent as typed, with no check here.
                if (TextUtils.isEmpty(addressEditText.getText().toString())) {
                    XToast.show("区块链地址不能为空");
                    return;
                }

                // A new dialog is built on every tap; its two Runnables capture this instance so
                // that each can dismiss it.
                ExamplesOfDialog dialog = new ExamplesOfDialog(ExamplesOfActivity.this);
                dialog.setAgreeListener(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog closes before the request is sent. The form values are read
                        // at agree time, not when the dialog opened.
                        dialog.dismiss();

                        // 过户
                        Map<String, String> body = new HashMap<>();
                        // The request carries three fields: the entity's ID and the current text
                        // of the address and password inputs.
                        body.put("ID", entity.getID());
                        body.put("BLOCKCHAIN_ADDRESS", addressEditText.getText().toString());
                        body.put("PASSWORD", passwordEditText.getText().toString());
                        new MetaLoad<>()
                                .setInterface("/nft/examplesOfNFT")
                                .setListener(new MetaLoad.IListener<Object>() {
                                    @Override
                                    public void onCallBack(XModel<Object> model) {
                                        // On success, REFRESH_MINE_INFO is posted and the screen
                                        // closes. On failure the server message is shown and the
                                        // form stays for another try.
                                        if (model.isSuccess()) {
                                            model.showDesc();

                                            EventManager.post(EventConstant.REFRESH_MINE_INFO);
                                            finish();
                                        } else {
                                            model.showDesc();
                                        }
                                    }
                                })
                                .post(body, true);
                    }
                });
                dialog.setCancelListener(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        // Runs after the click handler is set, so the form works even before the password flag
        // arrives.
        loadData();
    }

    /**
     * Fetches the operation-password flag with a GET and sets the field's visibility from it. On
     * an unsuccessful reply the cached user flag decides instead, which repeats the choice made in
     * onCreate.
     */
    private void loadData() {
        new MetaLoad<SettingOperatingPasswordModel>()
                .setInterface("/nft/gainSettingPassword")
                .setListener(SettingOperatingPasswordModel.class, new MetaLoad.IListener<SettingOperatingPasswordModel>() {
                    @Override
                    public void onCallBack(XModel<SettingOperatingPasswordModel> model) {
                        if (model.isSuccess()) {
                            if ("Y".equals(model.getData().getIS_SETTING_OPERATING_PASSWORD())) {
                                passwordLinearLayout.setVisibility(View.VISIBLE);
                                passwordTag.setVisibility(View.VISIBLE);
                            } else {
                                passwordLinearLayout.setVisibility(View.GONE);
                                passwordTag.setVisibility(View.GONE);
                            }
                        } else {
                            if ("Y".equals(UserManager.getManager().getUser().getIS_SETTING_OPERATING_PASSWORD())) {
                                passwordLinearLayout.setVisibility(View.VISIBLE);
                                passwordTag.setVisibility(View.VISIBLE);
                            } else {
                                passwordLinearLayout.setVisibility(View.GONE);
                                passwordTag.setVisibility(View.GONE);
                            }
                        }
                    }
                })
                .get(true);
    }

    /**
     * Parses the full date-time pattern and reformats only the date part. A ParseException is
     * printed and the input is returned unchanged. DateFormat.parse reads from the start of the
     * text, so anything after a valid date-time is ignored.
     */
    public static String formatToDateString(String time) {
        try {
            TimeZone timeZone = TimeZone.getDefault();
            TimeZone.setDefault(timeZone);
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = fmt.parse(time);
            SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
            return format.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }
}
