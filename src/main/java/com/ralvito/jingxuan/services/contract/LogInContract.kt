/*
 * Declares two login paths, phone number plus verify code, and code plus platform, which share one
 * View. Only the second path's success callback carries a model, and its failure callback takes no
 * message.
 */
package com.ralvito.jingxuan.services.contract

import com.ralvito.jingxuan.services.base.Attachable
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.WeChatLoginModel

interface LogInContract {
    interface ILoginPresenter : Attachable {
        fun start(phoneNum: String, verifyCode: String)

        fun logIn(phoneNum: String, verifyCode: String)
    }
    interface IWeChatLoginPresenter : Attachable {
        /**
         * Code comes before platform here, the reverse of AlipayLoginContract's platform-first
         * order; both are Strings, so a swap still compiles.
         */
        fun start(code: String, platform: String)

        fun requestWeChatLogin(code: String, platform: String)
    }
    interface View : ContextProvider {
        fun onLogInSuccess()

        fun onLogInFailure(errorMessage: String)

        fun onRequestWeChatLoginSuccess(model: WeChatLoginModel)

        fun onRequestWeChatLoginFailed()
    }
}
