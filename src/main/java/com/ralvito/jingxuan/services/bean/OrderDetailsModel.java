/*
 * Holds the order detail answer.
 */
package com.ralvito.jingxuan.services.bean;

import com.ralvito.jingxuan.services.util.http.BaseHttpModel;

/**
 * 订单详情 (/worker/orderserviceinfo/selectbyid).
 */
public class OrderDetailsModel extends BaseHttpModel<OrderDetailsModel> {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * DataBean declares no fields, so only whether data is null can be read from it.
     */
    public static class DataBean {
    }
}
