package com.ralvito.jingxuan.services.bean;

import com.ralvito.jingxuan.services.util.http.BaseHttpModel;

/**
 * 校验token (/auth/auth/validateToken): data is the token to use from now on.
 */
public class CheckTokenModel extends BaseHttpModel<CheckTokenModel> {
    private String data;

    public String getData() {
        return data;
    }
}
