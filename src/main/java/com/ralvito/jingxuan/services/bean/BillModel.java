/*
 * Holds one page of the balance history: DataBean holds the last-page flag and the rows, and each
 * row has a type, an amount, a time and a balance.
 */
package com.ralvito.jingxuan.services.bean;

import com.ralvito.jingxuan.services.util.http.BaseHttpModel;

import java.util.List;

/**
 * 收支明细 (/user/workerCer/getDetailMoney), one page.
 */
public class BillModel extends BaseHttpModel<BillModel> {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * isMore 0 marks the last page.
     */
    public static class DataBean {
        /**
         * An unassigned value is 0, so an answer without the flag is treated as the last page.
         */
        private int isMore;
        /**
         * This is null when it has not been assigned, not an empty list.
         */
        private List<ItemsBean> items;

        public int getIsMore() {
            return isMore;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        /**
         * detailType 1 and 2 add changeMoney, other types take it off.
         */
        public static class ItemsBean {
            private int detailType;
            /**
             * The amount arrives as text. For example, with detailType 1 and changeMoney "30.00",
             * the text must be parsed before it is added.
             */
            private String changeMoney;
            private String dtime;
            private String overMoney;

            public int getDetailType() {
                return detailType;
            }

            public String getChangeMoney() {
                return changeMoney;
            }

            public String getDtime() {
                return dtime;
            }

            public String getOverMoney() {
                return overMoney;
            }
        }
    }
}
