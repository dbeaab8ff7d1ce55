/*
 * Wraps a list of MineNFTEntity items, returned as stored and null until set.
 */
package com.velvatra.metacollection.android.service.model;

import java.util.List;

public class MineNFTModel {
    private List<MineNFTEntity> DATAS;

    public List<MineNFTEntity> getDATAS() {
        return DATAS;
    }

    public void setDATAS(List<MineNFTEntity> value) {
        this.DATAS = value;
    }
}
