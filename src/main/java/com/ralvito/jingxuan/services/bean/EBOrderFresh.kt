package com.ralvito.jingxuan.services.bean

//订单页面刷新
class EBOrderFresh(val fragmentName: String)
