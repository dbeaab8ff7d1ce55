/*
 * Wraps a list of SystemMessageEntity under DATAS, which is null until setDATAS stores the passed
 * reference without copying it.
 */
package com.velvatra.metacollection.android.service.model;

import java.util.List;

public class SystemMessageModel {

    private List<SystemMessageEntity> DATAS;

    public List<SystemMessageEntity> getDATAS() {
        return DATAS;
    }

    public void setDATAS(List<SystemMessageEntity> DATAS) {
        this.DATAS = DATAS;
    }
}
