package com.ralvito.jingxuan.services.bean

//刷新 我页面
class EBRefresh
