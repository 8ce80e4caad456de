/*
 * Declares one operation that takes a service order code; its view has getSuccess, which carries
 * no data, and getFail, which carries an error message.
 */
package com.ralvito.jingxuan.services.contract

import com.ralvito.jingxuan.services.base.Attachable
import com.ralvito.jingxuan.services.base.ContextProvider

interface GetDeliveryOrderContract {
    interface IGetDeliveryOrderPresenter :Attachable{
        fun start(serviceOrderCode: String)

        fun request(serviceOrderCode: String)


    }
    interface IGetDeliveryOrderVIew :ContextProvider{

        fun getSuccess()

        fun getFail(errorMessage: String)
    }
}
