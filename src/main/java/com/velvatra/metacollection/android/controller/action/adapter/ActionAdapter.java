/*
 * Binds each InviteUserEntity to a row of action_invite_item_layout. The row shows the user's
 * round avatar, nickname, and phone passed through Utils.dimPhone. A tag icon shows whether the
 * user passed real-name authentication.
 */
package com.velvatra.metacollection.android.controller.action.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.velvatra.metacollection.android.R;
import com.velvatra.metacollection.android.core.base.adapter.XSingleAdapter;
import com.velvatra.metacollection.android.core.utils.ImageLoad;
import com.velvatra.metacollection.android.core.utils.Utils;
import com.velvatra.metacollection.android.service.model.InviteUserEntity;

public class ActionAdapter extends XSingleAdapter<InviteUserEntity> {

    public ActionAdapter() {
        super(R.layout.action_invite_item_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, InviteUserEntity item) {

        ImageView headImageView = helper.getView(R.id.headImageView);
        TextView nicknameTextView = helper.getView(R.id.nicknameTextView);
        TextView phoneTextView = helper.getView(R.id.phoneTextView);
        ImageView tagImageView = helper.getView(R.id.tagImageView);

        ImageLoad.loadUserRoundImage(mContext, item.getHEAD_PORTRAIT(), headImageView);

        nicknameTextView.setText(item.getNICKNAME());
        phoneTextView.setText(Utils.dimPhone(item.getPHONE()));

        // Visibility is set on every bind, so a recycled row never keeps a hidden tag.
        tagImageView.setVisibility(View.VISIBLE);
        // Only the exact string "Y" gets the check icon; null, "N" or any other value gets the
        // exclamation icon, and the constant-first equals cannot throw on null.
        if ("Y".equals(item.getIS_REAL_NAME_AUTHENTICATION())) {
            tagImageView.setImageResource(R.drawable.duihao);
        } else {
            tagImageView.setImageResource(R.drawable.gantanhao_icon);
        }


    }


}
