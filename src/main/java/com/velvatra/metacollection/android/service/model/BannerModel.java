/*
 * Wraps a list of BannerEntity items. The getter returns the stored list itself, and null until it
 * is set.
 */
package com.velvatra.metacollection.android.service.model;

import java.util.List;

public class BannerModel {
    private List<BannerEntity> DATAS;

    public List<BannerEntity> getDATAS() {
        return DATAS;
    }

    public void setDATAS(List<BannerEntity> value) {
        this.DATAS = value;
    }
}
