/*
 * Runs the invite campaign screen. onCreate binds the views and attaches two list adapters, then
 * calls loadData. loadData fetches the campaign info from "/nft/gainActionInfo", and on success
 * initView fills the header texts, the invite code, the invited-user list and the materials list.
 * Tapping loginTextView builds a QR code for an invite link on a background thread. It shows that
 * code on the UI thread, asks for permissions, then captures inviteFrameLayout as a bitmap and
 * passes it to shareSingleImage. loginTextView and coptImageView get their click listeners only in
 * initView, after a successful load.
 */
package com.velvatra.metacollection.android.controller.action;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvatra.metacollection.android.R;
import com.velvatra.metacollection.android.controller.action.adapter.ActionAdapter;
import com.velvatra.metacollection.android.controller.action.adapter.InviteNFTAdapter;
import com.velvatra.metacollection.android.core.base.controller.activity.BaseActivity;
import com.velvatra.metacollection.android.core.utils.CodeUtils;
import com.velvatra.metacollection.android.core.utils.ImageLoad;
import com.velvatra.metacollection.android.core.utils.Utils;
import com.velvatra.metacollection.android.core.view.XToast;
import com.velvatra.metacollection.android.service.core.network.impl.MetaLoad;
import com.velvatra.metacollection.android.service.core.network.model.XModel;
import com.velvatra.metacollection.android.service.core.thread.ThreadManager;
import com.velvatra.metacollection.android.service.model.GainActionInfoModel;

import java.util.UUID;

public class ActionActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private ActionAdapter adapter;
    private InviteNFTAdapter inviteNFTAdapter;
    private RecyclerView rewardRecyclerView;

    /**
     * 顶部
     */
    private TextView title, desc, subtitle, content;

    /**
     * 邀请码
     */
    private ImageView coptImageView;
    /**
     * Receives the generated QR bitmap just before inviteFrameLayout is captured, so the code
     * appears in the shared image.
     */
    ImageView codeImageView;
    private TextView loginTextView, codeTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loginTextView = findViewById(R.id.loginTextView);
        initMetaToolbar("最新活动");

        recyclerView = findViewById(R.id.recyclerView);
        coptImageView = findViewById(R.id.coptImageView);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ActionAdapter();
        recyclerView.setAdapter(adapter);

        rewardRecyclerView = findViewById(R.id.rewardRecyclerView);
        rewardRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        inviteNFTAdapter = new InviteNFTAdapter();
        codeImageView = findViewById(R.id.codeImageView);
        rewardRecyclerView.setAdapter(inviteNFTAdapter);


        // The round header image always shows the app icon resource, not a user avatar.
        ImageView headImageView = findViewById(R.id.headImageView);
        ImageLoad.loadUserRoundImage(this, R.mipmap.app_icon, headImageView);


        title = findViewById(R.id.title);
        desc = findViewById(R.id.desc);
        subtitle = findViewById(R.id.subtitle);
        content = findViewById(R.id.content);
        codeTextView = findViewById(R.id.codeTextView);

        // Called last so that every field used by initView is already bound when the response
        // arrives.
        loadData();
    }

    private void loadData() {
        new MetaLoad<GainActionInfoModel>()
                .setInterface("/nft/gainActionInfo")
                .setListener(GainActionInfoModel.class, new MetaLoad.IListener<GainActionInfoModel>() {
                    @Override
                    public void onCallBack(XModel<GainActionInfoModel> xModel) {
                        // On failure the server message is shown and the screen keeps its layout
                        // defaults; nothing is retried.
                        if (!xModel.isSuccess()) {
                            xModel.showDesc();
                        } else {
                            initView(xModel.getData());
                        }
                    }
                })
                .get(true);
    }

    private void initView(GainActionInfoModel data) {

        title.setText(data.getTITLE());
        desc.setText(data.getDESC());
        subtitle.setText(data.getSUBTITLE());
        // ACTION_CONTENT is HTML markup, so it is rendered through Html.fromHtml rather than shown
        // as raw text.
        content.setText(Html.fromHtml(data.getACTION_CONTENT()));
        codeTextView.setText(data.getINVITE_CODE());

        loginTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // QR generation runs on a cache thread, and the result is posted back with
                // runOnUiThread because views may only be touched on the main thread.
                ThreadManager.getInstance().runCacheThread(() -> {
                    try {
                        // The invite code is appended as the INVITE_CODE query parameter of the
                        // encoded link; 600 is passed through as the size argument.
                        Bitmap code = CodeUtils.createQRCode("https://share.example/html/login.html?INVITE_CODE=" + data.getINVITE_CODE(), 600);
                        // A null bitmap ends the tap silently, with no image set and no share.
                        if (code == null) return;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                codeImageView.setImageBitmap(code);
                                // The view capture and share run only inside the permission
                                // callback, after the QR image has been set on codeImageView.
                                Utils.requestPermission(ActionActivity.this, (s) -> {
                                    Bitmap bitmap = Utils.loadBitmapFromView(findViewById(R.id.inviteFrameLayout));
                                    shareSingleImage(bitmap);
                                }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);

                            }
                        });
                    } catch (Exception e) {
                        // Any failure while building the code is only printed, and the user sees
                        // no message.
                        e.printStackTrace();
                    }
                });
            }
        });

        // Both lists are replaced wholesale with the server data on each successful load.
        adapter.setNewData(data.getINVITE_USERS());
        inviteNFTAdapter.setNewData(data.getMATERIALS());
        coptImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the code from the loaded data, not from codeTextView.
                Utils.copy(ActionActivity.this, data.getINVITE_CODE());
                XToast.show("邀请码已复制");
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_action;
    }

    /**
     * 分享单张图片
     */
    public void shareSingleImage(Bitmap bitmap) {
        // Guards against a failed view capture, so no empty share is started.
        if (bitmap == null) return;

        // Each share inserts a new media store image titled with a random UUID. The returned
        // content URI is what the target app receives; a failed insert shares nothing.
        String url = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, UUID.randomUUID().toString(), null);
        if (url == null) return;
        Uri imageUri = Uri.parse(url);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        shareIntent.setType("image/*");
        // The chooser lets the user pick the receiving app each time instead of a default handler.
        startActivity(Intent.createChooser(shareIntent, "分享到"));
    }

}
