/*
 * Holds the answer of the picture upload request; data and its url stay null until they are
 * filled, since only getters exist.
 */
package com.ralvito.jingxuan.services.bean;

import com.ralvito.jingxuan.services.util.http.BaseHttpModel;

/**
 * 上传图片 (/pic/upload): data.url is the picture's address.
 */
public class UploadModel extends BaseHttpModel<UploadModel> {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
