package com.ralvito.jingxuan.services.contract

import com.ralvito.jingxuan.services.base.Attachable
import com.ralvito.jingxuan.services.base.ContextProvider

interface DeliveryToDesContract {
    interface IGetDeliveryOrderPresenter :Attachable{

        fun start(orderId: String)

        fun request(orderId: String)


    }
    interface IDeliveryToDesView :ContextProvider{

        /**
         * Success carries no data. Failure gives only a message.
         */
        fun operateSuccess()

        fun operateFail(errorMessage: String)
    }
}
