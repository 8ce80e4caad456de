/*
 * Holds one page of service records: DataBean pairs the last-page flag with rows of remark and
 * time.
 */
package com.ralvito.jingxuan.services.bean;

import com.ralvito.jingxuan.services.util.http.BaseHttpModel;

import java.util.List;

/**
 * 服务记录 (/worker/worker/listWorkerStatus), one page.
 */
public class ServiceRecordModel extends BaseHttpModel<ServiceRecordModel> {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * isMore 0 marks the last page.
     */
    public static class DataBean {
        /**
         * An unassigned value reads as 0, so a page without the flag ends the paging.
         */
        private int isMore;
        private List<ItemsBean> items;

        public int getIsMore() {
            return isMore;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public static class ItemsBean {
            /**
             * The remark and time are both plain text and null if not assigned.
             */
            private String remark;
            private String time;

            public String getRemark() {
                return remark;
            }

            public String getTime() {
                return time;
            }
        }
    }
}
