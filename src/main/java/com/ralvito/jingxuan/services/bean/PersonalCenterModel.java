/*
 * Maps a personal-profile response into nested beans: the top level carries success and a data
 * object, and data holds identity, status, skill, interview, earnings, bank card and contact
 * details, with four nested static classes for the sub-objects. mockJson supplies a canned
 * response of that shape, and getMock feeds it to JsonUtil.fromJson to build a filled instance
 * without a network call. Every class here holds private fields with plain getters and setters and
 * no checks, so values come back exactly as parsed or set, and a field the class gives no initial
 * value keeps its Java default until assigned.
 */
package com.ralvito.jingxuan.services.bean;

import com.ralvito.jingxuan.services.util.JsonUtil;
import com.ralvito.jingxuan.services.util.http.BaseHttpModel;

import java.util.List;

/**
 * @Description : 个人中心--个人资料--数据实体
 */
public class PersonalCenterModel extends BaseHttpModel<PersonalCenterModel> {

    /**
     * Returns the canned response that getMock parses; its top level has success, errorCode and
     * data, but this class declares fields only for success and data. Several values are JSON
     * numbers where the matching field is a String (id 227, workerNumber 10068, totalIncome and
     * overMoney 3500), so turning them into text is left to JsonUtil.
     */
    public String mockJson() {
        // The return expression joins only string literals, so it is a compile-time constant and
        // every call returns the same interned String.
        return " {\n" +
            "    \"success\":true,\n" +
            "    \"errorCode\":0,\n" +
            "    \"data\":  {\n" +
            "        \"id\":227,\n" +
            "        \"userId\":\"1042318349478412289\",\n" +
            "        \"realName\":\"王五\",\n" +
            "        \"isFrozen\":0,\n" +
            "        \"phoneNumber\":\"13800000001\",\n" +
            "        \"idNum\":\"110101199001011234\",\n" +
            "        \"idCardFront\":\"/pic/10094006700900F23000/CgMBKVuNA_2AKqoAAAFYYu8Byfg997.jpg\",\n" +
            "        \"idCardBack\":\"/pic/10094006700900F23000/CgMBKVuNA_2AKqoAAAFYYu8Byfg997.jpg\",\n" +
            "        \"userWithCard\":\"/pic/10094006700900F23000/CgMBKVuNA_2AKqoAAAFYYu8Byfg997.jpg\",\n" +
            "        \"workerNumber\":10068,\n" +
            "        \"workerStatus\":108,\n" +
            "        \"workerSkill\": {\n" +
            "            \"userId\":1042318349478412300,\n" +
            "            \"skillDescription\":\"算得撒旦士大夫\",\n" +
            "            \"workYear\":\"3-5年\",\n" +
            "            \"driverLicensePhoto\":\"https://img.example/pic/10094006700900F23000/CgMBKVuNA_2AKqoAAAFYYu8Byfg997.jpg\",\n" +
            "            \"minorDriverLicensePhoto\":\"https://img.example/pic/10094006700900F23000/CgMBKVuNA_2AKqoAAAFYYu8Byfg997.jpg\",\n" +
            "            \"driverPermitPhoto\":\"https://img.example/pic/10094006700900F23000/CgMBKVuNA_2AKqoAAAFYYu8Byfg997.jpg\",\n" +
            "            \"carPhoto\":\"https://img.example/pic/10094006700900F23000/CgMBKVuNA_2AKqoAAAFYYu8Byfg997.jpg\"\n" +
            "        },\n" +
            "        \"urgentLinkmanList\":  [\n" +
            "              {\n" +
            "                \"id\":7,\n" +
            "                \"userId\":1042318349478412300,\n" +
            "                \"linkmanName\":\"小明\",\n" +
            "                \"linkmanPhone\":\"13800000002\"\n" +
            "            },\n" +
            "              {\n" +
            "                \"id\":8,\n" +
            "                \"userId\":1042318349478412300,\n" +
            "                \"linkmanName\":\"小明\",\n" +
            "                \"linkmanPhone\":\"13800000002\"\n" +
            "            }\n" +
            "        ],\n" +
            "        \"skillList\":  [\n" +
            "            \"安装\",\n" +
            "            \"测量\",\n" +
            "            \"配送\"\n" +
            "        ],\n" +
            "        \"areaList\":  [\n" +
            "            \"昌平区\",\n" +
            "            \"朝阳区\",\n" +
            "            \"海淀区\"\n" +
            "        ],\n" +
            "        \"workerSource\":\"新人\",\n" +
            "        \"deliveryList\": [\n" +
            "            \"特斯拉\",\n" +
            "            \"皖\",\n" +
            "            \"99999\"\n" +
            "        ],\n" +
            "        \"workerInterview\":  {\n" +
            "            \"id\":3,\n" +
            "            \"userId\":1042318349478412300,\n" +
            "            \"interviewResult\":2,\n" +
            "            \"remark\":\"mock\",\n" +
            "            \"type\":1\n" +
            "        },\n" +
            "        \"orderCount\":0,\n" +
            "        \"totalIncome\":3500,\n" +
            "        \"overMoney\":3500,\n" +
            "        \"withdrawType\":2,\n" +
            "        \"workerCreditCard\":  {\n" +
            "            \"id\":7,\n" +
            "            \"userId\":1042318349478412300,\n" +
            "            \"creditCard\":\"6200000000000000\",\n" +
            "            \"bankName\":\"农业银行\",\n" +
            "            \"bankAddress\":\"望京支行\",\n" +
            "            \"creditFlag\":1\n" +
            "        }\n" +
            "    }\n" +
            "}";
    }

    /**
     * Parses into this.getClass(), so a subclass gets an instance of its own type back. Whatever
     * JsonUtil.fromJson returns is passed through as is, with no check of success or data.
     */
    @Override
    public PersonalCenterModel getMock() {
        return JsonUtil.fromJson(mockJson(), this.getClass()) ;
    }

    /**
     * 基础数据
     */
    private boolean success;
    /**
     * The class gives this no initial value, so it is null until setData or parsing assigns it,
     * and callers of getData should check it before use.
     */
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Replaces the reference outright; passing null clears it.
     */
    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Mirrors the data object; id, userId, workerNumber, totalIncome and overMoney are Strings,
     * while isFrozen, workerStatus, orderCount, withdrawType and workState are ints, and the
     * nested beans hold userId as long instead.
     */
    public static class DataBean {

        private String id;
        /**
         * A String here, whereas the four nested beans hold userId as long; the mock quotes this
         * one and gives the nested ones as bare numbers.
         */
        private String userId;
        private String realName;
        /**
         * An int rather than a boolean, 0 in the mock; a field never assigned also reads 0, so the
         * two cases look the same.
         */
        private int isFrozen;
        private String phoneNumber;
        private String idNum;
        /**
         * In the mock the three ID-card image fields hold host-relative paths beginning with
         * /pic/, while the WorkerSkillBean photo fields hold full https URLs, so the two kinds
         * cannot be used the same way without a base address.
         */
        private String idCardFront;
        private String idCardBack;
        private String userWithCard;
        /**
         * Kept as a String although the mock sends the number 10068.
         */
        private String workerNumber;
        /**
         * An int code, 108 in the mock; this class defines no meaning for its values.
         */
        private int workerStatus;
        private WorkerSkillBean workerSkill;
        private String workerSource;
        private WorkerInterviewBean workerInterview;
        private int orderCount;
        /**
         * totalIncome and overMoney are Strings although the mock sends 3500 for each, so any
         * arithmetic on them needs a parse first, which fails on null or non-numeric text.
         */
        private String totalIncome;
        private String overMoney;
        private int withdrawType;
        private WorkerCreditCardBean workerCreditCard;
        /**
         * Two entries in the mock; null until set or parsed, so callers should check before
         * iterating.
         */
        private List<UrgentLinkmanListBean> urgentLinkmanList;
        /**
         * skillList, areaList and deliveryList each carry three plain strings in the mock and hold
         * no nested objects.
         */
        private List<String> skillList;
        private List<String> areaList;
        private List<String> deliveryList;


        /**
         * aliUserid, aliNickname and workState have no key in mockJson, and with no initialisers
         * here they read as null, null and 0 on a mock instance unless set afterwards.
         */
        private String aliUserid;       //支付宝id
        private String aliNickname;   //昵称

        private int workState;  //接单状态

        /**
         * Returns 0 both when the value was 0 and when it was never set, since an int has no null.
         */
        public int getWorkState() {
            return workState;
        }

        public void setWorkState(int workState) {
            this.workState = workState;
        }



        public String getOverMoney() {
            return overMoney;
        }

        public void setOverMoney(String overMoney) {
            this.overMoney = overMoney;
        }

        public String getAliUserid() {
            return aliUserid;
        }

        public void setAliUserid(String aliUserid) {
            this.aliUserid = aliUserid;
        }

        public String getAliNickname() {
            return aliNickname;
        }

        public void setAliNickname(String aliNickname) {
            this.aliNickname = aliNickname;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public int getIsFrozen() {
            return isFrozen;
        }

        public void setIsFrozen(int isFrozen) {
            this.isFrozen = isFrozen;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public String getIdNum() {
            return idNum;
        }

        public void setIdNum(String idNum) {
            this.idNum = idNum;
        }

        public String getIdCardFront() {
            return idCardFront;
        }

        public void setIdCardFront(String idCardFront) {
            this.idCardFront = idCardFront;
        }

        public String getIdCardBack() {
            return idCardBack;
        }

        public void setIdCardBack(String idCardBack) {
            this.idCardBack = idCardBack;
        }

        public String getUserWithCard() {
            return userWithCard;
        }

        public void setUserWithCard(String userWithCard) {
            this.userWithCard = userWithCard;
        }

        public String getWorkerNumber() {
            return workerNumber;
        }

        public void setWorkerNumber(String workerNumber) {
            this.workerNumber = workerNumber;
        }

        public int getWorkerStatus() {
            return workerStatus;
        }

        public void setWorkerStatus(int workerStatus) {
            this.workerStatus = workerStatus;
        }

        public WorkerSkillBean getWorkerSkill() {
            return workerSkill;
        }

        public void setWorkerSkill(WorkerSkillBean workerSkill) {
            this.workerSkill = workerSkill;
        }

        public String getWorkerSource() {
            return workerSource;
        }

        public void setWorkerSource(String workerSource) {
            this.workerSource = workerSource;
        }

        public WorkerInterviewBean getWorkerInterview() {
            return workerInterview;
        }

        public void setWorkerInterview(WorkerInterviewBean workerInterview) {
            this.workerInterview = workerInterview;
        }

        public int getOrderCount() {
            return orderCount;
        }

        public void setOrderCount(int orderCount) {
            this.orderCount = orderCount;
        }

        public String getTotalIncome() {
            return totalIncome;
        }

        public void setTotalIncome(String totalIncome) {
            this.totalIncome = totalIncome;
        }

        public int getWithdrawType() {
            return withdrawType;
        }

        public void setWithdrawType(int withdrawType) {
            this.withdrawType = withdrawType;
        }

        public WorkerCreditCardBean getWorkerCreditCard() {
            return workerCreditCard;
        }

        public void setWorkerCreditCard(WorkerCreditCardBean workerCreditCard) {
            this.workerCreditCard = workerCreditCard;
        }

        /**
         * Returns the stored list itself, not a copy, so edits through the result change this
         * bean; it may be null.
         */
        public List<UrgentLinkmanListBean> getUrgentLinkmanList() {
            return urgentLinkmanList;
        }

        /**
         * Stores the given reference without copying, so later changes to the caller's list show
         * up here.
         */
        public void setUrgentLinkmanList(List<UrgentLinkmanListBean> urgentLinkmanList) {
            this.urgentLinkmanList = urgentLinkmanList;
        }

        public List<String> getSkillList() {
            return skillList;
        }

        public void setSkillList(List<String> skillList) {
            this.skillList = skillList;
        }

        public List<String> getAreaList() {
            return areaList;
        }

        public void setAreaList(List<String> areaList) {
            this.areaList = areaList;
        }

        public List<String> getDeliveryList() {
            return deliveryList;
        }

        public void setDeliveryList(List<String> deliveryList) {
            this.deliveryList = deliveryList;
        }

        /**
         * Holds the workerSkill object; every field but userId is a String, and the four photo
         * fields carry absolute https URLs in the mock.
         */
        public static class WorkerSkillBean {

            /**
             * A long, so the mock's 19-digit 1042318349478412300 fits below the long maximum of
             * 9223372036854775807; an int could not hold it.
             */
            private long userId;
            private String skillDescription;
            /**
             * Free text, a range such as 3-5年 in the mock, so it cannot be compared numerically
             * without parsing.
             */
            private String workYear;
            private String driverLicensePhoto;
            private String minorDriverLicensePhoto;
            private String driverPermitPhoto;
            private String carPhoto;

            public long getUserId() {
                return userId;
            }

            public void setUserId(long userId) {
                this.userId = userId;
            }

            public String getSkillDescription() {
                return skillDescription;
            }

            public void setSkillDescription(String skillDescription) {
                this.skillDescription = skillDescription;
            }

            public String getWorkYear() {
                return workYear;
            }

            public void setWorkYear(String workYear) {
                this.workYear = workYear;
            }

            public String getDriverLicensePhoto() {
                return driverLicensePhoto;
            }

            public void setDriverLicensePhoto(String driverLicensePhoto) {
                this.driverLicensePhoto = driverLicensePhoto;
            }

            public String getMinorDriverLicensePhoto() {
                return minorDriverLicensePhoto;
            }

            public void setMinorDriverLicensePhoto(String minorDriverLicensePhoto) {
                this.minorDriverLicensePhoto = minorDriverLicensePhoto;
            }

            public String getDriverPermitPhoto() {
                return driverPermitPhoto;
            }

            public void setDriverPermitPhoto(String driverPermitPhoto) {
                this.driverPermitPhoto = driverPermitPhoto;
            }

            public String getCarPhoto() {
                return carPhoto;
            }

            public void setCarPhoto(String carPhoto) {
                this.carPhoto = carPhoto;
            }
        }

        /**
         * Holds the workerInterview object; interviewResult and type are int codes whose meanings
         * this class does not define, and id is a String although the mock sends a number.
         */
        public static class WorkerInterviewBean {
            /**
             * id : 3
             * userId : 1042318349478412300
             * interviewResult : 2
             * remark : mock
             * type : 1
             */

            private String id;
            private long userId;
            private int interviewResult;
            private String remark;
            private int type;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public long getUserId() {
                return userId;
            }

            public void setUserId(long userId) {
                this.userId = userId;
            }

            public int getInterviewResult() {
                return interviewResult;
            }

            public void setInterviewResult(int interviewResult) {
                this.interviewResult = interviewResult;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }
        }

        /**
         * Holds the workerCreditCard object; creditCard is a String, so the digit text is kept
         * exactly as given, leading zeros included, and no numeric range limits its length.
         */
        public static class WorkerCreditCardBean {

            private String id;
            private long userId;
            private String creditCard;
            private String bankName;
            private String bankAddress;
            /**
             * An int flag, 1 in the mock; an unassigned field reads 0.
             */
            private int creditFlag;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public long getUserId() {
                return userId;
            }

            public void setUserId(long userId) {
                this.userId = userId;
            }

            public String getCreditCard() {
                return creditCard;
            }

            public void setCreditCard(String creditCard) {
                this.creditCard = creditCard;
            }

            public String getBankName() {
                return bankName;
            }

            public void setBankName(String bankName) {
                this.bankName = bankName;
            }

            public String getBankAddress() {
                return bankAddress;
            }

            public void setBankAddress(String bankAddress) {
                this.bankAddress = bankAddress;
            }

            public int getCreditFlag() {
                return creditFlag;
            }

            public void setCreditFlag(int creditFlag) {
                this.creditFlag = creditFlag;
            }
        }

        /**
         * One element of urgentLinkmanList; id is a String although the mock sends 7 and 8 as
         * numbers, and userId is a long like the other nested beans.
         */
        public static class UrgentLinkmanListBean {

            private String id;
            private long userId;
            private String linkmanName;
            private String linkmanPhone;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public long getUserId() {
                return userId;
            }

            public void setUserId(long userId) {
                this.userId = userId;
            }

            public String getLinkmanName() {
                return linkmanName;
            }

            public void setLinkmanName(String linkmanName) {
                this.linkmanName = linkmanName;
            }

            public String getLinkmanPhone() {
                return linkmanPhone;
            }

            public void setLinkmanPhone(String linkmanPhone) {
                this.linkmanPhone = linkmanPhone;
            }
        }
    }
}
