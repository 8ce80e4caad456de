/*
 * Holds the answer listing why the worker's review did not pass, one String per reason, under
 * data.reason; both stay null until they are filled.
 */
package com.ralvito.jingxuan.services.bean;

import com.ralvito.jingxuan.services.util.http.BaseHttpModel;

import java.util.List;

/**
 * 审核未通过原因 (/user/workerCer/showNoPassReason).
 */
public class WorkerStateModel extends BaseHttpModel<WorkerStateModel> {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<String> reason;

        public List<String> getReason() {
            return reason;
        }
    }
}
