package com.ralvito.jingxuan.services.bean;

import com.ralvito.jingxuan.services.util.http.BaseHttpModel;

/**
 * 阅读更新消息 (/worker/worker/readService).
 */
public class ChangeServiceStatusModule extends BaseHttpModel<ChangeServiceStatusModule> {
}
