package com.ralvito.jingxuan.services.contract

import com.ralvito.jingxuan.services.base.Attachable
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.AlipayLoginParamsModel

/**
 * Declares two parallel binding flows, Ali and Wx. Each presenter takes the same three String
 * parameters, and one View carries success and failure callbacks for both flows.
 */
interface PhoneBindWxAliContract {

    interface IBindAliPresenter :Attachable{

        /**
         * The order here is authCode, platform, phoneNumber; the Wx presenter keeps the same order
         * with code first.
         */
        fun start(authCode: String, platform: String, phoneNumber: String)

        fun requestBindAli(authCode: String, platform: String, phoneNumber: String)

    }

    interface IBindWxPresenter:Attachable{

        /**
         * The arguments are auth code, then platform, then phone number. Since all three are Strings,
         * a swap still compiles.
         */
        fun requestBindWx(code: String, platform: String, phoneNumber: String)

        /**
         * Shares requestBindWx's parameter list exactly, so the start and request overloads cannot
         * be told apart by argument types.
         */
        fun start(code: String, platform: String, phoneNumber: String)

    }

    interface View: ContextProvider{
        fun onBindAliSuccess(model: AlipayLoginParamsModel)
        fun onBindAliFailed(errorMessage: String)
        /**
         * The Wx success callback receives the same AlipayLoginParamsModel type as
         * onBindAliSuccess.
         */
        fun onBindWxSuccess(model: AlipayLoginParamsModel)
        fun onBindWxFailed(errorMessage: String)
    }
}
