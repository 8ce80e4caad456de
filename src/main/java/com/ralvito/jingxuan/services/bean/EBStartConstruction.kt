package com.ralvito.jingxuan.services.bean

/**
 * 通知 订单已开始施工
 */
class EBStartConstruction
