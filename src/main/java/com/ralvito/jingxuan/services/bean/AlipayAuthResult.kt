package com.ralvito.jingxuan.services.bean

/**
 * 支付宝授权结果, read from the map that the Alipay SDK's authV2 returns: resultStatus "9000" means
 * the call went through, and "result" holds "key=value" pairs joined by "&", among them
 * result_code ("200" when authorised) and auth_code. With removeBrackets the quotes around a value
 * are dropped.
 */
class AlipayAuthResult(rawResult: Map<String, String>, private val removeBrackets: Boolean) {

    val resultStatus: String? = rawResult["resultStatus"]

    private val values = rawResult["result"].orEmpty().split("&")
        .filter { it.contains("=") }
        .associate { it.substringBefore("=") to it.substringAfter("=") }

    val resultCode: String? = value("result_code")

    val authCode: String = value("auth_code").orEmpty()

    private fun value(key: String): String? {
        val value = values[key] ?: return null
        return if (removeBrackets) value.removeSurrounding("\"") else value
    }
}
