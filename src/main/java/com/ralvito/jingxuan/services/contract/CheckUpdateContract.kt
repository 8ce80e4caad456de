package com.ralvito.jingxuan.services.contract

import com.ralvito.jingxuan.services.base.Attachable
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.CheckUpdateModel

interface CheckUpdateContract {

    interface ICheckUpdatePresenter : Attachable {
        /**
         * The order is osType then appType. Swapping them still compiles because both are
         * Strings.
         */
        fun start(osType: String, appType: String)

        fun requestCheckUpdate(osType: String, appType: String)
    }

    interface ICheckUpdateView : ContextProvider {
        /**
         * Success hands over the full CheckUpdateModel for the view to act on.
         */
        fun onRequestSuccess(model: CheckUpdateModel)

        fun onRequestFailed(errorMessage: String)
    }
}
