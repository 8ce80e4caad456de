/*
 * Declares an action on one service order code, with the view told of success or given an error
 * message; its presenter shares the simple name IGetDeliveryOrderPresenter with
 * GetDeliveryOrderContract, and only the enclosing interface tells them apart.
 */
package com.ralvito.jingxuan.services.contract

import com.ralvito.jingxuan.services.base.Attachable
import com.ralvito.jingxuan.services.base.ContextProvider

interface DeliveryToDesContract {
    interface IGetDeliveryOrderPresenter :Attachable{

        fun start(serviceOrderCode: String)

        fun request(serviceOrderCode: String)


    }
    interface IDeliveryToDesView :ContextProvider{

        fun operateSuccess()

        fun operateFail(errorMessage: String)
    }
}
