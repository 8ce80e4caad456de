package com.ralvito.jingxuan.services.contract

import com.ralvito.jingxuan.services.base.Attachable
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.AlipayLoginParamsModel

interface PhoneBindWxAliContract {

    interface IBindAliPresenter :Attachable{

        fun start(phoneNumber: String, authCode: String, state: String)

        fun requestBindAli(phoneNumber: String, authCode: String, state: String)

    }

    interface IBindWxPresenter:Attachable{

        /**
         * The arguments are phone number, then auth code, then state. Since all three are Strings,
         * a swap still compiles.
         */
        fun requestBindWx(phoneNumber: String, authCode: String, state: String)

        fun start(phoneNumber: String, authCode: String, state: String)

    }

    /**
     * One view serves both the Alipay and WeChat presenters.
     */
    interface View: ContextProvider{
        fun onBindAliSuccess(model: AlipayLoginParamsModel)
        fun onBindAliFailed(errorMessage: String)
        /**
         * WeChat success also receives an AlipayLoginParamsModel, the same type as Alipay success.
         */
        fun onBindWxSuccess(model: AlipayLoginParamsModel)
        fun onBindWxFailed(errorMessage: String)
    }
}
