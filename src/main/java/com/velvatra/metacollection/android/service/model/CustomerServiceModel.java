/*
 * One message in a customer service conversation, holding sender type, creation time, text, image
 * URL and nickname; the type doubles as the item type a multi-type adapter switches on.
 */
package com.velvatra.metacollection.android.service.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 客服会话消息；type 1 客服，2 自己
 */
public class CustomerServiceModel implements MultiItemEntity {

    private int type;
    private long createTime;
    private String message;
    private String imageUrl;
    private String nickname;

    public void setType(int type) {
        this.type = type;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    @Override
    public int getItemType() {
        // Returns the value given to setType unchanged; an unset type reads 0.
        return type;
    }
}
