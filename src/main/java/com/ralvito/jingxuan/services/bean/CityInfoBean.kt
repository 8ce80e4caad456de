package com.ralvito.jingxuan.services.bean

/**
 * 服务城市, check while it is the one picked
 */
class CityInfoBean {
    var cityId: String = ""
    var cityName: String = ""
    var check: Boolean = false
}
