/*
 * Holds the messages of one kind as a list of DataBean rows with id, type, time, text and read
 * flag.
 */
package com.ralvito.jingxuan.services.bean;

import com.ralvito.jingxuan.services.util.http.BaseHttpModel;

import java.util.List;

/**
 * 某类消息列表 (/message/messageserver/workid).
 */
public class MessageListModel extends BaseHttpModel<MessageListModel> {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * propelType 310 orders, 320 money, 330 system; propelRead 1 is unread.
     */
    public static class DataBean {
        private String propelId;
        /**
         * For example, 320 puts the row in the money messages.
         */
        private int propelType;
        private String createTime;
        private String propelRemarks;
        /**
         * An unassigned value reads as 0, not 1, so such a row does not count as unread.
         */
        private int propelRead;

        public String getPropelId() {
            return propelId;
        }

        public int getPropelType() {
            return propelType;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getPropelRemarks() {
            return propelRemarks;
        }

        public int getPropelRead() {
            return propelRead;
        }
    }
}
