/*
 * Declares loading a service record detail by order code. The success callback receives a
 * ServiceRecordDetailModel, and the failure callback receives a message.
 */
package com.ralvito.jingxuan.services.contract

import com.ralvito.jingxuan.services.base.Attachable
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.ServiceRecordDetailModel

interface ServiceDetailContract {


    interface ServiceDetailPresenter :Attachable{

        /**
         * Takes the same serviceOrderCode as loadInfo.
         */
        fun start(serviceOrderCode: String)

        fun loadInfo(serviceOrderCode: String)
    }

    interface ServiceDetailView :ContextProvider{
        @Throws(IllegalAccessException::class, InstantiationException::class)
        fun onLoadInfoSuccess(model: ServiceRecordDetailModel)

        fun onLoadInfoFailure(errorMessage: String)


    }
}
