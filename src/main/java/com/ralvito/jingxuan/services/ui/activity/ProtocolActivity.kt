/*
 * Shows a menu of three protocol rows. Each row, through a throttled click, opens
 * ProtocolDetailActivity with a different protocol file name taken from AppConfig.
 */
package com.ralvito.jingxuan.services.ui.activity

import android.os.Bundle
import com.ralvito.jingxuan.guide.utils.bindThrottledClick
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.app.AppConfig
import com.ralvito.jingxuan.services.base.ToolBarBaseActivity
import kotlinx.android.synthetic.main.activity_protocol.*

/**
 * 描述：协议
 */
class ProtocolActivity : ToolBarBaseActivity() {
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setToolbarTitle("平台协议")
        // The synthetic view properties used in initListeners are looked up in this layout, so it
        // must be inflated first.
        inflateContent(R.layout.activity_protocol)
        initListeners()
    }

    private fun initListeners() {
        constraintLayoutBind.bindThrottledClick({
            ProtocolDetailActivity.startActivity(this, AppConfig.protocolFileName)
        })
        constraintLayoutProtocol.bindThrottledClick({
            ProtocolDetailActivity.startActivity(this, AppConfig.sendServerProtocolFileName)
        })
        constraintLayoutAbout.bindThrottledClick({
            ProtocolDetailActivity.startActivity(this, AppConfig.installServerProtocolFileName)
        })
    }
}
