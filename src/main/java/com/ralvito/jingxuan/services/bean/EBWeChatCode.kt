package com.ralvito.jingxuan.services.bean

/**
 * 微信授权 code, handed to the login screen
 */
class EBWeChatCode(val code: String)
