/*
 * Holds the worker's service areas: DataBean lists each area id with its worker count and
 * whole-city flag.
 */
package com.ralvito.jingxuan.services.bean;

import com.ralvito.jingxuan.services.util.http.BaseHttpModel;

import java.util.List;

/**
 * 服务区域 (/user/workerCer/showArea).
 */
public class ServerRegionModel extends BaseHttpModel<ServerRegionModel> {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<WorkAreaListBean> workAreaList;

        public List<WorkAreaListBean> getWorkAreaList() {
            return workAreaList;
        }

        /**
         * allCityFlag true means the whole city.
         */
        public static class WorkAreaListBean {
            private String serviceAreaId;
            /**
             * The number of workers in that area; 0 when it is not assigned.
             */
            private int workersNum;
            /**
             * This is a boxed Boolean, so it can be null; unboxing it in a test such as if
             * (getAllCityFlag()) throws a NullPointerException.
             */
            private Boolean allCityFlag;

            public String getServiceAreaId() {
                return serviceAreaId;
            }

            public int getWorkersNum() {
                return workersNum;
            }

            public Boolean getAllCityFlag() {
                return allCityFlag;
            }
        }
    }
}
