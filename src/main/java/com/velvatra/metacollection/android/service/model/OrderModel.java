/*
 * Wraps a list of OrderEntity items under DATAS, null until set and returned by reference.
 */
package com.velvatra.metacollection.android.service.model;

import java.util.List;

public class OrderModel {


    private List<OrderEntity> DATAS;

    public List<OrderEntity> getDATAS() {
        return DATAS;
    }

    public void setDATAS(List<OrderEntity> DATAS) {
        this.DATAS = DATAS;
    }
}
