package com.ralvito.jingxuan.services.bean;

import com.ralvito.jingxuan.services.util.http.BaseHttpModel;

import java.util.List;

/**
 * 首页滚动消息 (/worker/worker/listCycleWorkerInfo): orders finished by workers.
 */
public class HomePageMessageModel extends BaseHttpModel<HomePageMessageModel> {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * type is an OrderType; isUser 0 with cost 0 is a bulk delivery.
     */
    public static class DataBean {
        private int type;
        private int isUser;
        private int cost;
        private String realName;

        public int getType() {
            return type;
        }

        public int getIsUser() {
            return isUser;
        }

        public int getCost() {
            return cost;
        }

        public String getRealName() {
            return realName;
        }
    }
}
