package com.ralvito.jingxuan.services.bean;

import com.ralvito.jingxuan.services.util.http.BaseHttpModel;

import java.util.List;

/**
 * 月历 (/user/workerCer/selectDateByMonth): the days the worker took orders.
 */
public class CalendarModel extends BaseHttpModel<CalendarModel> {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * punchDate is "yyyy-MM-dd HH:mm:ss".
     */
    public static class DataBean {
        private String punchDate;

        public String getPunchDate() {
            return punchDate;
        }
    }
}
