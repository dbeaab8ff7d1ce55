/*
 * Wraps a list of SyntheticListEntity entries under DATAS; null until set, and the same list
 * object is returned.
 */
package com.velvatra.metacollection.android.service.model;

import java.util.List;

public class SyntheticListModel {
    private List<SyntheticListEntity> DATAS;

    public List<SyntheticListEntity> getDATAS() {
        return DATAS;
    }

    public void setDATAS(List<SyntheticListEntity> DATAS) {
        this.DATAS = DATAS;
    }


}
