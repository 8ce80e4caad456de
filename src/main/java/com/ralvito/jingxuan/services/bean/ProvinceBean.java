/*
 * Holds the cities open for service, grouped by province. Each DataBean pairs a province name with
 * its cities, and both levels carry a flag for what is picked on screen.
 */
package com.ralvito.jingxuan.services.bean;

import com.ralvito.jingxuan.services.util.http.BaseHttpModel;

import java.util.List;

/**
 * 可选服务城市 (/user/workerCer/showCitiesInNormal), by province.
 */
public class ProvinceBean extends BaseHttpModel<ProvinceBean> {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * checked marks the province picked on screen.
     */
    public static class DataBean {
        private String name;
        /**
         * This is a public field with no getter or setter, so the screen writes it directly.
         */
        public boolean checked;
        /**
         * This is null when it is not assigned.
         */
        private List<RegionInfoListBean> regionInfoList;

        public String getName() {
            return name;
        }

        public List<RegionInfoListBean> getRegionInfoList() {
            return regionInfoList;
        }

        /**
         * isCheck marks the city picked on screen.
         */
        public static class RegionInfoListBean {
            private String id;
            private String name;
            /**
             * The flag is private and is changed through setCheck; the getter keeps the field's
             * name, isCheck.
             */
            private boolean isCheck;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public boolean isCheck() {
                return isCheck;
            }

            public void setCheck(boolean isCheck) {
                this.isCheck = isCheck;
            }
        }
    }
}
