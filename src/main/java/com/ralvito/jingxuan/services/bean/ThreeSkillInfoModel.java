/*
 * Holds the worker's profile as shown on the info screen. DataBean holds the name, job number,
 * phone, years of work and a description, then the skills in three levels, the service city with
 * its WorkAreaListBean areas, and the order count and total income.
 */
package com.ralvito.jingxuan.services.bean;

import com.ralvito.jingxuan.services.util.http.BaseHttpModel;

import java.util.List;

/**
 * 技能与服务区域 (/user/workerCer/showSkill).
 */
public class ThreeSkillInfoModel extends BaseHttpModel<ThreeSkillInfoModel> {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * firstSkill names the first-level skills (测量, 安装, 配送); measure, setUp and delivery the
     * skills under each.
     */
    public static class DataBean {
        private String realName;
        private String workNumber;
        private String phoneNumber;
        /**
         * Years of work arrive as text, not a number.
         */
        private String workYear;
        private String skillDescription;
        /**
         * The names in this list head the three lists that follow. For example, a worker with only
         * 安装 has a setUp list, while measure and delivery may be empty or null.
         */
        private List<String> firstSkill;
        /**
         * Each of the three skill lists is null when it is not assigned.
         */
        private List<String> measure;
        private List<String> setUp;
        private List<String> delivery;
        /**
         * This is the id of the service city; cityName carries its display name.
         */
        private String serviceCityId;
        private String cityName;
        private List<WorkAreaListBean> workAreaList;
        /**
         * This reads as 0 when it is not assigned.
         */
        private int orderCount;
        /**
         * The total is a double, for example 1234.5, so it may need rounding before display.
         */
        private double totalIncome;

        public String getRealName() {
            return realName;
        }

        public String getWorkNumber() {
            return workNumber;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getWorkYear() {
            return workYear;
        }

        public String getSkillDescription() {
            return skillDescription;
        }

        public List<String> getFirstSkill() {
            return firstSkill;
        }

        public List<String> getMeasure() {
            return measure;
        }

        public List<String> getSetUp() {
            return setUp;
        }

        public List<String> getDelivery() {
            return delivery;
        }

        public String getServiceCityId() {
            return serviceCityId;
        }

        public String getCityName() {
            return cityName;
        }

        public List<WorkAreaListBean> getWorkAreaList() {
            return workAreaList;
        }

        public int getOrderCount() {
            return orderCount;
        }

        public double getTotalIncome() {
            return totalIncome;
        }

        /**
         * allCityFlag true means the whole city.
         */
        public static class WorkAreaListBean {
            private String serviceAreaId;
            /**
             * This holds the area's display name, next to the id kept in serviceAreaId.
             */
            private String serviceAreaName;
            /**
             * This is a boxed Boolean and can be null; unboxing a null in a condition throws a
             * NullPointerException.
             */
            private Boolean allCityFlag;

            public String getServiceAreaId() {
                return serviceAreaId;
            }

            public String getServiceAreaName() {
                return serviceAreaName;
            }

            public Boolean getAllCityFlag() {
                return allCityFlag;
            }
        }
    }
}
