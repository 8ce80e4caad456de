package com.ralvito.jingxuan.services.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.ralvito.jingxuan.services.app.App
import com.ralvito.jingxuan.services.bean.EBWeChatCode
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import org.greenrobot.eventbus.EventBus

/**
 * 微信回调页面: WeChat opens it with its answer to a request sent through App.wxApi. The auth code
 * of an accepted SendAuth answer goes to LogInActivity as an EBWeChatCode event; the page shows
 * nothing and closes once the answer is handled.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An intent that does not come from WeChat has nothing to hand on.
        if (!App.wxApi.handleIntent(intent, this)) finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        if (!App.wxApi.handleIntent(intent, this)) finish()
    }

    override fun onReq(req: BaseReq) {
        finish()
    }

    override fun onResp(resp: BaseResp) {
        // A cancelled or denied login carries no code, and LogInActivity keeps waiting.
        if (resp is SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(EBWeChatCode(resp.code))
        }
        finish()
    }
}
