/*
 * Holds the version check answer. DataBean gives the newest version code, whether updating is
 * forced, where to download from, notes and the version name.
 */
package com.ralvito.jingxuan.services.bean;

import com.ralvito.jingxuan.services.util.http.BaseHttpModel;

/**
 * 版本信息 (/user/user/userserver/queryTerminal).
 */
public class CheckUpdateModel extends BaseHttpModel<CheckUpdateModel> {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * appType is the newest version code; forcee 1 forces the update, 0 offers it.
     */
    public static class DataBean {
        /**
         * Compare this with the installed version code: for example, 12 against an installed 11
         * means an update is due.
         */
        private int appType;
        /**
         * An unassigned value reads as 0, so an update is offered, not forced.
         */
        private int forcee;
        private String updateUrl;
        private String remarks;
        private String version;

        public int getAppType() {
            return appType;
        }

        public int getForcee() {
            return forcee;
        }

        public String getUpdateUrl() {
            return updateUrl;
        }

        public String getRemarks() {
            return remarks;
        }

        public String getVersion() {
            return version;
        }
    }
}
