package com.ralvito.jingxuan.services.bean;

import com.ralvito.jingxuan.services.util.http.BaseHttpModel;

/**
 * 没有数据的应答: only errorCode and message count.
 */
public class NullDataModel extends BaseHttpModel<NullDataModel> {
}
