/*
 * Holds the worker's income summary: the total earned so far and the value in overMoney, both as
 * doubles.
 */
package com.ralvito.jingxuan.services.bean;

import com.ralvito.jingxuan.services.util.http.BaseHttpModel;

/**
 * 累计收入 (/user/workerCer/accaulateTotalIncome).
 */
public class IncomeModel extends BaseHttpModel<IncomeModel> {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * These are plain doubles, for example 1234.5, so they may need rounding before display.
         */
        private double totalIncome;
        private double overMoney;

        public double getTotalIncome() {
            return totalIncome;
        }

        public double getOverMoney() {
            return overMoney;
        }
    }
}
