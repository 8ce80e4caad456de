/*
 * Declares a presenter taking a platform and an auth code, and a view that gets either an
 * AliPayLoginModel or an error message String.
 */
package com.ralvito.jingxuan.services.contract

import com.ralvito.jingxuan.services.base.Attachable
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.AliPayLoginModel

interface AlipayLoginContract{
    interface IAlipayLoginPresent :Attachable{
        /**
         * The order is platform, then authCode, in both start and requstLogin; since both are
         * Strings, a swap still compiles.
         */
        fun start(platform: String, authCode: String)

        fun requstLogin(platform: String, authCode: String)

    }
    interface IAlipayLoginView :ContextProvider{

        fun loginSuccess(model: AliPayLoginModel)

        fun loginFail(errorMessage: String)
    }

}
