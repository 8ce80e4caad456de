/*
 * Holds the order counts shown on the list tabs, one int for each of the four lists.
 */
package com.ralvito.jingxuan.services.bean;

import com.ralvito.jingxuan.services.util.http.BaseHttpModel;

/**
 * 各列表订单数 (/worker/worker/listServiceCount).
 */
public class ServiceCountModule extends BaseHttpModel<ServiceCountModule> {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Each count reads as 0 when it is not assigned, so a tab with no data shows 0.
         */
        private int receiptorder;
        private int pendorder;
        private int construction;
        private int distribution;

        public int getReceiptorder() {
            return receiptorder;
        }

        public int getPendorder() {
            return pendorder;
        }

        public int getConstruction() {
            return construction;
        }

        public int getDistribution() {
            return distribution;
        }
    }
}
