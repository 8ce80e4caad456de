/*
 * Shows one protocol document named by the FILE_PATH extra. The file is read with
 * ToastUtil.readProtocolFile and rendered as HTML into tvProtocol. A toast appears instead when
 * the extra is missing.
 */
package com.ralvito.jingxuan.services.ui.activity

import android.content.Context
import android.os.Bundle
import android.text.Html
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.base.ToolBarBaseActivity
import com.ralvito.jingxuan.services.util.ToastUtil
import kotlinx.android.synthetic.main.activity_protocol_detail.*
import org.jetbrains.anko.startActivity

/**
 * 描述：协议详情
 */
class ProtocolDetailActivity : ToolBarBaseActivity() {
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        val filePath = intent.getStringExtra(FILE_PATH)
        setToolbarTitle("协议详情")
        inflateContent(R.layout.activity_protocol_detail)
        // A null extra and an empty string both take the toast branch, and the toolbar title is
        // set in either case.
        if (filePath != null && filePath.isNotEmpty()) {
            tvProtocol.text = Html.fromHtml(ToastUtil.readProtocolFile(this@ProtocolDetailActivity, filePath))
        } else {
            ToastUtil.showToast(this, "协议内容不存在")
        }
    }

    companion object {
        const val FILE_PATH: String = "filePath"

        /**
         * Pairs the file name with FILE_PATH, so callers such as ProtocolActivity need not know
         * the key.
         */
        fun startActivity(context: Context, filePath: String) = context.startActivity<ProtocolDetailActivity>(FILE_PATH to filePath)
    }
}
