/*
 * Holds the districts of a city. Each DataBean pairs an id and name with the screen's pick flag,
 * the worker's earlier choice and the number of workers there.
 */
package com.ralvito.jingxuan.services.bean;

import com.ralvito.jingxuan.services.util.http.BaseHttpModel;

import java.util.List;

/**
 * 城市的区县 (/area/region/findAllAreaByCity).
 */
public class RegionDetailModel extends BaseHttpModel<RegionDetailModel> {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * checked marks a district picked on screen, beforeChecked one the worker already serves,
     * currentServerCount the number of workers there.
     */
    public static class DataBean {
        private String id;
        private String name;
        /**
         * The field is public and also has accessors, so code can set it either way.
         */
        public boolean checked;
        /**
         * This is kept apart from checked so the screen can tell what the worker already served
         * from what was just ticked.
         */
        private boolean beforeChecked;
        /**
         * For example, 3 means three workers serve that district already; unassigned it is 0.
         */
        private int currentServerCount;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public boolean isBeforeChecked() {
            return beforeChecked;
        }

        public void setBeforeChecked(boolean beforeChecked) {
            this.beforeChecked = beforeChecked;
        }

        public int getCurrentServerCount() {
            return currentServerCount;
        }

        public void setCurrentServerCount(int currentServerCount) {
            this.currentServerCount = currentServerCount;
        }
    }
}
