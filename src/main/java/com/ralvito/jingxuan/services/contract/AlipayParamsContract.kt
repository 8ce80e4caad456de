/*
 * Declares a presenter keyed only by a platform String and a view whose success callback receives
 * a plain String rather than a model object, or an error message.
 */
package com.ralvito.jingxuan.services.contract

import com.ralvito.jingxuan.services.base.Attachable
import com.ralvito.jingxuan.services.base.ContextProvider

interface AlipayParamsContract {
    interface IAliLoginParamsPresenter:Attachable{

        fun start(platform: String)

        fun requstParams(platform: String)

    }
    interface IAlipayParamsView : ContextProvider{

        fun requsteSuccess(model: String)

        fun fail(errorMessage: String)
    }
}
