package com.ralvito.jingxuan.services.contract

import com.ralvito.jingxuan.services.base.Attachable
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.ServerRegionModel

interface ServerRegionContract {

    interface ServerRegionPresenter :Attachable{

        /**
         * The request takes no arguments. Success delivers a ServerRegionModel.
         */
        fun requestServerRegion()

        fun loadRegionIfReady()
    }
    interface ServerRegionView :ContextProvider{
        fun onRequestRegionSuccess(model: ServerRegionModel)

        fun onRequestRegionFailed(errorMessage: String)

    }

}
