/*
 * Shows a certificate screen for one owned collection item. The static launcher puts the entity
 * into the Intent under "KEY". onCreate reads it back and copies its name, creator, issuer, hash
 * and serial number into text views, and it takes the chain address from the current user rather
 * than from the entity. The screen needs that extra to be present, because onCreate dereferences
 * it directly.
 */
package com.velvatra.metacollection.android.controller.certificate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.velvatra.metacollection.android.R;
import com.velvatra.metacollection.android.core.base.controller.activity.BaseActivity;
import com.velvatra.metacollection.android.core.user.manager.UserManager;
import com.velvatra.metacollection.android.service.model.MineNFTEntity;

public class CertificateActivity extends BaseActivity {

    /**
     * The entity travels as a Serializable extra under "KEY", the same key onCreate reads, so
     * renaming one side means renaming the other.
     */
    public static void launch(Context context, MineNFTEntity mineNFTEntity) {
        Intent   intent  = new Intent(context, CertificateActivity.class);
        intent.putExtra("KEY", mineNFTEntity);

        context.startActivity(intent);
    }

    private MineNFTEntity entity;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_certificate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMetaToolbar();
        // A cast is needed because getSerializableExtra returns a plain Serializable.
        entity = (MineNFTEntity) getIntent().getSerializableExtra("KEY");
        ((TextView)findViewById(R.id.title)).setText(entity.getNFT_NAME());
        ((TextView)findViewById(R.id.createTextView)).setText(entity.getBRAND_PARTY_NICKNAME());
        ((TextView)findViewById(R.id.isuTextView)).setText(entity.getISSUER_NICKNAME());
        ((TextView)findViewById(R.id.hashTextView)).setText(entity.getNFT_HASH());
        ((TextView)findViewById(R.id.bianhaoTextView)).setText(entity.getSERIAL_NUMBER());
        ((TextView)findViewById(R.id.addressTextView)).setText(UserManager.getManager().getUser().getBLOCK_CHAIN_ADDRESS());
    }
}
