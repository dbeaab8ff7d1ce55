/*
 * Wraps a list of ExamplesOfRecordEntity items. The getter hands back the stored list itself, and
 * null until it is set.
 */
package com.velvatra.metacollection.android.service.model;

import java.util.List;

public class ExamplesOfRecordModel {
    private List<ExamplesOfRecordEntity> DATAS;

    public List<ExamplesOfRecordEntity> getDATAS() {
        return DATAS;
    }

    public void setDATAS(List<ExamplesOfRecordEntity> value) {
        this.DATAS = value;
    }
}
