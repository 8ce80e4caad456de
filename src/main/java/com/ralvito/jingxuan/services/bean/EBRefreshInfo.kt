package com.ralvito.jingxuan.services.bean

/**
 * 通知 个人信息 (技能、服务区域) 刷新
 */
class EBRefreshInfo
