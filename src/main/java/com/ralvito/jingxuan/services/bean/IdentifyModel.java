package com.ralvito.jingxuan.services.bean;

import com.ralvito.jingxuan.services.util.http.BaseHttpModel;

/**
 * 发送短信验证码 (/auth/auth/sendsms).
 */
public class IdentifyModel extends BaseHttpModel<IdentifyModel> {
}
