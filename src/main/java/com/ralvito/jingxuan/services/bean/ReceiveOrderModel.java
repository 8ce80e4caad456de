/*
 * Maps a paged order-list response: the top level holds success and a data object, data holds
 * paging counters and an items list, and each ItemsBean is one order with times, codes, customer
 * details and the worker id. mockJson returns a fixed three-order page and getMock turns it into a
 * ReceiveOrderModel through JsonUtil.fromJson, so screens can be fed without a network call. The
 * paging values are stored as received and never derived from items. Every field is a plain
 * private value with a getter and setter and no checks.
 */
package com.ralvito.jingxuan.services.bean;

import com.ralvito.jingxuan.services.util.JsonUtil;
import com.ralvito.jingxuan.services.util.http.BaseHttpModel;

import java.util.List;

/*
          "appointmentTime":"2018-09-04",     ---------  预约时间
            "createTime":"2018-09-01 17:46:06",   ------- 创建时间
            "dispatchTime":"2018-09-03 09:36:20", ------- 派单时间
            "id":416,   ------------------------自增ID
            "modifyTIme":"2018-09-01 17:46:06",   ------- 修改时间
            "orderCode":"111535794983240204",   --------- 订单ID
            "profit":0,   -------------------------- 利润
            "receiptTime":"mock", ------------- 接单时间
            "serverOrderCode":"261535795166516507",   --- 服务ID
            "serverOrderId":"1130",  ----------- 分系统订单号
            "serviceInfo":"测量服务",  ----------- 服务信息
           "status":5,  ------------------------- 订单状态
          "type":0, ------------------------ 类型
         "userAddress":"啦啦啦阿拉啦", --------------用户地址
          "userAreaId":"131102",  -------------用户地区ID
          "userId":1035802927551217700, --------- 用户ID
           "userName":"赵六",  -------------用户名称
          "userPhone":"13800000003",  -----用户电话
           "userRegion":"河北省衡水市桃城区",  ---- 用户区域
            "workerId":1035808850747867100  ------------ 服务人员id

 */
public class ReceiveOrderModel extends BaseHttpModel<ReceiveOrderModel> {
    /**
     * Returns a fixed page whose top level has data, errorCode, message and success; only data and
     * success have fields in this class. All three items share id 416 and the same orderCode,
     * differing only in serviceInfo and in type 0, 1 and 2, so neither id nor orderCode tells them
     * apart.
     */
    public String mockJson() {
        // Built only from string literals, so the whole expression is a compile-time constant and
        // the same interned String comes back on every call.
        return "{\n" +
            "    \"data\":{\n" +
            "        \"isMore\":0,\n" +
            "        \"items\":[\n" +
            "            {\n" +
            "                \"appointmentTime\":\"2018-09-04\",\n" +
            "                \"createTime\":\"2018-09-01 17:46:06\",\n" +
            "                \"dispatchTime\":\"2018-09-03 09:36:20\",\n" +
            "                \"id\":416,\n" +
            "                \"modifyTIme\":\"2018-09-01 17:46:06\",\n" +
            "                \"orderCode\":\"111535794983240204\",\n" +
            "                \"profit\":0,\n" +
            "                \"receiptTime\":\"mock\",\n" +
            "                \"serverOrderCode\":\"261535795166516507\",\n" +
            "                \"serverOrderId\":\"1130\",\n" +
            "                \"serviceInfo\":\"测量服务\",\n" +
            "                \"status\":5,\n" +
            "                \"type\":0,\n" +
            "                \"userAddress\":\"啦啦啦阿拉啦\",\n" +
            "                \"userAreaId\":\"131102\",\n" +
            "                \"userId\":1035802927551217700,\n" +
            "                \"userName\":\"赵六\",\n" +
            "                \"userPhone\":\"13800000003\",\n" +
            "                \"userRegion\":\"河北省衡水市桃城区\",\n" +
            "                \"workerId\":1035808850747867100\n" +
            "            },\n" +
            "{\n" +
            "                \"appointmentTime\":\"2018-09-04\",\n" +
            "                \"createTime\":\"2018-09-01 17:46:06\",\n" +
            "                \"dispatchTime\":\"2018-09-03 09:36:20\",\n" +
            "                \"id\":416,\n" +
            "                \"modifyTIme\":\"2018-09-01 17:46:06\",\n" +
            "                \"orderCode\":\"111535794983240204\",\n" +
            "                \"profit\":0,\n" +
            "                \"receiptTime\":\"mock\",\n" +
            "                \"serverOrderCode\":\"261535795166516507\",\n" +
            "                \"serverOrderId\":\"1130\",\n" +
            "                \"serviceInfo\":\"安装服务\",\n" +
            "                \"status\":5,\n" +
            "                \"type\":1,\n" +
            "                \"userAddress\":\"啦啦啦阿拉啦\",\n" +
            "                \"userAreaId\":\"131102\",\n" +
            "                \"userId\":1035802927551217700,\n" +
            "                \"userName\":\"赵六\",\n" +
            "                \"userPhone\":\"13800000003\",\n" +
            "                \"userRegion\":\"河北省衡水市桃城区\",\n" +
            "                \"workerId\":1035808850747867100\n" +
            "            },\n" +
            "           {\n" +
            "                \"appointmentTime\":\"2018-09-04\",\n" +
            "                \"createTime\":\"2018-09-01 17:46:06\",\n" +
            "                \"dispatchTime\":\"2018-09-03 09:36:20\",\n" +
            "                \"id\":416,\n" +
            "                \"modifyTIme\":\"2018-09-01 17:46:06\",\n" +
            "                \"orderCode\":\"111535794983240204\",\n" +
            "                \"profit\":0,\n" +
            "                \"receiptTime\":\"mock\",\n" +
            "                \"serverOrderCode\":\"261535795166516507\",\n" +
            "                \"serverOrderId\":\"1130\",\n" +
            "                \"serviceInfo\":\"配送服务\",\n" +
            "                \"status\":5,\n" +
            "                \"type\":2,\n" +
            "                \"userAddress\":\"啦啦啦阿拉啦\",\n" +
            "                \"userAreaId\":\"131102\",\n" +
            "                \"userId\":1035802927551217700,\n" +
            "                \"userName\":\"赵六\",\n" +
            "                \"userPhone\":\"13800000003\",\n" +
            "                \"userRegion\":\"河北省衡水市桃城区\",\n" +
            "                \"workerId\":1035808850747867100\n" +
            "            }\n" +
            "        ],\n" +
            "        \"pageNum\":1,\n" +
            "        \"pageSize\":10,\n" +
            "        \"startIndex\":0,\n" +
            "        \"totalCount\":1,\n" +
            "        \"totalPage\":1\n" +
            "    },\n" +
            "    \"errorCode\":0,\n" +
            "    \"message\":\"成功\",\n" +
            "    \"success\":true\n" +
            "}";
    }

    /**
     * Parses into the fixed ReceiveOrderModel.class, unlike PersonalCenterModel.getMock which uses
     * getClass(), so a subclass calling this gets a plain ReceiveOrderModel back; the result of
     * JsonUtil.fromJson is returned without a check.
     */
    @Override
    public ReceiveOrderModel getMock() {
        return JsonUtil.fromJson(mockJson(), ReceiveOrderModel.class);
    }


    /**
     * Null until setData or parsing assigns it, since no initial value is given.
     */
    private DataBean data;
    /**
     * Defaults to false, so an instance built without parsing reads as unsuccessful.
     */
    private boolean success;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Mirrors the data object: paging counters plus the order list. None of the counters is
     * computed here; they keep whatever the response or the setters give.
     */
    public static class DataBean {
        /**
         * isMore : 0
         * pageNum : 1
         * pageSize : 10
         * startIndex : 0
         * totalCount : 1
         * totalPage : 1
         */

        private int isMore;
        /**
         * In the mock, startIndex 0 equals (pageNum - 1) * pageSize = (1 - 1) * 10, but no code
         * here ties the three together, so setters can change one without the others.
         */
        private int pageNum;
        private int pageSize;
        private int startIndex;
        /**
         * totalCount and totalPage are taken as given; with the mock's totalCount 1 and pageSize
         * 10, ceil(1 / 10) = 1 page matches totalPage, though items itself holds three entries.
         */
        private int totalCount;
        private int totalPage;
        /**
         * Null until set or parsed; the getter returns this same list, so changes through it alter
         * the bean.
         */
        private List<ItemsBean> items;

        public int getIsMore() {
            return isMore;
        }

        public void setIsMore(int isMore) {
            this.isMore = isMore;
        }

        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getStartIndex() {
            return startIndex;
        }

        public void setStartIndex(int startIndex) {
            this.startIndex = startIndex;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }

        /**
         * One order entry. Timestamps stay as Strings in two shapes, date only for appointmentTime
         * and date plus time for the others, and receiptTime holds plain text in the mock, so
         * nothing here guarantees a parseable format.
         */
        public static class ItemsBean {
            /**
             * appointmentTime : 2018-09-04
             * createTime : 2018-09-01 17:46:06
             * dispatchTime : 2018-09-03 09:36:20
             * id : 416
             * modifyTIme : 2018-09-01 17:46:06
             * orderCode : 111535794983240204
             * profit : 0
             * receiptTime : mock
             * serverOrderCode : 261535795166516507
             * serverOrderId : 1130
             * serviceInfo : 测量服务
             * status : 5
             * type : 0
             * userAddress : 啦啦啦阿拉啦
             * userAreaId : 131102
             * userId : 1035802927551217700
             * userName : 赵六
             * userPhone : 13800000003
             * userRegion : 河北省衡水市桃城区
             * workerId : 1035808850747867100
             */

            private String appointmentTime;
            private String createTime;
            private String dispatchTime;
            /**
             * An int here, while the bean ids in PersonalCenterModel are Strings; the mock's 416
             * fits either.
             */
            private int id;
            /**
             * The field keeps the key spelling modifyTIme used in mockJson, and its accessors
             * follow that spelling.
             */
            private String modifyTIme;
            /**
             * orderCode, serverOrderCode and serverOrderId are Strings of digits in the mock; kept
             * as text, 18-digit codes never meet a numeric range limit.
             */
            private String orderCode;
            /**
             * A double, so the mock's integer 0 reads back as 0.0.
             */
            private double profit;
            private String receiptTime;
            private String serverOrderCode;
            private String serverOrderId;
            private String serviceInfo;
            /**
             * status and type are int codes; status is 5 in every mock entry and type runs 0, 1,
             * 2, and this class assigns no meaning to either.
             */
            private int status;
            private int type;
            private String userAddress;
            /**
             * Kept as a String although it holds only digits in the mock, so it compares as text,
             * not as a number.
             */
            private String userAreaId;
            /**
             * userId and workerId are longs; the mock's 19-digit values such as
             * 1035808850747867100 stay below the long maximum 9223372036854775807, which an int
             * could not reach.
             */
            private long userId;
            private String userName;
            private String userPhone;
            private String userRegion;
            private long workerId;

            public String getAppointmentTime() {
                return appointmentTime;
            }

            public void setAppointmentTime(String appointmentTime) {
                this.appointmentTime = appointmentTime;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public String getDispatchTime() {
                return dispatchTime;
            }

            public void setDispatchTime(String dispatchTime) {
                this.dispatchTime = dispatchTime;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getModifyTIme() {
                return modifyTIme;
            }

            public void setModifyTIme(String modifyTIme) {
                this.modifyTIme = modifyTIme;
            }

            public String getOrderCode() {
                return orderCode;
            }

            public void setOrderCode(String orderCode) {
                this.orderCode = orderCode;
            }

            public double getProfit() {
                return profit;
            }

            public void setProfit(double profit) {
                this.profit = profit;
            }

            public String getReceiptTime() {
                return receiptTime;
            }

            public void setReceiptTime(String receiptTime) {
                this.receiptTime = receiptTime;
            }

            public String getServerOrderCode() {
                return serverOrderCode;
            }

            public void setServerOrderCode(String serverOrderCode) {
                this.serverOrderCode = serverOrderCode;
            }

            public String getServerOrderId() {
                return serverOrderId;
            }

            public void setServerOrderId(String serverOrderId) {
                this.serverOrderId = serverOrderId;
            }

            public String getServiceInfo() {
                return serviceInfo;
            }

            public void setServiceInfo(String serviceInfo) {
                this.serviceInfo = serviceInfo;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getUserAddress() {
                return userAddress;
            }

            public void setUserAddress(String userAddress) {
                this.userAddress = userAddress;
            }

            public String getUserAreaId() {
                return userAreaId;
            }

            public void setUserAreaId(String userAreaId) {
                this.userAreaId = userAreaId;
            }

            public long getUserId() {
                return userId;
            }

            public void setUserId(long userId) {
                this.userId = userId;
            }

            public String getUserName() {
                return userName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            public String getUserPhone() {
                return userPhone;
            }

            public void setUserPhone(String userPhone) {
                this.userPhone = userPhone;
            }

            public String getUserRegion() {
                return userRegion;
            }

            public void setUserRegion(String userRegion) {
                this.userRegion = userRegion;
            }

            public long getWorkerId() {
                return workerId;
            }

            public void setWorkerId(long workerId) {
                this.workerId = workerId;
            }
        }
    }
}
