/*
 * A photo picked for feedback or the add button shown beside the photos, told apart by type.
 */
package com.velvatra.metacollection.android.service.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 问题反馈中选择的图片；type 0 图片，1 添加按钮
 */
public class SelectPhotoEntity implements MultiItemEntity {

    private String path;
    private int type;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getItemType() {
        // Same value as getType, read by the multi-type adapter.
        return type;
    }
}
