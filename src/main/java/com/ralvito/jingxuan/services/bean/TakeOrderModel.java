package com.ralvito.jingxuan.services.bean;

import com.ralvito.jingxuan.services.util.http.BaseHttpModel;

/**
 * 取消订单 (/worker/worker/cancleOrder).
 */
public class TakeOrderModel extends BaseHttpModel<TakeOrderModel> {
}
