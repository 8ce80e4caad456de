package com.ralvito.jingxuan.services.bean

/**
 * 通知 已接单列表 刷新
 */
class EBRefreshReceivedList
