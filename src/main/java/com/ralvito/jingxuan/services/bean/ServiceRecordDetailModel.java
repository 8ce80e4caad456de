/*
 * Holds one service order's details. DataBean holds the status codes, the cost, the order code,
 * the time and the notes, then the customer's address and contact, the goods pickup address and
 * code, and the order's items.
 */
package com.ralvito.jingxuan.services.bean;

import com.ralvito.jingxuan.services.util.http.BaseHttpModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务单详情 (/worker/worker/getServiceDetails).
 */
public class ServiceRecordDetailModel extends BaseHttpModel<ServiceRecordDetailModel> {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * serviceStatus is a Constant.ServiceStatus; takeGoodStatus 0 or 1 for deliveries.
     */
    public static class DataBean {
        /**
         * An unassigned int reads as 0, which counts as a status value too.
         */
        private int serviceStatus;
        /**
         * This only has meaning for deliveries; on other orders it reads 0.
         */
        private int takeGoodStatus;
        /**
         * The cost arrives as text, for example "120.00", and must be parsed before any
         * arithmetic.
         */
        private String cost;
        private String code;
        private String serviceTime;
        private String userRemark;
        private String serviceInfo;
        private String address;
        private String consigneeName;
        private String consigneePhone;
        /**
         * The field name starts with "get", so its getter reads getGetGoodsAddress;
         * getGetGoodsCode follows the same pattern.
         */
        private String getGoodsAddress;
        private String getGoodsCode;
        /**
         * This starts as an empty list, so unless something replaces it getOrderServiceItems
         * returns an empty list rather than null.
         */
        private List<OrderServiceItemsBean> orderServiceItems = new ArrayList<>();

        public int getServiceStatus() {
            return serviceStatus;
        }

        public int getTakeGoodStatus() {
            return takeGoodStatus;
        }

        public String getCost() {
            return cost;
        }

        public String getCode() {
            return code;
        }

        public String getServiceTime() {
            return serviceTime;
        }

        public String getUserRemark() {
            return userRemark;
        }

        public String getServiceInfo() {
            return serviceInfo;
        }

        public String getAddress() {
            return address;
        }

        public String getConsigneeName() {
            return consigneeName;
        }

        public String getConsigneePhone() {
            return consigneePhone;
        }

        public String getGetGoodsAddress() {
            return getGoodsAddress;
        }

        public String getGetGoodsCode() {
            return getGoodsCode;
        }

        public List<OrderServiceItemsBean> getOrderServiceItems() {
            return orderServiceItems;
        }

        public static class OrderServiceItemsBean {
            /**
             * This holds the item's picture, as text.
             */
            private String pic;
            private String showName;
            /**
             * The quantity of this item; for example, 2 means two units. It reads 0 if not
             * assigned.
             */
            private int num;
            private String info;

            public String getPic() {
                return pic;
            }

            public String getShowName() {
                return showName;
            }

            public int getNum() {
                return num;
            }

            public String getInfo() {
                return info;
            }
        }
    }
}
