/*
 * Holds the message categories, one DataBean per propelType with its unread count and a remark.
 */
package com.ralvito.jingxuan.services.bean;

import com.ralvito.jingxuan.services.util.http.BaseHttpModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息分类 (/message/messageserver/message/alert): one row per message type.
 */
public class MessageModel extends BaseHttpModel<MessageModel> {
    /**
     * This is declared as an ArrayList, not List, so callers get a concrete list they can add to.
     */
    private ArrayList<DataBean> data;

    public ArrayList<DataBean> getData() {
        return data;
    }

    /**
     * propelReadCount is the number of unread messages of propelType.
     */
    public static class DataBean {
        private int propelType;
        /**
         * A count of 0 means nothing in that category is unread, for example no badge.
         */
        private int propelReadCount;
        private String propelRemarks;

        public int getPropelType() {
            return propelType;
        }

        public int getPropelReadCount() {
            return propelReadCount;
        }

        public String getPropelRemarks() {
            return propelRemarks;
        }
    }
}
