package com.ralvito.jingxuan.services.contract

import com.ralvito.jingxuan.services.base.Attachable
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.CheckUpdateModel

interface CheckUpdateContract {

    interface ICheckUpdatePresenter : Attachable {
        /**
         * The order is version then platform. Swapping them still compiles because both are
         * Strings.
         */
        fun start(version: String, platform: String)

        fun requestCheckUpdate(version: String, platform: String)
    }

    interface ICheckUpdateView : ContextProvider {
        /**
         * Success hands over the full CheckUpdateModel for the view to act on.
         */
        fun onRequestSuccess(model: CheckUpdateModel)

        fun onRequestFailed(errorMessage: String)
    }
}
