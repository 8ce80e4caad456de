package com.ralvito.jingxuan.services.util.http

/**
 * 服务器异常: HttpSubscriber gives no message for it.
 */
class ServerException : RuntimeException()
