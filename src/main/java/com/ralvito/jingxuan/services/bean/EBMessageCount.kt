package com.ralvito.jingxuan.services.bean

/**
 * 通知 消息条数 刷新
 */
class EBMessageCount
