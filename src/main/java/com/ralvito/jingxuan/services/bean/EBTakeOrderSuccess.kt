package com.ralvito.jingxuan.services.bean

/**
 * 通知 接单成功
 */
class EBTakeOrderSuccess
