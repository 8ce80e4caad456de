/*
 * Holds app-wide fixed settings: the WeChat union-id key, the navigation app names, protocol file
 * names, API credentials and the service phone number.
 */
package com.ralvito.jingxuan.services.app

object AppConfig {
    val wechatUnionId = "wechat_unionid"

    //手机导航app
    val mapApps = listOf("腾讯地图导航", "百度地图导航", "高德地图导航")

    /**
     * 协议文件名称
     */
    val protocolFileName = "protocol_content.txt"

    val installServerProtocolFileName = "protocol_install_server_content.txt"
    val sendServerProtocolFileName = "protocol_send_server_content.txt"

    private val apiKey = "YOUR_API_KEY"
    val apiSecret = "YOUR_API_SECRET"

    val servicePhone = "4000000000"

    private var enabled: Boolean = false

    /**
     * Read-only view of enabled, which only this object can change.
     */
    val isEnabled: Boolean
        get() = enabled
}
