/*
 * Runs a scripted support chat on top of the base chat screen. onCreate seeds two greeting
 * messages from the agent. The send button appends the user's text and, for a few exact keywords,
 * a canned reply. Agent messages use type 1 and user messages use type 2, and both are stamped
 * with the current time. No request is sent anywhere, because every reply comes from the fixed
 * if-chain.
 */
package com.velvatra.metacollection.android.controller.customerservice;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.velvatra.metacollection.android.R;
import com.velvatra.metacollection.android.core.user.manager.UserManager;
import com.velvatra.metacollection.android.service.model.CustomerServiceModel;

import java.util.ArrayList;
import java.util.List;

public class CustomerServiceActivity extends BaseCustomerServiceActivity {
    private ImageView userTagImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must follow super.onCreate, because send and edit_text are bound there.
        initMetaToolbar("在线客服");
        initView();

        List<CustomerServiceModel> list = new ArrayList<>();
        list.add(createMessage("您好，有什么可以帮您？"));
        list.add(createMessage("为避免过长时间等待，您可回复\'常见问题\'查看常见问题解决方案。"));
        mIMChatAdapter.setNewData(list);
        // Jumps to the last of the seeded messages.
        mRecyclerView.scrollToPosition(mIMChatAdapter.getItemCount() - 1);
    }

    /**
     * Builds an agent-side message (type 1) with a fixed avatar and nickname. Both the greetings
     * and the keyword replies go through it.
     */
    private CustomerServiceModel createMessage(String message){

        CustomerServiceModel model = new CustomerServiceModel();
        model.setType(1);
        model.setCreateTime(System.currentTimeMillis());
        model.setMessage(message);
        model.setImageUrl("https://assets.example/def/icon_kefu.jpeg");
        model.setNickname("客服小米");
        return model;
    }

    private void initView() {
        userTagImageView = findViewById(R.id.userTagImageView);
        // The user tag is hidden on this screen.
        userTagImageView.setVisibility(View.GONE);

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is ignored. The text is captured before the field is cleared on the
                // next lines.
                if (TextUtils.isEmpty(edit_text.getText().toString()))return;
                String text = edit_text.getText().toString();
                edit_text.setText("");


                CustomerServiceModel model = new CustomerServiceModel();
                // User messages take the current user's avatar and nickname from UserManager.
                model.setType(2);
                model.setCreateTime(System.currentTimeMillis());
                model.setMessage(text);
                model.setImageUrl(UserManager.getManager().getUser().getHEAD_PORTRAIT());
                model.setNickname(UserManager.getManager().getUser().getNICKNAME());

                // The user's message is added before any reply, so each question appears above its
                // answer.
                mIMChatAdapter.addData(model);

                // Replies need an exact match. For example, "1 " with a trailing space gets no
                // answer, and the user's message still stays in the list.
                if ("常见问题".equals(text)){
                    mIMChatAdapter.addData(createMessage("请回复对应问题数字查看问题答案:\n1. 为什么我的区块链地址是空的？\n2. 付完了款为什么未收到藏品？\n3. 怎么申请注销账号？\n4. 这个软件的链接是什么？为什么我的手机下载不了？ "));
                }else if("1".equals(text)){
                    mIMChatAdapter.addData(createMessage("1、有可能是区块链出现短时间内的异常，但不影响用户正常的购买等，可通过 设置->问题反馈 快速反馈给技术人员解决。"));
                }else if ("2".equals(text)){
                    mIMChatAdapter.addData(createMessage("您好，部分机型刚充值完会有延迟，请刷新或者重新进去一下。如问题仍然存在，请联系QQ:123456789，第一时间为您解决。"));
                }else if ("3".equals(text)){
                    mIMChatAdapter.addData(createMessage("您好，注销账号在设置里面，点击注销即可。"));
                }else if ("4".equals(text)){
                    mIMChatAdapter.addData(createMessage("您好，下载链接有三个地方可以获取，1)app内的分享按钮里面；2)应用商店下载更新. 如以上地方仍无法下载，请提供手机机型，我们为您排查问题。"));
                }
            }
        });

    }
}
