/*
 * Declares a request that takes a verify code key, a verify code and a phone number, all Strings
 * in that order. Its view, named View, gets success or an error message.
 */
package com.ralvito.jingxuan.services.contract

import com.ralvito.jingxuan.services.base.Attachable
import com.ralvito.jingxuan.services.base.ContextProvider

interface GetIdentifyContract {

    interface IGetIdentifyPresenter : Attachable {
        fun start(verifyCodeKey: String, verifyCode: String, phoneNum: String)

        fun getIdentify(verifyCodeKey: String, verifyCode: String, phoneNum: String)
    }
    interface View : ContextProvider {

        fun onGetIdentifySuccess()

        fun onGetIdentifyFailure(errorMessage: String)
    }
}
