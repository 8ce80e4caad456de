package com.ralvito.jingxuan.services.bean

/**
 * 取消订单的原因, isSelected while it is the one picked
 */
class CancleReason(val reason: String, var isSelected: Boolean)
