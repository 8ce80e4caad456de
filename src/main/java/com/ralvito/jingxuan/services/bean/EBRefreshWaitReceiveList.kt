package com.ralvito.jingxuan.services.bean

/**
 * 通知 待接单列表 刷新
 */
class EBRefreshWaitReceiveList
