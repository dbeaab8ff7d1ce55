/*
 * Wraps a list of NumberNFTEntity items under DATAS; the list is null until set and is shared by
 * reference.
 */
package com.velvatra.metacollection.android.service.model;

import java.util.List;

public class NumberNFTModel {

    private List<NumberNFTEntity> DATAS;

    public List<NumberNFTEntity> getDATAS() {
        return DATAS;
    }

    public void setDATAS(List<NumberNFTEntity> DATAS) {
        this.DATAS = DATAS;
    }
}
