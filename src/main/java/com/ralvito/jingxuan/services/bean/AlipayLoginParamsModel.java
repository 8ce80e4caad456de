package com.ralvito.jingxuan.services.bean;

import com.ralvito.jingxuan.services.util.http.BaseHttpModel;

/**
 * 支付宝授权参数 (/auth/auth/sendSign), also the answer of bindingAli and bindingWechat:
 * data is the signed string, or the bound nickname.
 */
public class AlipayLoginParamsModel extends BaseHttpModel<AlipayLoginParamsModel> {
    private String data;

    public String getData() {
        return data;
    }
}
