package com.ralvito.jingxuan.services.bean

/**
 * 通知 消息页面 刷新
 */
class EBMessageRefresh
