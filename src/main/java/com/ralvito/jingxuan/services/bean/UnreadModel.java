package com.ralvito.jingxuan.services.bean;

import com.ralvito.jingxuan.services.util.http.BaseHttpModel;

/**
 * 未读 (/worker/worker/getUnRead): pendorder is the count of new orders to take.
 */
public class UnreadModel extends BaseHttpModel<UnreadModel> {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int pendorder;

        public int getPendorder() {
            return pendorder;
        }
    }
}
