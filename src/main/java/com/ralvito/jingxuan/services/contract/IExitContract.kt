/*
 * Declares an exit request parameterised by a fromService Boolean. The view gets a NullDataModel
 * on success or an error message on failure.
 */
package com.ralvito.jingxuan.services.contract

import com.ralvito.jingxuan.services.base.Attachable
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.NullDataModel

interface IExitContract {
    interface IExitPresenter:Attachable {

        fun start(fromService: Boolean)

        fun requestExit(fromService: Boolean)

    }
    interface IExitView : ContextProvider{
        fun onRequestExitSuccess(model: NullDataModel)
        fun onRequestExitFailed(errorMessage: String)
    }
}
