package com.ralvito.jingxuan.services.bean

/**
 * 通知 省份选中: its position in the list and its name
 */
class EBProvince {
    var position: Int = 0
    var provinceName: String? = null
}
